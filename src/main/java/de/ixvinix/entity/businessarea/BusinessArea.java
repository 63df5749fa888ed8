/*
 * Mutable holder for one business area's id, name, description, icon id and sorting value. It is
 * filled either through the five-argument constructor or through the no-argument constructor
 * followed by setters. It defines no equals or hashCode, so two instances with identical fields
 * still compare unequal.
 */
package de.ixvinix.entity.businessarea;

public class BusinessArea {

    private Long businessAreaId;
    private String businessAreaName;
    private String businessAreaDescription;
    /**
     * Only the numeric id of an icon is kept, not the icon itself.
     */
    private Long iconId;
    private String businessAreaSorting;

    /**
     * Leaves every field null until the setters are called.
     */
    public BusinessArea() {}

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public BusinessArea(Long businessAreaId, String businessAreaName, String businessAreaDescription, Long iconId, String businessAreaSorting) {
        this.businessAreaId = businessAreaId;
        this.businessAreaName = businessAreaName;
        this.businessAreaDescription = businessAreaDescription;
        this.iconId = iconId;
        this.businessAreaSorting = businessAreaSorting;
    }

    public Long getBusinessAreaId() {
        return businessAreaId;
    }

    public void setBusinessAreaId(Long businessAreaId) {
        this.businessAreaId = businessAreaId;
    }

    public String getBusinessAreaName() {
        return businessAreaName;
    }

    public void setBusinessAreaName(String businessAreaName) {
        this.businessAreaName = businessAreaName;
    }

    public String getBusinessAreaDescription() {
        return businessAreaDescription;
    }

    public void setBusinessAreaDescription(String businessAreaDescription) {
        this.businessAreaDescription = businessAreaDescription;
    }

    public Long getIconId() {
        return iconId;
    }

    public void setIconId(Long iconId) {
        this.iconId = iconId;
    }

    public String getBusinessAreaSorting() {
        return businessAreaSorting;
    }

    public void setBusinessAreaSorting(String businessAreaSorting) {
        this.businessAreaSorting = businessAreaSorting;
    }
}
