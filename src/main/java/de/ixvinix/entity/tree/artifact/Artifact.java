/*
 * Leaf tree element carrying an optional description, a numeric artifact type id and typed
 * content. It reports element type code "R" and, being Deployable, can be passed to code expecting
 * that interface. JSON output skips null and empty properties.
 */
package de.ixvinix.entity.tree.artifact;

import com.fasterxml.jackson.annotation.JsonInclude;

import de.ixvinix.entity.deployment.Deployable;
import de.ixvinix.entity.tree.TreeElement;

/**
 * Represents a single leaf in a tree.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Artifact extends TreeElement implements Deployable {

    private String description;
    /**
     * The concrete subtype is picked during JSON reading from the content's "type" property.
     */
    private ArtifactContent artifactContent;
    private Long artifactTypeId;

    public Artifact() {
    }

    @Override
    public String getElementType() {
        return "R";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setArtifactTypeId(Long artifactTypeId) {
        this.artifactTypeId = artifactTypeId;
    }

    public Long getArtifactTypeId() {
        return artifactTypeId;
    }

    public ArtifactContent getArtifactContent() {
        return artifactContent;
    }

    public void setArtifactContent(ArtifactContent artifactContent) {
        this.artifactContent = artifactContent;
    }

}
