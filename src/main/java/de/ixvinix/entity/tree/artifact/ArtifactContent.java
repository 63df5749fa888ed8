package de.ixvinix.entity.tree.artifact;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The "type" property is read from getType(). Each returned value must equal the subtype name
 * registered below, or the class cannot be picked on deserialization.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type")
@JsonSubTypes({@JsonSubTypes.Type(value = BinaryArtifactContent.class, name = "binary"),
        @JsonSubTypes.Type(value = DsdbArtifactContent.class, name = "dsdb"),
        @JsonSubTypes.Type(value = SimpleArtifactContent.class, name = "simple")})
public sealed abstract class ArtifactContent permits BinaryArtifactContent, DsdbArtifactContent, SimpleArtifactContent {

    protected ArtifactContent() {
    }

    /**
     * A String, indicating the type of the artifact.
     *
     * @return The type of the artifact, also used for identification in JSON serialization
     */
    public abstract String getType();


    // Returns a copy of this content; each subclass defines how deep the copy goes and how null
    // content is handled.
    public abstract ArtifactContent deepCopy();

}
