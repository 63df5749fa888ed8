/*
 * Describes where a usage sits as four strings: location, field, entity type and parent entity
 * type. The two type values can only be set through the four-argument constructor. The display
 * getters and toString turn underscores into spaces, while equality and hashing compare the raw
 * values.
 */
package de.galvevel.ixvinix.entity.usage;

import java.util.Objects;

public class UsageMetadata
{
    private String location;
    private String field;
    private String entityType;
    private String parentEntityType;

    public UsageMetadata() {
    }

    public UsageMetadata(String location, String field, String entityType, String parentEntityType) {
        this.location = location;
        this.field = field;
        this.entityType = entityType;
        this.parentEntityType = parentEntityType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getField() {
        return field;
    }

    /**
     * A null location gives "" and "sales_order" gives "sales order"; only underscores are
     * changed.
     */
    public String getLocationName() {
        return location == null ? "" : location.replace("_", " ");
    }

    public String getFieldName() {
        return field == null ? "" : field.replace("_", " ");
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getParentEntityType() {
        return parentEntityType;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UsageMetadata that) {
            return Objects.equals(getLocation(), that.getLocation()) &&
                    Objects.equals(getField(), that.getField()) &&
                    Objects.equals(getEntityType(), that.getEntityType()) &&
                    Objects.equals(getParentEntityType(), that.getParentEntityType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getLocation(), getField(), getEntityType(), getParentEntityType());
    }

    @Override
    public String toString() {
        // For location "sales_order" and field "unit_price" this gives "sales order (unit price)";
        // null parts show as empty text.
        return getLocationName() + " (" + getFieldName() + ")";
    }
}
