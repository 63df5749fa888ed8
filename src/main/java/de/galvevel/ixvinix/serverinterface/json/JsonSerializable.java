/*
 * Carries a JSON tree as payload and converts it to and from typed Java values through the
 * project's JsonMapper. Constructors accept a ready tree, any object, or JSON text, which the
 * mapper turns into a tree. The getPayload, getMapPayload and getSetPayload readers bind the
 * stored tree to a class or a generic collection type and return null while no payload is set.
 * toJson and toPrettyJson write the whole object, while payloadToJson writes only the tree; the
 * static getPayload parses a transport subclass from text and then binds its payload.
 */
package de.galvevel.ixvinix.serverinterface.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.galvevel.ixvinix.json.JsonMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class JsonSerializable {
    private JsonNode payload;

    public JsonSerializable(JsonNode payload) {
        this.payload = payload;
    }

    /**
     * Java overload resolution sends a String argument to the text constructor and a JsonNode to
     * the tree constructor, so only other objects reach this conversion.
     */
    public JsonSerializable(Object payload) {
        this(JsonMapper.toJsonNode(payload));
    }

    public JsonSerializable(String payloadJson) throws IOException {
        this(JsonMapper.toJsonNode(payloadJson));
    }

    public JsonNode getPayload() {
        return payload;
    }

    public void setPayload(JsonNode payload) {
        this.payload = payload;
    }

    public static <R> R fromJson(String json, Class<R> clazz) throws IOException {
        return JsonMapper.fromJson(json, clazz);
    }

    /** Deserialize only the internal payload object and ignore the transport properties */
    public <P> P getPayload(Class<P> payloadClass) throws IOException {
        ObjectMapper om = JsonMapper.objectMapper();
        if (payload != null) {
            // Reads straight from the tree's token stream, so the payload is not rendered to text
            // first, unlike the generic readers below.
            return om.readValue(om.treeAsTokens(payload), payloadClass);
        } else
            return null;
    }

    /** Deserialize only the internal payload object and ignore the transport properties */
    public <P> List<P> getPayload(TypeReference<List<P>> typeReference) throws IOException {
        ObjectMapper om = JsonMapper.objectMapper();
        if (payload != null) {
            // Writes the tree to JSON text and parses it again against the TypeReference, which
            // keeps the element type that a plain Class argument would lose to erasure.
            return om.readValue(JsonMapper.toJson(payload), typeReference);
        } else
            return null;
    }

    /** Deserialize only the internal payload object and ignore the transport properties */
    public <P> Map<Long, P> getMapPayload(TypeReference<Map<Long, P>> typeReference) throws IOException {
        ObjectMapper om = JsonMapper.objectMapper();
        if (payload != null) {
            return om.readValue(JsonMapper.toJson(payload), typeReference);
        } else
            return null;
    }

    /** Deserialize only the internal payload object and ignore the transport properties */
    public <P> Set<P> getSetPayload(TypeReference<Set<P>> typeReference) throws IOException {
        ObjectMapper om = JsonMapper.objectMapper();
        if (payload != null) {
            return om.readValue(JsonMapper.toJson(payload), typeReference);
        } else
            return null;
    }

    public static <R extends JsonSerializable, P> P getPayload(String json, Class<R> transportClass, Class<P> payloadClass) throws IOException {
        R transport = fromJson(json, transportClass);
        return transport.getPayload(payloadClass);
    }

    public String toJson() throws JsonProcessingException {
        return JsonMapper.toJson(this);
    }

    public String toPrettyJson() throws JsonProcessingException {
        return JsonMapper.toPrettyJson(this);
    }

    public String payloadToJson() throws JsonProcessingException {
        return JsonMapper.toJson(payload);
    }
}
