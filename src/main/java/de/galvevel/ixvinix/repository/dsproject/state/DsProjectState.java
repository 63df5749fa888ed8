/*
 * Carries one project state as a plain value object. The state has an id, a name, a description,
 * an order value and the id of the phase it belongs to. Every field is filled at construction and
 * can be changed later through its setter. Jackson writes out only the fields that are non-empty.
 */
package de.galvevel.ixvinix.repository.dsproject.state;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * NON_EMPTY makes Jackson leave out fields that are null, and String fields that are empty, when
 * it writes JSON.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DsProjectState {

	private Long projectStateId;
	private String projectStateName;
	private String projectStateDesc;
	/**
	 * The order is kept as text, not as a number.
	 */
	private String projectStateOrder;
	private Long projectPhaseId;

	/**
	 * The class has no no-argument constructor, so callers build instances here with all five
	 * values, and any of them may be null.
	 */
	public DsProjectState(Long projectStateId,
			String projectStateName,
			String projectStateDesc,
			String projectStateOrder,
			Long projectPhaseId) {
		super();
		this.projectStateId = projectStateId;
		this.projectStateName = projectStateName;
		this.projectStateDesc = projectStateDesc;
		this.projectStateOrder = projectStateOrder;
		this.projectPhaseId = projectPhaseId;
	}

	public Long getProjectStateId() {
		return projectStateId;
	}

	public void setProjectStateId(Long projectStateId) {
		this.projectStateId = projectStateId;
	}

	public String getProjectStateName() {
		return projectStateName;
	}

	public void setProjectStateName(String projectStateName) {
		this.projectStateName = projectStateName;
	}

	public String getProjectStateDesc() {
		return projectStateDesc;
	}

	public void setProjectStateDesc(String projectStateDesc) {
		this.projectStateDesc = projectStateDesc;
	}

	public String getProjectStateOrder() {
		return projectStateOrder;
	}

	public void setProjectStateOrder(String projectStateOrder) {
		this.projectStateOrder = projectStateOrder;
	}

	public Long getProjectPhaseId() {
		return projectPhaseId;
	}

	public void setProjectPhaseId(Long projectPhaseId) {
		this.projectPhaseId = projectPhaseId;
	}

}
