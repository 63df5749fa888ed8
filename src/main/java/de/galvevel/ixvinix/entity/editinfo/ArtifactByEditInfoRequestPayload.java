package de.galvevel.ixvinix.entity.editinfo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.time.LocalDateTime;

/**
 * Payload container for requesting an Artifact for a given Instance of an Artifact and the exact edit time stamp of that Artifact.
 */
public class ArtifactByEditInfoRequestPayload
{
    /** The id of the Artifact */
    private Long artifactId;

    /** The edit time stamp of the artifact */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime editTimeStamp;

    /**
     * Defaults artifactId to 0 instead of null, so a fresh instance never returns a null id;
     * editTimeStamp stays null.
     */
    public ArtifactByEditInfoRequestPayload()
    {
        this(0L, null);
    }

    /**
     * Neither argument is checked; a null is stored as given.
     */
    public ArtifactByEditInfoRequestPayload(Long artifactId, LocalDateTime editTimeStamp)
    {
        this.artifactId = artifactId;
        this.editTimeStamp = editTimeStamp;
    }

    public Long getArtifactId()
    {
        return artifactId;
    }

    public void setArtifactId(Long artifactId)
    {
        this.artifactId = artifactId;
    }

    public LocalDateTime getEditTimeStamp()
    {
        return editTimeStamp;
    }

    public void setEditTimeStamp(LocalDateTime editTimeStamp)
    {
        this.editTimeStamp = editTimeStamp;
    }
}
