/*
 * Holds a project's id and name as a plain mutable bean with no database access; both fields start
 * null.
 */
package de.galvevel.ixvinix.repository.dsproject;

/**
 * A project of the repository.
 */
public class DsProject {

	private Long id;
	private String projectName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

}
