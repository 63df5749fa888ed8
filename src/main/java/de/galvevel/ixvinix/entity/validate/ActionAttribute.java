/*
 * Holds an action attribute's name, value and type as three strings in a mutable bean; the value
 * stays text whatever the type string says, and nothing here converts or checks it.
 */
package de.galvevel.ixvinix.entity.validate;

/**
 * One named attribute of an action, with its value and type.
 */
public class ActionAttribute {

    private String attributeName;
    private String attributeValue;
    private String attributeType;

    /**
     * Leaves all three fields null, for code that fills them through the setters.
     */
    public ActionAttribute() {
    }

    /**
     * The order is name, value, type; since all three are Strings, a call with value and type
     * swapped still compiles and stores them swapped.
     */
    public ActionAttribute(String attributeName, String attributeValue, String attributeType) {
        this.attributeName = attributeName;
        this.attributeValue = attributeValue;
        this.attributeType = attributeType;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }
}
