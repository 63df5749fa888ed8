/*
 * Pairs a project state id with an action string and a parameter string. Nothing in this class
 * ties the id to a DsProjectState instance or prevents several actions from sharing one id.
 */
package de.galvevel.ixvinix.repository.dsmasterdataproject;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DsProjectStateAction {
    private Long projectStateId;
    private String projectStateAction;
    /**
     * When the parameter is null or empty, NON_EMPTY omits it from the JSON, so readers see this
     * key only when it holds text.
     */
    private String projectStateActionParam;

    /**
     * Stores the three values unchecked.
     */
    public DsProjectStateAction(Long projectStateId, String projectStateAction, String projectStateActionParam) {
        this.projectStateId = projectStateId;
        this.projectStateAction = projectStateAction;
        this.projectStateActionParam = projectStateActionParam;
    }

    public Long getProjectStateId() {
        return projectStateId;
    }

    public void setProjectStateId(Long projectStateId) {
        this.projectStateId = projectStateId;
    }

    public String getProjectStateAction() {
        return projectStateAction;
    }

    public void setProjectStateAction(String projectStateAction) {
        this.projectStateAction = projectStateAction;
    }

    public String getProjectStateActionParam() {
        return projectStateActionParam;
    }

    public void setProjectStateActionParam(String projectStateActionParam) {
        this.projectStateActionParam = projectStateActionParam;
    }
}
