/*
 * Artifact content holding plain text, tagged "simple" for JSON. create() starts with an empty
 * string instead of null, and equality and hashing compare the text null-safely.
 */
package de.ixvinix.entity.tree.artifact;

import java.util.Objects;

public final class SimpleArtifactContent extends ArtifactContent {

    private String artifactContent;

    public SimpleArtifactContent() {
    }

    public static ArtifactContent create() {
        SimpleArtifactContent content = new SimpleArtifactContent();
        content.setArtifactContent("");
        return content;
    }

    public String getArtifactContent() {
        return artifactContent;
    }

    public void setArtifactContent(String artifactContent) {
        this.artifactContent = artifactContent;
    }

    @Override
    public String getType() {
        return "simple";
    }

    @Override
    public ArtifactContent deepCopy() {
        // Passing the same String reference still gives an independent copy because Java strings
        // cannot change. Unlike the binary variant, a null text still yields a new instance.
        SimpleArtifactContent content = new SimpleArtifactContent();
        content.setArtifactContent(this.artifactContent);
        return content;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SimpleArtifactContent) {
            return Objects.equals(this.getArtifactContent(), ((SimpleArtifactContent) o).getArtifactContent());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.getArtifactContent());
    }
}
