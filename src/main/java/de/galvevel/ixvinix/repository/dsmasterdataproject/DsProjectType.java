/*
 * Holds one project type as an id, a name, a description and two boolean flags.
 */
package de.galvevel.ixvinix.repository.dsmasterdataproject;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DsProjectType {
    /**
     * These private fields start with a capital letter, but Jackson takes property names from the
     * getters. The JSON therefore uses projectTypeId, projectTypeName and projectTypeDesc.
     */
    private Long ProjectTypeId;
    private String ProjectTypeName;
    private String ProjectTypeDesc;
    /**
     * The boolean getters use the is prefix, so Jackson exposes these flags as
     * previousStateAllowed and defaultProjectType.
     */
    private boolean isPreviousStateAllowed;
    private boolean isDefaultProjectType;

     /**
      * Stores all five values unchecked. The two flags are primitives and cannot be null, unlike
      * the id, name and description.
      */
     public DsProjectType(Long ProjectTypeId,String ProjectTypeName,String ProjectTypeDesc,
                          boolean isPreviousStateAllowed, boolean isDefaultProjectType) {
        this.ProjectTypeId = ProjectTypeId;
        this.ProjectTypeName = ProjectTypeName;
        this.ProjectTypeDesc = ProjectTypeDesc;
        this.isPreviousStateAllowed = isPreviousStateAllowed;
        this.isDefaultProjectType = isDefaultProjectType;
    }

    public Long getProjectTypeId() {
        return ProjectTypeId;
    }

    /**
     * The parameter name differs from the field only in case, so the bare field name already
     * refers to the field.
     */
    public void setProjectTypeId(Long projectTypeId) {
        ProjectTypeId = projectTypeId;
    }

    public String getProjectTypeName() {
        return ProjectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        ProjectTypeName = projectTypeName;
    }

    public String getProjectTypeDesc() {
        return ProjectTypeDesc;
    }

    public void setProjectTypeDesc(String projectTypeDesc) {
        ProjectTypeDesc = projectTypeDesc;
    }

    public boolean isPreviousStateAllowed() {
        return isPreviousStateAllowed;
    }

    public void setPreviousStateAllowed(boolean previousStateAllowed) {
        isPreviousStateAllowed = previousStateAllowed;
    }

    public boolean isDefaultProjectType() {
        return isDefaultProjectType;
    }

    public void setDefaultProjectType(boolean defaultProjectType) {
        isDefaultProjectType = defaultProjectType;
    }
}
