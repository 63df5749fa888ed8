/*
 * Records one permitted move from projectStateId to nextProjectStateId for the project type given
 * by projectTypeId. DsMasterDataProjectData keeps a list of these objects.
 */
package de.galvevel.ixvinix.repository.dsmasterdataproject;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DsProjectStateAllowedTransition {
    /**
     * All three ids are nullable Long values, and NON_EMPTY omits any that are null from the JSON.
     */
    private Long projectTypeId;
    private Long projectStateId;
    private Long nextProjectStateId;

    /**
     * Stores the ids as given; nothing checks that the two state ids differ.
     */
    public DsProjectStateAllowedTransition(Long projectTypeId, Long projectStateId, Long nextProjectStateId) {
        this.projectTypeId = projectTypeId;
        this.projectStateId = projectStateId;
        this.nextProjectStateId = nextProjectStateId;
    }

    public Long getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(Long projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public Long getProjectStateId() {
        return projectStateId;
    }

    public void setProjectStateId(Long projectStateId) {
        this.projectStateId = projectStateId;
    }

    public Long getNextProjectStateId() {
        return nextProjectStateId;
    }

    public void setNextProjectStateId(Long nextProjectStateId) {
        this.nextProjectStateId = nextProjectStateId;
    }
}
