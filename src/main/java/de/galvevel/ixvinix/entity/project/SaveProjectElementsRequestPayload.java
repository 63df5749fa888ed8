/*
 * Request payload pairing a project id with a list of ProjectElement entries; the list reference
 * is stored and returned as given.
 */
package de.galvevel.ixvinix.entity.project;

import de.galvevel.ixvinix.repository.dsproject.ProjectElement;

import java.util.List;

public class SaveProjectElementsRequestPayload {

    private Long projectId;
    private List<ProjectElement> projectElements;

    protected SaveProjectElementsRequestPayload() {
    }

    /**
     * Takes a primitive long, so an instance built this way never has a null id; the value is
     * boxed into the Long field.
     */
    public SaveProjectElementsRequestPayload(long projectId, List<ProjectElement> projectElementsList) {
        this.projectId = projectId;
        this.projectElements = projectElementsList;
    }

    public Long getProjectId() {
        return projectId;
    }

    public List<ProjectElement> getProjectElements() {
        return projectElements;
    }
}
