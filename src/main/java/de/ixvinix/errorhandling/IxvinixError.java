/*
 * Holds one error report: an error id, its source (layer, logical and physical), messages, and
 * optionally the text that caused it with a character offset into that text. Constructors set the
 * id and source, and optionally a detail message or a throwable from which the exception and
 * detail messages are built. defineErrorCausingObjectDetails then attaches the causing text,
 * either with an offset or with a line and column that findPosition turns into an offset.
 * getMessage prefers an explicitly set message over the error id's own text.
 */
package de.ixvinix.errorhandling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Unknown JSON properties are skipped during deserialization instead of causing a failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IxvinixError {

	/**
	 * Fixed layer labels; the constructors accept the layer as any string, so these labels are not
	 * enforced.
	 */
	public static final String LAYER_AUTH_SERVICE = "auth service";
	public static final String LAYER_AUTH_CONTROL_SERVICE = "auth control service";
	public static final String LAYER_GUI = "gui";
	public static final String LAYER_MODULE = "java module";
	public static final String LAYER_SECURITY = "security";
	public static final String LAYER_SHELL = "ixvinix scheduler";
	public static final String LAYER_SERVICE = "ixvinix service";
	public static final String LAYER_SCHEDULER = "scheduler";
	
	private IxvinixErrorID ixvinixErrorID;
	private String errorSourceLayer;
	private String errorSourceLogical;
	private String errorSourcePhysical;
	private String errorMessage;
	private String errorDetailMessage;
	private String exceptionMessage;
	private String errorCausingObject;
	private String[] errorCausingObjectParams;
	/**
	 * Zero-based character offset into errorCausingObject, or null when it is unknown.
	 */
	private Integer errorCausingObjectPosition;
	
	public IxvinixError() {
		// Intentionally empty
	}

	public IxvinixError(IxvinixErrorID ixvinixErrorID) {
		this.ixvinixErrorID = ixvinixErrorID;
	}

	public IxvinixError(IxvinixErrorID ixvinixErrorID, String errorSourceLayer, String errorSourceLogical,
			String errorSourcePhysical) {
		this.ixvinixErrorID = ixvinixErrorID;
		this.errorSourceLayer = errorSourceLayer;
		this.errorSourceLogical = errorSourceLogical;
		this.errorSourcePhysical = errorSourcePhysical;
	}

	public IxvinixError(IxvinixErrorID ixvinixErrorID, String errorSourceLayer, String errorSourceLogical,
			String errorSourcePhysical, String errorDetailMessage) {
		this.ixvinixErrorID = ixvinixErrorID;
		this.errorSourceLayer = errorSourceLayer;
		this.errorSourceLogical = errorSourceLogical;
		this.errorSourcePhysical = errorSourcePhysical;
		this.errorDetailMessage = errorDetailMessage;
	}
	
	public IxvinixError(IxvinixErrorID ixvinixErrorID, String errorSourceLayer, String errorSourceLogical, String errorSourcePhysical, Throwable e) {
		this.ixvinixErrorID = ixvinixErrorID;
		this.errorSourceLayer = errorSourceLayer;
		this.errorSourceLogical = errorSourceLogical;
		this.errorSourcePhysical = errorSourcePhysical;
		// Without a throwable, exceptionMessage and errorDetailMessage stay null.
		if (e != null) {
			// For a IxvinixException carrying an error, that error's message is used instead of
			// the exception's own. The detail is this message followed by one stack frame per
			// line, and a null message appears as "null".
			this.exceptionMessage = exceptionMessageOf(e);
			this.errorDetailMessage = exceptionMessage + "\n" + Arrays.stream(e.getStackTrace())
			.map(StackTraceElement::toString)
			.collect(Collectors.joining("\n"));
		}
	}

	/**
	 * A nested error's text comes through its getMessage, so it is either its explicit message or
	 * its error id's default text.
	 */
	private static String exceptionMessageOf(Throwable e) {
	   	if (e instanceof IxvinixException ixvinixException) {
	   		if (ixvinixException.getIxvinixError() != null) {
	   			return ixvinixException.getIxvinixError().getMessage();
	   		}
	   	}
	   	return e.getMessage();
	}
	
	public void defineErrorCausingObjectDetails(String errorCausingObject, String[] errorCausingObjectParams, Integer errorCausingObjectPosition) {
		this.errorCausingObject = errorCausingObject;
		this.errorCausingObjectParams = errorCausingObjectParams;
		this.errorCausingObjectPosition = errorCausingObjectPosition;
	}
	
	private Integer findPosition(String errorCausingObject, Integer line, Integer column) {
		if (errorCausingObject != null && line != null && column != null && line >= 1 && column >= 1) {
			// Count (line - 1) \n
			int lineBreaks = line - 1;
			int pos = 0;
			if (lineBreaks > 0) {
				Pattern p = Pattern.compile("(.*\\n){" + lineBreaks + "}");
				Matcher m = p.matcher(errorCausingObject);
				if (!m.find()) return null;
				pos = m.end();
			}
			return pos + column - 1;
		}
		return null;
	}

	/**
	 * A line and column that cannot be resolved still store the text and params, with a null
	 * position.
	 */
	public void defineErrorCausingObjectDetails(String errorCausingObject, String[] errorCausingObjectParams, Integer line, Integer column) {
		defineErrorCausingObjectDetails(errorCausingObject, errorCausingObjectParams, findPosition(errorCausingObject, line, column));
	}

	public IxvinixErrorID getIxvinixErrorID() {
		return ixvinixErrorID;
	}

	public String getErrorSourcePhysical() {
		return errorSourcePhysical;
	}

	public String getErrorDetailMessage() {
		return errorDetailMessage;
	}
	
	/**
	 * Left out of JSON, so only the raw errorMessage is written; with neither errorMessage nor an
	 * error id set, this call throws NullPointerException.
	 */
	@JsonIgnore
	public String getMessage() {
		return errorMessage == null ? ixvinixErrorID.getErrorMessage() : errorMessage;
	}

	public void setMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public String getErrorSourceLayer() {
		return errorSourceLayer;
	}

	public String getErrorSourceLogical() {
		return errorSourceLogical;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Writes the same field as setMessage.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorCausingObject() {
		return errorCausingObject;
	}

	public String[] getErrorCausingObjectParams() {
		return errorCausingObjectParams;
	}

	public Integer getErrorCausingObjectPosition() {
		return errorCausingObjectPosition;
	}
}
