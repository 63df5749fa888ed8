/*
 * Describes one environment: database connection settings, an ordered list of REST URIs, display
 * attributes, and links to a domain and a parent environment. Every path that fills restUri
 * (constructor, setRestUri, toRestUriList) goes through addIfPresent. That step trims each URI,
 * skips blanks and drops duplicates, keeping index 0 as the primary. A legacy parent UUID may
 * arrive in JSON; it is parked in a transient field that is never serialized, for a caller to read
 * and then clear. equals and hashCode ignore that legacy value.
 */
package de.ixvinix.entity.environment;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Unrecognized JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransformationEnvironment {

    private Long id;

    private String transformationEnvironmentUUID;

    private String name;

    private String dbDriver;

    private String dbUrl;

    private String dbUser;

    private String dbPassword;

    /** First entry is the primary URI. Jackson also accepts a single string instead of a list. */
    @JsonFormat(with = JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
    private List<String> restUri = new ArrayList<>();

    private String color;

    private Long iconId;

    private String sorting;

    private Long domainId;

    /**
     * Id of the parent environment. {@code null} means this entry is a root.
     */
    private Long parentId;

    /**
     * Input-only value of the legacy {@code parentTransformationEnvironmentUUID} property.
     */
    @JsonIgnore
    private transient String legacyParentTransformationEnvironmentUUID;

    public TransformationEnvironment() {
    }

    /**
     * Parameter order differs from field order: id comes after sorting. restUri is passed through
     * setRestUri, so the stored list is a fresh normalized copy, not the argument.
     */
    public TransformationEnvironment(
            String transformationEnvironmentUUID,
            String name,
            String dbDriver,
            String dbUrl,
            String dbUser,
            String dbPassword,
            List<String> restUri,
            String color,
            Long iconId,
            String sorting,
            Long id,
            Long domainId,
            Long parentId) {
        this.transformationEnvironmentUUID = transformationEnvironmentUUID;
        this.name = name;
        this.dbDriver = dbDriver;
        this.dbUrl = dbUrl;
        this.dbUser = dbUser;
        this.dbPassword = dbPassword;
        setRestUri(restUri);
        this.color = color;
        this.iconId = iconId;
        this.sorting = sorting;
        this.id = id;
        this.domainId = domainId;
        this.parentId = parentId;
    }

    /**
     * Builds a normalized list from a primary URI and any alternates. Example: (" a ", "b", "a", "
     * ", null) gives ["a", "b"]. A null varargs array is skipped, and if the primary is blank the
     * first usable alternate becomes index 0.
     */
    public static List<String> toRestUriList(String primaryRestUri, String... alternateRestUris) {
        List<String> result = new ArrayList<>();
        addIfPresent(result, primaryRestUri);
        if (alternateRestUris != null) {
            for (String uri : alternateRestUris) {
                addIfPresent(result, uri);
            }
        }
        return result;
    }

    /**
     * Duplicates are found after trimming, using case-sensitive String equality. The first
     * occurrence wins, so earlier entries keep their position.
     */
    private static void addIfPresent(List<String> result, String uri) {
        if (uri == null || uri.isBlank()) {
            return;
        }
        String trimmed = uri.trim();
        if (!result.contains(trimmed)) {
            result.add(trimmed);
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTransformationEnvironmentUUID() {
        return transformationEnvironmentUUID;
    }

    public void setTransformationEnvironmentUUID(String transformationEnvironmentUUID) {
        this.transformationEnvironmentUUID = transformationEnvironmentUUID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDbDriver() {
        return dbDriver;
    }

    public void setDbDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public String getDbUser() {
        return dbUser;
    }

    public void setDbUser(String dbUser) {
        this.dbUser = dbUser;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    /**
     * Returns the internal list. Elements added through it bypass trimming and deduplication.
     */
    public List<String> getRestUri() {
        return restUri;
    }

    public void setRestUri(List<String> restUri) {
        // A new list is built instead of clearing the old one. Then setRestUri(getRestUri()) does
        // not empty its own input mid-iteration, and lists handed out earlier stay unchanged.
        this.restUri = new ArrayList<>();
        if (restUri != null) {
            for (String uri : restUri) {
                addIfPresent(this.restUri, uri);
            }
        }
    }

    /**
     * Excluded from JSON so the primary URI is not written as a separate property. It returns null
     * when the list is empty.
     */
    @JsonIgnore
    public String getPrimaryRestUri() {
        return restUri != null && !restUri.isEmpty() ? restUri.get(0) : null;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Long getIconId() {
        return iconId;
    }

    public void setIconId(Long iconId) {
        this.iconId = iconId;
    }

    public String getSorting() {
        return sorting;
    }

    public void setSorting(String sorting) {
        this.sorting = sorting;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Accepts the legacy {@code parentTransformationEnvironmentUUID} property on input only.
     */
    @JsonProperty("parentTransformationEnvironmentUUID")
    public void setParentTransformationEnvironmentUUID(String parentTransformationEnvironmentUUID) {
        this.legacyParentTransformationEnvironmentUUID = parentTransformationEnvironmentUUID;
    }

    @JsonIgnore
    public String getLegacyParentTransformationEnvironmentUUID() {
        return legacyParentTransformationEnvironmentUUID;
    }

    /**
     * Lets a caller drop the legacy value once it has been resolved. Because equals ignores it,
     * clearing does not change equality.
     */
    @JsonIgnore
    public void clearLegacyParentTransformationEnvironmentUUID() {
        this.legacyParentTransformationEnvironmentUUID = null;
    }

    @JsonIgnore
    public boolean isRoot() {
        return parentId == null;
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals and omits the legacy parent UUID, keeping the two
        // consistent.
        return Objects.hash(
                id,
                transformationEnvironmentUUID,
                name,
                dbDriver,
                dbUrl,
                dbUser,
                dbPassword,
                restUri,
                color,
                iconId,
                sorting,
                domainId,
                parentId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TransformationEnvironment other = (TransformationEnvironment) obj;
        return Objects.equals(id, other.id)
                && Objects.equals(transformationEnvironmentUUID, other.transformationEnvironmentUUID)
                && Objects.equals(name, other.name)
                && Objects.equals(dbDriver, other.dbDriver)
                && Objects.equals(dbUrl, other.dbUrl)
                && Objects.equals(dbUser, other.dbUser)
                && Objects.equals(dbPassword, other.dbPassword)
                && Objects.equals(restUri, other.restUri)
                && Objects.equals(color, other.color)
                && Objects.equals(iconId, other.iconId)
                && Objects.equals(sorting, other.sorting)
                && Objects.equals(domainId, other.domainId)
                && Objects.equals(parentId, other.parentId);
    }

    @Override
    public String toString() {
        // Each field goes on its own line. dbPassword prints as **** when non-null and as 'null'
        // otherwise, so the secret never reaches logs through this method.
        return "\nTransformationEnvironment{" + "\n" +
                "id=" + id + "\n" +
                ", transformationEnvironmentUUID='" + transformationEnvironmentUUID + '\'' + "\n" +
                ", name='" + name + '\'' + "\n" +
                ", dbDriver='" + dbDriver + '\'' + "\n" +
                ", dbUrl='" + dbUrl + '\'' + "\n" +
                ", dbUser='" + dbUser + '\'' + "\n" +
                ", dbPassword='" + (dbPassword != null ? "****" : null) + '\'' + "\n" +
                ", restUri=" + restUri + "\n" +
                ", color='" + color + '\'' + "\n" +
                ", iconId=" + iconId + "\n" +
                ", sorting='" + sorting + '\'' + "\n" +
                ", domainId=" + domainId + "\n" +
                ", parentId=" + parentId +
                '}';
    }
}
