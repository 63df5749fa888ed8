/*
 * Records that a project entered a given state at a given time. It refers to a DsProjectState
 * through projectStateId. All three values come in through the constructor and may be null, and
 * null ones are left out of the JSON.
 */
package de.galvevel.ixvinix.repository.dsproject.state;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.sql.Timestamp;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DsProjectStateTransition {

	private Long projectId;
	/**
	 * The moment of the transition uses java.sql.Timestamp, so it keeps the database time type.
	 */
	private Timestamp eventTime;
	private Long projectStateId;

	public DsProjectStateTransition(Long projectId, Timestamp eventTime, Long projectStateId) {
		super();
		this.projectId = projectId;
		this.eventTime = eventTime;
		this.projectStateId = projectStateId;
	}

	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	public Timestamp getEventTime() {
		return eventTime;
	}

	public void setEventTime(Timestamp eventTime) {
		this.eventTime = eventTime;
	}

	public Long getProjectStateId() {
		return projectStateId;
	}

	public void setProjectStateId(Long projectStateId) {
		this.projectStateId = projectStateId;
	}

}
