/*
 * Holds one project state: an id, a name, a description, an order value and a phase id of the same
 * type as DsProjectPhase's id. All five fields are nullable object types, set through the
 * constructor or the setters.
 */
package de.galvevel.ixvinix.repository.dsmasterdataproject;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DsProjectState {
    private Long projectStateId;
    private String projectStateName;
    private String projectStateDesc;
    /**
     * The order is kept as a String, so comparing it as text puts "10" before "9" unless a caller
     * converts it to a number first.
     */
    private String projectStateOrder;
    /**
     * A null phase id is left out of the JSON by the NON_EMPTY rule.
     */
    private Long projectPhaseId;

    /**
     * Stores all five values as given, with no check on any of them.
     */
    public DsProjectState(Long projectStateId, String projectStateName, String projectStateDesc, String projectStateOrder, Long projectPhaseId) {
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
