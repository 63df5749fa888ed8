package de.galvevel.ixvinix.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;

public class JsonMapper {

	/**
	 * One shared mapper for all callers; Jackson mappers are thread-safe once configured. Private
	 * fields are read directly, nulls are omitted, beans without properties write as {}, unknown
	 * input properties are ignored, untyped integers become Long, and java.time types are
	 * supported.
	 */
	private static final ObjectMapper om = new ObjectMapper()
		.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
		.setSerializationInclusion(JsonInclude.Include.NON_NULL)
		.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
		.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
		.configure(DeserializationFeature.USE_LONG_FOR_INTS, true)
	    .registerModule(new JavaTimeModule());

	/**
	 * Get a fully-configured object mapper for using JSON conversion.
	 * @return Object mapper.
	 */
	public static ObjectMapper objectMapper () {
		// Returns the shared instance, so reconfiguring it changes every JsonMapper method and
		// caller.
		return om;
	}
	
	/**
	 * Convert JSON string into a java object.
	 * @param jsonRequest Text-based JSON representation to be turned into an object.
	 * @param clazz Class object whose properties can be read from the JSON text passed.
	 * @return Java object of the class passed with the properties contained in the passed JSON string.
	 * @throws IOException Read or parsing exception.
	 */
	public static <T> T fromJson(String jsonRequest, Class<T> clazz) throws IOException {
		return objectMapper().readValue(jsonRequest, clazz);
	}
	
	/**
	 * Convert a java object into a textual JSON representation.
	 * @param o Object to be turned into JSON text.
	 * @return JSON text-based representation of the object.
	 * @throws JsonProcessingException Conversion exception.
	 */
	public static String toJson(Object o) throws JsonProcessingException {
		return objectMapper().writeValueAsString(o);
	}
	
	/**
	 * Convert a java object into a pretty-printed textual JSON representation.
	 * @param o Object to be turned into JSON text.
	 * @return JSON text-based representation of the object.
	 * @throws JsonProcessingException Conversion exception.
	 */
	public static String toPrettyJson(Object o) throws JsonProcessingException {
		return objectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(o);
	}
	
	/**
	 * Convert a java object into a JsonNode.
	 * @param o Object to be turned into JSON text.
	 * @return JsonNode representation of the object.
	 */
	public static JsonNode toJsonNode(Object o) {
		// Throws no checked exception; a failed conversion surfaces as IllegalArgumentException.
		return om.valueToTree(o);
	}
	
	/**
	 * Convert a JSON string into a JsonNode.
	 * @param json JSON text-based representation.
	 * @return Object as a JsonNode.
	 * @throws IOException In case of a parsing problem.
	 */
	public static JsonNode toJsonNode (String json) throws IOException {
		return om.readTree(json);
	}
	
	/**
	 * Convert JSON string into a java object.
	 * @param string Text-based JSON representation to be turned into an object.
	 * @param clazz Class object whose properties can be read from the JSON text passed.
	 * @return Java object of the class passed with the properties contained in the passed JSON string.
	 * @throws JsonProcessingException Parsing exception.
	 */
	public <T> T readValue (String string, Class<T> clazz) throws JsonProcessingException {
		// The instance methods use the same static mapper, so every JsonMapper instance behaves
		// identically.
		return om.readValue(string, clazz);
	}
	
	/**
	 * Convert JSON string into a java object.
	 * @param string Text-based JSON representation to be turned into an object.
	 * @param typeReference Type reference object whose properties can be read from the JSON text passed.
	 * @return Java object of the class passed with the properties contained in the passed JSON string.
	 * @throws JsonProcessingException Parsing exception.
	 */
	public <T> T readValue (String string, TypeReference<T> typeReference) throws JsonProcessingException {
		return om.readValue(string, typeReference);
	}
	
	/**
	 * Convert a java object into a pretty-printed textual JSON representation.
	 * @param object Object to be turned into JSON text.
	 * @return JSON text-based representation of the object.
	 * @throws JsonProcessingException Conversion exception.
	 */
	public String writeValueAsString (Object object) throws JsonProcessingException {
		// Unlike the static toJson, this output is always pretty-printed.
		return om.writerWithDefaultPrettyPrinter().writeValueAsString(object);
	}
	
}
