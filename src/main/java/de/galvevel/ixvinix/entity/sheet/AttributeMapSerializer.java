/*
 * Writes an attribute map as a JSON object whose fields follow a fixed rank table, and writes any
 * value that parses as an int as a JSON number. Keys found in the static table come before keys
 * not in it, and keys not in the table are sorted alphabetically. IdAttributesEntity applies this
 * serializer to its attributes field through an annotation, so Sheet, SheetNode and SheetEdge
 * attributes all go through it.
 */
package de.galvevel.ixvinix.entity.sheet;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import de.galvevel.ixvinix.utils.ThrowingConsumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AttributeMapSerializer extends StdSerializer<Map<String, String>> {
    
    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances; filled once in the static block and only read after that. Keys with
     * the same rank, such as "order" and "action" (both 3), compare as equal, so this table does
     * not decide their order relative to each other.
     */
    private static Map<String, Integer> attrOrder;
    
    protected AttributeMapSerializer() {
        this(null);
    }
    
    protected AttributeMapSerializer(Class<Map<String, String>> t) {
        super(t);
    }
    
    static {
        attrOrder = new HashMap<String, Integer>();
        
        attrOrder.put(Attribute.SHEET_DOCUMENTATION_STRING, 1);
        attrOrder.put(Attribute.SHEET_NAME_STRING, 2);
        attrOrder.put(Attribute.SHEET_ORDER_STRING, 3);
        attrOrder.put(Attribute.SHEET_FOLDER_ID_STRING, 4);
        attrOrder.put(Attribute.SHEET_FOLDER_STRING, 5);
        
        // The action keys "name" and "documentation" are the same strings as the sheet keys, so
        // they already have ranks 2 and 1. "description" has no rank, so it is placed after every
        // ranked key.
        attrOrder.put(Attribute.ACTION_MODULE_STRING, 0);
        attrOrder.put(Attribute.ACTION_STRING, 3);

        attrOrder.put(Attribute.OBJECT_FIELD1_STRING, 11);
        attrOrder.put(Attribute.OBJECT_FIELD2_STRING, 12);
        attrOrder.put(Attribute.OBJECT_FIELD3_STRING, 13);
        attrOrder.put(Attribute.OBJECT_TYPE_ID_LONG, 14);
        attrOrder.put(Attribute.OBJECT_SERVER_ID_LONG, 15);
        attrOrder.put(Attribute.OBJECT_DEPENDENCY_STRING, 16);
    }

    @Override
    public void serialize(Map<String, String> value, JsonGenerator gen, SerializerProvider prov) throws IOException {
        gen.writeStartObject();
        // Example with keys {"zeta", "field1", "alpha", "module"}: "module" has rank 0 and
        // "field1" has rank 11, so they come first; "alpha" and "zeta" are unranked and follow
        // alphabetically. The result is module, field1, alpha, zeta.
        value.entrySet().stream().sorted((e1, e2) -> {
            String k1 = e1.getKey();
            String k2 = e2.getKey();
            if (attrOrder.containsKey(k1)) {
                if (attrOrder.containsKey(k2)) {
                    return attrOrder.get(k1).compareTo(attrOrder.get(k2));
                } else {
                    return -1;
                }
            } else if (attrOrder.containsKey(k2)) {
                return 1;
            } else {
                return k1.compareTo(k2);
            }
        }).forEach(ThrowingConsumer.unchecked(e -> {
            String v = e.getValue();
            gen.writeFieldName(e.getKey());
            try {
                // "42" is written as the number 42, while "4.5", "abc" and values outside int
                // range stay strings. "007" is written as 7. A null value fails to parse and is
                // written as JSON null.
                Integer i = Integer.parseInt(v);
                gen.writeObject(i);
            } catch (NumberFormatException nfe) {
                gen.writeObject(v);
            }
        }));
        gen.writeEndObject();
    }

}
