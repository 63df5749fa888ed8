/*
 * Describes a kind of artifact: its numeric id, its content type (an extension-like string) and
 * display data such as name, description, sorting key and icon id. The string constructor checks a
 * content type against SUPPORTED_TYPES and derives the id from it. The no-argument constructor and
 * the setters store values as given, without checks. Equality depends only on id and content type.
 */
package de.ixvinix.entity.tree.artifact;

import java.util.List;
import java.util.Objects;

public class ArtifactType {

    public static final String TYPE_DSDB = "dsdb";
    public static final String TYPE_XLSX = "xlsx";
    public static final String TYPE_XLS = "xls";
    public static final String TYPE_SH = "sh";
    public static final String TYPE_FTL = "ftl";

    /**
     * Content types the validating constructor accepts; any other value, such as "txt", raises an
     * IllegalArgumentException.
     */
    public static final List<String> SUPPORTED_TYPES = List.of(TYPE_DSDB, TYPE_XLSX, TYPE_XLS, TYPE_SH, TYPE_FTL);

    /**
     * Ids assigned by the constructor; xls has no id of its own and reuses the xlsx id.
     */
    public static final Long TYPE_DSDB_ID = 1L;
    public static final Long TYPE_XLSX_ID = 2L;
    public static final Long TYPE_SH_ID = 3L;
    public static final Long TYPE_FTL_ID = 4L;

    private Long artifactTypeId;
    private String artifactTypeName;
    private String artifactTypeDesc;
    private String artifactContentType;
    /**
     * Starts true for every instance, including one built from "sh"; the constructor does not
     * change it.
     */
    private Boolean artifactIsBinary = true;
    private String artifactTypeSorting;
    private long artifactTypeIconId;

    public ArtifactType() {
        // Default constructor
    }

    /**
     * Checks run null, then empty, then membership, so each failure has its own message; the
     * content type is stored only after all three pass.
     */
    public ArtifactType(String artifactContentType) {
        // check if it is a valid content type
        if (artifactContentType == null) {
            throw new IllegalArgumentException("artifact content type must not be null");
        }
        if (artifactContentType.isEmpty()) {
            throw new IllegalArgumentException("artifact content type or file extension must not be empty");
        }
        if (!SUPPORTED_TYPES.contains(artifactContentType)) {
            throw new IllegalArgumentException("artifact content type must be one of " + SUPPORTED_TYPES);
        }

        this.artifactContentType = artifactContentType;

        // set the id from the content type
        switch (artifactContentType) {
            case TYPE_DSDB -> this.artifactTypeId = TYPE_DSDB_ID;
            // Both spreadsheet extensions map to id 2: new ArtifactType("xls") and new
            // ArtifactType("xlsx") share the id but keep their own content types, so they are not
            // equal.
            case TYPE_XLSX, TYPE_XLS -> this.artifactTypeId = TYPE_XLSX_ID;
            case TYPE_SH -> this.artifactTypeId = TYPE_SH_ID;
            case TYPE_FTL -> this.artifactTypeId = TYPE_FTL_ID;
            default -> {
                // this should not happen, as we checked against the list
            }
        }
    }

    public Long getArtifactTypeId() {
        return artifactTypeId;
    }

    public void setArtifactTypeId(Long artifactTypeId) {
        this.artifactTypeId = artifactTypeId;
    }

    public String getArtifactTypeName() {
        return artifactTypeName;
    }

    public void setArtifactTypeName(String artifactTypeName) {
        this.artifactTypeName = artifactTypeName;
    }

    public String getArtifactContentType() {
        return artifactContentType;
    }

    public void setArtifactContentType(String artifactContentType) {
        this.artifactContentType = artifactContentType;
    }

    public Boolean getArtifactIsBinary() {
        return artifactIsBinary;
    }

    public void setArtifactIsBinary(Boolean artifactIsBinary) {
        this.artifactIsBinary = artifactIsBinary;
    }

    public String getArtifactTypeDesc() {
        return artifactTypeDesc;
    }

    public void setArtifactTypeDesc(String artifactTypeDesc) {
        this.artifactTypeDesc = artifactTypeDesc;
    }

    public void setArtifactTypeSorting(String artifactTypeSorting) {
        this.artifactTypeSorting = artifactTypeSorting;
    }

    public String getArtifactTypeSorting() {
        return artifactTypeSorting;
    }

    public void setArtifactTypeIconId(long artifactTypeIconId) {
        this.artifactTypeIconId = artifactTypeIconId;
    }

    public long getArtifactTypeIconId() {
        return artifactTypeIconId;
    }

    /**
     * Name, description, binary flag, sorting and icon id are ignored. Two instances from the
     * no-argument constructor are equal because both keys are null, and hashCode uses the same two
     * fields to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof ArtifactType that) {
            return Objects.equals(this.artifactTypeId, that.artifactTypeId) &&
                    Objects.equals(this.artifactContentType, that.artifactContentType);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(artifactTypeId, artifactContentType);
    }

}
