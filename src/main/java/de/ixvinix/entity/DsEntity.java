/*
 * Value holder pairing a DsEntityType with up to three location keys, two numeric and one text.
 * The shorter constructors chain into the four-argument one and pass null for each key they leave
 * out. Equality and hashing look only at the type and the first key.
 */
package de.ixvinix.entity;

import java.util.Objects;

public class DsEntity {

    private DsEntityType dsEntityType;
    private Long locationKey1;
    private String locationKey2;
    private Long locationKey3;

    public DsEntity() {
    }

    /**
     * The two-argument form leaves both later keys null, e.g. new DsEntity(t, 5L) holds keys (5,
     * null, null).
     */
    public DsEntity(DsEntityType dsEntityType, Long locationKey1) {
        this(dsEntityType, locationKey1, null);
    }

    public DsEntity(DsEntityType dsEntityType, Long locationKey1, String locationKey2) {
        this(dsEntityType, locationKey1, locationKey2, null);
    }

    public DsEntity(DsEntityType dsEntityType, Long locationKey1, String locationKey2, Long locationKey3) {
        this.dsEntityType = dsEntityType;
        this.locationKey1 = locationKey1;
        this.locationKey2 = locationKey2;
        this.locationKey3 = locationKey3;
    }

    public DsEntityType getDsEntityType() {
        return dsEntityType;
    }

    public void setDsEntityType(DsEntityType dsEntityType) {
        this.dsEntityType = dsEntityType;
    }

    public Long getLocationKey1() {
        return locationKey1;
    }

    public void setLocationKey1(Long locationKey1) {
        this.locationKey1 = locationKey1;
    }

    public String getLocationKey2() {
        return locationKey2;
    }

    public void setLocationKey2(String locationKey2) {
        this.locationKey2 = locationKey2;
    }

    public Long getLocationKey3() {
        return locationKey3;
    }

    public void setLocationKey3(Long locationKey3) {
        this.locationKey3 = locationKey3;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Types are compared by reference and locationKey1 null-safely, while locationKey2 and
        // locationKey3 are ignored, so (t, 5, "a") equals (t, 5, "b").
        if (o instanceof DsEntity dsEntity) {
            return dsEntityType == dsEntity.dsEntityType &&
                    Objects.equals(locationKey1, dsEntity.locationKey1);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects get equal hash codes.
        return Objects.hash(dsEntityType, locationKey1);
    }
}
