/*
 * Links a project to a user and to the role that user holds in it, and all three are stored as ids
 * only. Null ids are left out of the JSON because of NON_EMPTY.
 */
package de.galvevel.ixvinix.repository.dsproject.state;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DsProjectUser {

	private Long projectId;
	private Long projectUserId;
	private Long projectRoleId;

	/**
	 * Instances are built only through this constructor, since there is no no-argument
	 * constructor.
	 */
	public DsProjectUser(Long projectId, Long projectUserId, Long projectRoleId) {
		super();
		this.projectId = projectId;
		this.projectUserId = projectUserId;
		this.projectRoleId = projectRoleId;
	}

	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	public Long getProjectUserId() {
		return projectUserId;
	}

	public void setProjectUserId(Long projectUserId) {
		this.projectUserId = projectUserId;
	}

	public Long getProjectRoleId() {
		return projectRoleId;
	}

	public void setProjectRoleId(Long projectRoleId) {
		this.projectRoleId = projectRoleId;
	}

}
