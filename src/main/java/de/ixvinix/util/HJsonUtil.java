/*
 * Converts between Hjson text and Java objects by routing through plain JSON. Hjson input is
 * parsed and re-emitted as plain JSON for the shared mapper, and mapper output is reparsed and
 * printed in Hjson style.
 */
package de.ixvinix.util;

import com.fasterxml.jackson.core.type.TypeReference;

import de.galvevel.ixvinix.json.JsonMapper;

import java.io.IOException;
import java.util.List;

import org.hjson.JsonValue;
import org.hjson.Stringify;

public class HJsonUtil {
    private HJsonUtil() {
    }

    private static JsonMapper jsonMapper = new JsonMapper();

    public static <T> T read(String hjsonString, Class<T> clazz) throws IOException {
        JsonValue jv = JsonValue.readHjson(hjsonString);
        return jsonMapper.readValue(jv.toString(Stringify.PLAIN), clazz);
    }

    public static <T> T read(String hjsonString, TypeReference<T> typeReference) throws IOException {
        JsonValue jv = JsonValue.readHjson(hjsonString);
        return jsonMapper.readValue(jv.toString(Stringify.PLAIN), typeReference);
    }

    public static String write(Object object) throws IOException {
        String json = jsonMapper.writeValueAsString(object);
        JsonValue jsonValue = JsonValue.readHjson(json);
        return jsonValue.toString(Stringify.HJSON);
    }

    /**
     * Emits one line per element and wraps any element containing a newline in ''' lines so it
     * reads as a multi-line block; a null list gives an empty string, while a null element throws
     * NullPointerException.
     */
    public static String writeToReadableList(List<String> list) throws IOException {
        StringBuilder readableList = new StringBuilder();
        if (null != list) {
            for (String s : list) {
                if (s.contains("\n")) {
                    readableList.append("'''\n").append(s).append("\n'''\n");
                } else {
                    readableList.append(s).append("\n");
                }
            }
        }
        return readableList.toString();
    }
}
