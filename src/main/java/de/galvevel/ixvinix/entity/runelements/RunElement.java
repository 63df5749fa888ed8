package de.galvevel.ixvinix.entity.runelements;

/**
 * One element of a batch execution, named by id and element type.
 */
public class RunElement {
    private Long elementId;
    private String elementType;

    public Long getElementId() {
        return elementId;
    }

    public void setElementId(Long elementId) {
        this.elementId = elementId;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }
}
