/*
 * Builds ProjectElement instances for each kind of deployment item: a named placeholder, a
 * project, its connections, a folder, an artifact and a sheet. Each static method makes a new
 * element, sets its own one-letter type code and fills only the fields that kind needs.
 */
package de.ixvinix.entity.project;

import de.ixvinix.entity.tree.artifact.Artifact;
import de.galvevel.ixvinix.entity.sheet.Sheet;
import de.galvevel.ixvinix.repository.dsproject.DsProject;
import de.galvevel.ixvinix.repository.dsproject.ProjectElement;

import org.springframework.lang.NonNull;

public class DeploymentElementFactory {

    private DeploymentElementFactory() {
    }

    @NonNull
    public static ProjectElement dummy(final String name) {
        ProjectElement projectElement = new ProjectElement();
        projectElement.setElementName(name);
        projectElement.setElementType("D");
        // Unlike project, connections and folders, no project id is set here, and the element id
        // is fixed at 0.
        projectElement.setElementId(0L);
        return projectElement;
    }

    @NonNull
    public static ProjectElement project(final DsProject project) {
        // Delegates to the id-and-name overload, and a null project throws a NullPointerException
        // here.
        return project(project.getId(), project.getProjectName());
    }

    @NonNull
    public static ProjectElement project(final Long projectId, final String projectName) {
        ProjectElement projectElement = new ProjectElement();
        projectElement.setElementName(projectName);
        projectElement.setElementType("P");
        projectElement.setProjectId(projectId);
        // Project elements reuse the project id as their element id, so project 42 yields
        // projectId 42 and elementId 42.
        projectElement.setElementId(projectId);
        return projectElement;
    }

    @NonNull
    public static ProjectElement connections(final Long projectId) {
        ProjectElement projectElement = new ProjectElement();
        projectElement.setProjectId(projectId);
        projectElement.setElementType("C");
        projectElement.setElementName("");
        projectElement.setElementId(0L);
        return projectElement;
    }

    @NonNull
    public static ProjectElement folders(final Long projectId, final String folderName) {
        ProjectElement projectElement = new ProjectElement();
        projectElement.setProjectId(projectId);
        projectElement.setElementId(0L);
        projectElement.setElementType("F");
        projectElement.setElementName(folderName);
        // Only folders set a previous element id, which is fixed at 0 like the element id.
        projectElement.setPreviousElementId(0L);
        return projectElement;
    }

    @NonNull
    public static ProjectElement artifact(final Artifact artifact) {
        ProjectElement projectElement = new ProjectElement();
        projectElement.setElementType("R");
        projectElement.setElementName(artifact.getName());
        projectElement.setElementId(artifact.getId());
        // Only artifacts carry the deleted flag; sheet elements leave it at its default, and
        // neither kind sets a project id.
        projectElement.setDeleted(artifact.isDeleted());
        return projectElement;
    }

    @NonNull
    public static ProjectElement sheet(final Sheet sheet) {
        ProjectElement projectElement = new ProjectElement();
        projectElement.setElementType("S");
        projectElement.setElementName(sheet.getName());
        projectElement.setElementId(sheet.getId());
        return projectElement;
    }
}
