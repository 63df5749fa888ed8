/*
 * Holds a list of DsProject objects behind a getter and setter; the list stays null until it is
 * set.
 */
package de.galvevel.ixvinix.repository.dsproject;

import java.util.List;

public class DsProjectData {

	private List<DsProject> dsProjects;

	public List<DsProject> getDsProjects() {
		return dsProjects;
	}

	public void setDsProjects(List<DsProject> dsProjects) {
		this.dsProjects = dsProjects;
	}
	
}
