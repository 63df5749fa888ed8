package de.galvevel.ixvinix.repository.dsproject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Objects;

/**
 * The type Project element. This is describing a single element in a project.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectElement {

    /**
     * The ID of the project this element belongs to.
     */
    private Long projectId;

    /**
     * The type of this element like FOLDER, SHEET, BATCH, ACTION.
     */
    private String elementType;

    /**
     * The ID of this element. This equals the artifactId or the folderId.
     */
    private Long elementId;

    /**
     * The ID of the previous element in the list.
     */
    private Long previousElementId;

    /**
     * Flag if this element is enabled.
     */
    private boolean enabled;

    /**
     * The Name of the element.
     */
    private String elementName;

    /**
     * The description of the element.
     */
    private String elementDescription;

    /**
     * True if the element is marked as deleted.
     */
    private boolean deleted;

    /**
     * The icon ID for this element.
     */
    private Long iconId;


    /**
     * Gets the ID of the project this element belongs to.
     *
     * @return the ID of the project this element belongs to.
     */
    public Long getProjectId() {
        return projectId;
    }

    /**
     * Sets the ID of the project this element belongs to.
     *
     * @param projectId the ID of the project this element belongs to.
     */
    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    /**
     * Gets the type of this element like FOLDER, SHEET, BATCH, ACTION.
     *
     * @return the type of this element like FOLDER, SHEET, BATCH, ACTION.
     */
    public String getElementType() {
        return elementType;
    }

    /**
     * Sets the type of this element like FOLDER, SHEET, BATCH, ACTION.
     *
     * @param elementType the type of this element like FOLDER, SHEET, BATCH, ACTION.
     */
    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    /**
     * Gets the ID of this element. This is either the artifact ID or the folder ID.
     *
     * @return the ID of this element. This is either the artifact ID or the folder ID.
     */
    public Long getElementId() {
        return elementId;
    }

    /**
     * Sets the ID of this element. This is either the artifact ID or the folder ID.
     *
     * @param elementId the ID of this element. This is either the artifact ID or the folder ID.
     */
    public void setElementId(Long elementId) {
        // elementId is the only field that equals and hashCode use, so setting it changes the
        // element's identity.
        this.elementId = elementId;
    }

    /**
     * Gets the enabled flag.
     *
     * @return the enabled flag.
     */
    public boolean getEnabled() {
        // The getter is named getEnabled rather than isEnabled. Jackson still maps it to the JSON
        // property "enabled".
        return enabled;
    }

    /**
     * Sets the enabled flag.
     *
     * @param enabled the enabled flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the name of the element.
     *
     * @return the name of the element.
     */
    public String getElementName() {
        return elementName;
    }

    /**
     * Sets the name of the element.
     *
     * @param elementName the name of the element.
     */
    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    @Override
    public boolean equals(Object o) {
        // This uses getClass rather than instanceof, so a subclass instance never equals a plain
        // ProjectElement, and equality stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        ProjectElement element = (ProjectElement) o;
        // Identity is elementId alone. projectId, elementType, name, description and the flags are
        // ignored, so two elements with the same elementId are equal even if every other field
        // differs. Two elements whose elementId is null are also equal to each other.
        return Objects.equals(elementId, element.elementId);
    }

    @Override
    public int hashCode() {
        // This must stay in step with equals, so it hashes elementId only. A null elementId hashes
        // to 0. Changing elementId while the element is held in a HashSet, or used as a HashMap
        // key, makes it unreachable there.
        return Objects.hashCode(elementId);
    }

    /**
     * Gets the description of the element.
     *
     * @return the description of the element.
     */
    public String getElementDescription() {
        return elementDescription;
    }

    /**
     * Sets the description of the element.
     *
     * @param elementDescription the description of the element.
     */
    public void setElementDescription(String elementDescription) {
        this.elementDescription = elementDescription;
    }

    /**
     * Sets the deleted flag.
     *
     * @param deleted the deleted flag.
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Gets the deleted flag.
     *
     * @return the deleted flag.
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Gets previous element ID.
     *
     * @return the previous element ID.
     */
    public Long getPreviousElementId() {
        return previousElementId;
    }

    /**
     * Sets previous element ID.
     *
     * @param previousElementId the previous element ID.
     */
    public void setPreviousElementId(Long previousElementId) {
        this.previousElementId = previousElementId;
    }

    /**
     * Sets the icon ID for this element.
     *
     * @param iconId the icon id
     */
    public void setIconId(Long iconId) {
        this.iconId = iconId;
    }

    /**
     * Gets the icon ID for this element.
     *
     * @return the icon id
     */
    public Long getIconId() {
        return iconId;
    }

    @Override
    public String toString() {
        // This lists every field except iconId.
        return "ProjectElement{" +
                "projectId=" + projectId +
                ", elementType='" + elementType + '\'' +
                ", elementId=" + elementId +
                ", previousElementId=" + previousElementId +
                ", enabled=" + enabled +
                ", elementName='" + elementName + '\'' +
                ", elementDescription='" + elementDescription + '\'' +
                ", deleted=" + deleted +
                '}';
    }
}
