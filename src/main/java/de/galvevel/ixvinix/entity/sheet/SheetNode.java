/*
 * A sheet node is either an action (type 0) or an object (type 1), and it carries a layout, an
 * optional trigger map and attributes. Its name is stored in an attribute that depends on the
 * type: "name" for action nodes and "field1" for all others. The constructor uses this rule when
 * it writes the name, and getName uses it when it reads the name. The factory methods fix the
 * type. The annotation fixes the JSON property order, and isAction, isObject and getName are left
 * out of JSON.
 */
package de.galvevel.ixvinix.entity.sheet;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Map;

@JsonPropertyOrder({"id", "type", "layout", "trigger", "attributes"})
public class SheetNode extends IdAttributesEntity {
    public static final Integer ACTION_TYPE = 0;
    public static final Integer OBJECT_TYPE = 1;
    
    /** Type of node (Action or Object). */
    private Integer type;
    /** Information about node layout inside the sheet. */
    private SheetNodeLayout layout;
    /** A map of trigger objects (optional). */
    private Map<String, String> trigger;

    // The type must be assigned before the name is handled, because isAction reads it; in the
    // other order every name would be stored under "field1".
    private SheetNode(Long id, String name, Map<String, String> attributes, Integer type, SheetNodeLayout layout, Map<String, String> trigger) {
        super(id, attributes);
        this.type = type;
        if (name != null) {
            if (isAction()) {
                addAttribute(Attribute.ACTION_NAME_STRING, name);
            } else {
                addAttribute(Attribute.OBJECT_FIELD1_STRING, name);
            }
        }
        this.layout = layout;
        this.trigger = trigger;
    }
    
    /** Constructor for JSON deserializing */
    public SheetNode() {
        
    }
    
    public static SheetNode createActionNode(Long id, String name) {
        return new SheetNode(id, name, null, ACTION_TYPE, null, null);
    }

    public static SheetNode createObjectNode(Long id, String name) {
        return new SheetNode(id, name, null, OBJECT_TYPE, null, null);
    }
    
    // Replaces any existing layout with a new one built from the four values, and returns this
    // node for chaining.
    public SheetNode setLayout(Double x, Double y, Double width, Double height) {
        this.layout = new SheetNodeLayout(x, y, width, height);
        return this;
    }

    @Override
    public SheetNode addAttribute(String key, String value) {
        return (SheetNode) super.addAttribute(key, value);
    }
    
    @JsonIgnore
    public boolean isAction() {
        // A null type counts as neither kind of node. Integer.equals compares by value, not by
        // reference.
        return type == null ? false : type.equals(ACTION_TYPE);
    }
    
    @JsonIgnore
    public boolean isObject() {
        return type == null ? false : type.equals(OBJECT_TYPE);
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public SheetNodeLayout getLayout() {
        return layout;
    }

    public void setLayout(SheetNodeLayout layout) {
        this.layout = layout;
    }

    public Map<String, String> getTrigger() {
        return trigger;
    }

    public void setTrigger(Map<String, String> trigger) {
        this.trigger = trigger;
    }

    // A node with a null type, or any type other than 0, reads "field1". For example,
    // createObjectNode(7L, "Order") stores "Order" under "field1", and getName returns it from
    // there.
    @JsonIgnore
    public String getName() {
        if (isAction()) {
            return getAttribute(Attribute.ACTION_NAME_STRING, String.class);
        } else {
            return getAttribute(Attribute.OBJECT_FIELD1_STRING, String.class);
        }
    }
}
