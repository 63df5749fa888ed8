package de.galvevel.ixvinix.entity.sheet;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.HashMap;
import java.util.Map;

/** Common base for {@link SheetNode} and {@link SheetEdge}.
 * 
 */
public abstract class IdAttributesEntity {
    /** Id of the node inside the sheet. */
    private Long id;
    /** Arbitrary attributes. */
    @JsonSerialize(using = AttributeMapSerializer.class)
    private Map<String, String> attributes;
    
    /** Constructor for JSON deserializing */
    public IdAttributesEntity() {
        
    }

    public IdAttributesEntity(Long id, Map<String, String> attributes) {
        this.id = id;
        this.attributes = attributes;
    }
    
    /**
     * The map is created lazily, so entities built with null attributes still accept additions. An
     * existing key is overwritten. Returns this so subclasses can narrow the return type for
     * chaining.
     */
    public IdAttributesEntity addAttribute(String key, String value) {
        if (attributes == null) {
            attributes = new HashMap<String, String>();
        }
        attributes.put(key, value);
        
        return this;
    }

    /** Return the attribute value, converted to a certain type.
     * 
     * @param <T> the type to convert to
     * @param key {@link String} the attribute key
     * @param valueType {@link Class}&lt;T&gt;
     * @return T the values of the attribute, converted to T.
     */
    @SuppressWarnings("unchecked")
    public <T> T getAttribute(String key, Class<T> valueType) {
        // Throws NullPointerException when attributes is null. A missing key returns null before
        // the type check, so an unsupported type is rejected only when the key has a value.
        String value = attributes.get(key);
        if (value == null) {
            return null;
        }
        
        // isAssignableFrom asks whether valueType is a supertype of the boxed class, so
        // Object.class matches String here and gets the raw text. Number parsing fails with
        // NumberFormatException. Boolean.valueOf gives false for anything but "true", ignoring
        // case.
        if (valueType.isAssignableFrom(String.class)) {
            return (T)value;
        }
        if (valueType.isAssignableFrom(Long.class)) {
            return (T)Long.valueOf(value);
        }
        if (valueType.isAssignableFrom(Integer.class)) {
            return (T)Integer.valueOf(value);
        }
        if (valueType.isAssignableFrom(Boolean.class)) {
            return (T)Boolean.valueOf(value);
        }
        if (valueType.isAssignableFrom(Double.class)) {
            return (T)Double.valueOf(value);
        }
        throw new IllegalArgumentException("valueType '" + valueType + "' not supported.");
    }
    
    /** Return the node id inside the sheet.
     * 
     * @return {@link Long} the node id inside the sheet.
     */
    public Long getId() {
        return id;
    }

    /** Set the node id inside the sheet.
     * 
     * @param id {@link Long} the node id inside the sheet.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /** Return arbitrary node attributes
     * 
     * @return {@link Map}&lt;{@link String}, {@link String}&gt; arbitrary node attributes
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    /** Set arbitrary node attributes
     * 
     * @param attributes {@link Map}&lt;{@link String}, {@link String}&gt; arbitrary node attributes
     */
    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
