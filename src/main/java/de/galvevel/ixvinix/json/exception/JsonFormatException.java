package de.galvevel.ixvinix.json.exception;

/**
 * Unchecked, so it can be thrown without being declared.
 */
public class JsonFormatException extends RuntimeException {
	
	private static final long serialVersionUID = 5814440271928839436L;

	/**
	 * Exception in case the JSON format could not be properly parsed or does not contain mandatory data. 
	 * @param message Exception message.
	 */
	public JsonFormatException (String message) {
		// The prefix is always added, so callers pass only the detail text.
		super("JSON format is not valid: " + message);
	}

}
