/*
 * Holds one project phase as an id, a name and a description. DsProjectState carries a
 * projectPhaseId of the same type as this id.
 */
package de.galvevel.ixvinix.repository.dsmasterdataproject;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * NON_EMPTY leaves a null id, and a null or empty name or description, out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DsProjectPhase {
    private Long projectPhaseId;
    private String projectPhaseName;
    private String projectPhaseDesc;

    /**
     * Stores the values unchecked, so any of them may be null.
     */
    public DsProjectPhase(Long projectPhaseId, String projectPhaseName, String projectPhaseDesc) {
        this.projectPhaseId = projectPhaseId;
        this.projectPhaseName = projectPhaseName;
        this.projectPhaseDesc = projectPhaseDesc;
    }

    public Long getProjectPhaseId() {
        return projectPhaseId;
    }

    public void setProjectPhaseId(Long projectPhaseId) {
        this.projectPhaseId = projectPhaseId;
    }

    public String getProjectPhaseName() {
        return projectPhaseName;
    }

    public void setProjectPhaseName(String projectPhaseName) {
        this.projectPhaseName = projectPhaseName;
    }

    public String getProjectPhaseDesc() {
        return projectPhaseDesc;
    }

    public void setProjectPhaseDesc(String projectPhaseDesc) {
        this.projectPhaseDesc = projectPhaseDesc;
    }
}
