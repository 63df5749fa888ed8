/*
 * Groups the state-related project data: states, project elements, state transitions and project
 * users, each as its own list. The no-argument constructor leaves all four lists null. The
 * Connection constructor starts each list as an empty ArrayList, which callers then read and fill
 * through the getters and setters. Because of NON_EMPTY, lists that are null or empty are left out
 * of the JSON.
 */
package de.galvevel.ixvinix.repository.dsproject.state;

import com.fasterxml.jackson.annotation.JsonInclude;

import de.galvevel.ixvinix.repository.dsproject.ProjectElement;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DsProjectStateData {

	private List<DsProjectState> dsProjectState;
	private List<ProjectElement> dsProjectElement;
	private List<DsProjectStateTransition> dsProjectStateTransition;
	private List<DsProjectUser> dsProjectUser;

	/**
	 * All four lists stay null here, so callers must set them before calling add on anything a
	 * getter returns.
	 */
	public DsProjectStateData() {

	}

	// the connection is not used; all lists start out empty
	public DsProjectStateData(Connection dbConTransRepository) {
		super();
		this.dsProjectState = new ArrayList<DsProjectState>();
		this.dsProjectElement = new ArrayList<ProjectElement>();
		this.dsProjectStateTransition = new ArrayList<DsProjectStateTransition>();
		this.dsProjectUser = new ArrayList<DsProjectUser>();

	}

	/**
	 * Jackson takes the JSON property name from this accessor, so the list appears as dsProject
	 * and not as dsProjectState.
	 */
	public List<DsProjectState> getDsProject() {
		return dsProjectState;
	}

	public void setDsProject(List<DsProjectState> dsProjectState) {
		this.dsProjectState = dsProjectState;
	}

	public List<ProjectElement> getDsProjectElement() {
		return dsProjectElement;
	}

	public void setDsProjectElement(List<ProjectElement> dsProjectElement) {
		this.dsProjectElement = dsProjectElement;
	}

	public List<DsProjectStateTransition> getDsProjectStateTransition() {
		return dsProjectStateTransition;
	}

	public void setDsProjectStateTransition(List<DsProjectStateTransition> dsProjectStateTransition) {
		this.dsProjectStateTransition = dsProjectStateTransition;
	}

	public List<DsProjectUser> getDsProjectUser() {
		return dsProjectUser;
	}

	public void setDsProjectUser(List<DsProjectUser> dsProjectUser) {
		this.dsProjectUser = dsProjectUser;
	}

}
