/*
 * Artifact content holding raw bytes, tagged "binary" for JSON. create() yields an empty array
 * rather than null, and equality and hashing compare array contents, not the array reference.
 */
package de.ixvinix.entity.tree.artifact;

import java.util.Arrays;
import java.util.Objects;

public final class BinaryArtifactContent extends ArtifactContent {

    private byte[] artifactContent;

    public BinaryArtifactContent() {
    }

    public static ArtifactContent create() {
        BinaryArtifactContent content = new BinaryArtifactContent();
        content.setArtifactContent(new byte[0]);
        return content;
    }

    public byte[] getArtifactContent() {
        return artifactContent;
    }

    public void setArtifactContent(byte[] artifactContent) {
        this.artifactContent = artifactContent;
    }

    @Override
    public String getType() {
        return "binary";
    }

    @Override
    public ArtifactContent deepCopy() {
        // Copies into a fresh array so that edits to one instance's bytes do not show in the
        // other. When the array is null, no instance is made and null is returned.
        byte[] content = this.artifactContent;
        BinaryArtifactContent newContent = null;
        if (content != null) {
            // deep copy
            byte[] clone = new byte[content.length];
            System.arraycopy(content, 0, clone, 0, content.length);

            newContent = new BinaryArtifactContent();
            newContent.artifactContent = clone;
        }

        return newContent;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BinaryArtifactContent) {
            return Objects.deepEquals(this.getArtifactContent(), ((BinaryArtifactContent) o).getArtifactContent());
        }

        return false;
    }

    /**
     * Arrays.hashCode gives 0 for a null array and agrees with deepEquals on contents.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(this.getArtifactContent());
    }
}
