/*
 * Links one project type id to one project state id. DsMasterDataProjectData keeps a list of these
 * pairs.
 */
package de.galvevel.ixvinix.repository.dsmasterdataproject;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DsProjectTypeState {
    private Long projectTypeId;
    private Long projectStateId;

    /**
     * Either id may be null; NON_EMPTY then omits that id from the JSON.
     */
    public DsProjectTypeState(Long projectTypeId, Long projectStateId) {
        this.projectTypeId = projectTypeId;
        this.projectStateId = projectStateId;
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
}
