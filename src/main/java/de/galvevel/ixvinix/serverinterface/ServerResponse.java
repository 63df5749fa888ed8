package de.galvevel.ixvinix.serverinterface;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import de.ixvinix.errorhandling.IxvinixError;
import de.ixvinix.errorhandling.IxvinixException;
import de.galvevel.ixvinix.entity.runelements.RunElementsResponsePayload;
import de.galvevel.ixvinix.json.JsonMapper;
import de.galvevel.ixvinix.serverinterface.json.JsonSerializable;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * This class models a server response in JSON-format.
 * The JSON-format looks like this:<br/>
 * { 	
 * 	"requestId": 17,					// mandatory<br/>
 * 	"error":{							// optional, only set on error<br/>
 * 		"errorCode":10,					// possible error number on error<br/>
 * 		"errorSource":"FILE"			// source of the error<br/>
 * 		"errorMessage":"text message"	// error message<br/>
 *  },<br/>
 *  "payload": {},						// content of the actual server response<br/>
 * 	"debugData": {}						// any additional payload for debug reasons only<br/>
 * }
 *
 */
@JsonPropertyOrder({ "requestId", "error", "payload", "debugData" })
public class ServerResponse extends JsonSerializable
{

	/**
	 * Data structure for server errors reported to the client.
	 *
	 */
	public static class Error
	{

		/**
		 * A digit showing the number of the occured error, important for analysis.
		 */
		private Integer errorCode;

		/**
		 * The source of the error. This explains where inside the server application the error occured.
		 */
		private String errorSource;

		/**
		 * This message explains the cause for error in more detail and may not only after a scheme but
		 * must look like this:
		 * topLevelErrorMessage<br/>
		 * errorMessage1<br/>
		 * errorMessage2<br/>
		 * ...
		 */
		private String errorMessage;

		/**
		 * If the error occured because of an exception this property holds a pointer to it.
		 */
		private Exception exception;

		/**
		 * Holds a string representation of the stack trace, if one was given.
		 */
		private String stackTraceAsString;

		public Error()
		{
		}

		/**
		 * Stores the stack trace as one line in the Arrays.toString form "[frame1, frame2]". A
		 * null trace leaves stackTraceAsString null. The exception field is never set here.
		 */
		public Error( final Integer errorCode, final String errorSource, final String errorMessage,
				final StackTraceElement[] stackTrace )
		{
			this.errorCode = errorCode;
			this.errorSource = errorSource;
			this.errorMessage = errorMessage;
			if( stackTrace != null )
			{
				stackTraceAsString = Arrays.toString( stackTrace );
			}
		}

		public String getStackTraceAsString()
		{
			return stackTraceAsString;
		}

		public void setStackTraceAsString( final String stackTraceAsString )
		{
			this.stackTraceAsString = stackTraceAsString;
		}

		public Integer getErrorCode()
		{
			return errorCode;
		}

		public void setErrorCode( final Integer errorCode )
		{
			this.errorCode = errorCode;
		}

		public String getErrorSource()
		{
			return errorSource;
		}

		public void setErrorSource( final String errorSource )
		{
			this.errorSource = errorSource;
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		public void setErrorMessage( final String errorMessage )
		{
			this.errorMessage = errorMessage;
		}

		public void setException( final Exception exception )
		{
			this.exception = exception;
		}

		public Exception getException()
		{
			return exception;
		}

	}

	private Integer requestId;

	private Error error;

	private IxvinixError ixvinixError;

	// Der String steht für jeden key (und ebenso jeden value), ob dabei überhaupt ein String 
	// verwendet wird, ist davon natürlich unberührt!
	private Map<String, String> debugData;

	public Map<String, String> getDebugData()
	{
		return debugData;
	}

	public void setDebugData( Map<String, String> debugData )
	{
		this.debugData = debugData;
	}

	/**
	 * Use function fromJson instead of the default constructor!
	 */
	public ServerResponse()
	{
		// The cast selects the JsonNode constructor of the superclass, because a bare null would
		// match several overloads. The instance starts with no payload and a null requestId.
		super( (JsonNode)null );
	}

	public void setPayloadByObject( Object payload )
	{
		setPayload( JsonMapper.toJsonNode( payload ) );
	}

	/**
	 * Creates a server response instance with payload.
	 * 
	 * @param requestId The request ID is used to avoid mixups when threading are used.
	 * @param payload The payload of this response instance which is the answer for a client request.
	 */
	public ServerResponse( Integer requestId, final JsonNode payload )
	{
		super( payload );
		this.requestId = requestId;
	}

	public ServerResponse( Integer requestId, final Object payload ) throws JsonProcessingException
	{
		super( payload );
		this.requestId = requestId;
	}

	public ServerResponse( Integer requestId, final String payload ) throws IOException
	{
		super( payload );
		this.requestId = requestId;
	}

	public ServerResponse( Integer requestId, final RunElementsResponsePayload payload ) throws JsonProcessingException
	{
		super( payload );
		this.requestId = requestId;
	}

	public static ServerResponse emptyResponse( Integer requestId )
	{
		// The JsonNode cast picks the constructor that declares no checked exception, so this
		// factory throws none.
		return new ServerResponse( requestId, (JsonNode)null );
	}

	public static ServerResponse errorResponse( Integer requestId, Integer errorCode, String errorSource,
			String errorMessage, StackTraceElement[] stackTrace ) throws JsonProcessingException
	{
		// The cast sends the call to the Object overload below. A bare null would be ambiguous
		// between the Object and String overloads.
		return errorResponse( requestId, errorCode, errorSource, errorMessage, stackTrace, (JsonNode)null );
	}

	public static ServerResponse errorResponse( Integer requestId, Integer errorCode, String errorSource,
			String errorMessage, StackTraceElement[] stackTrace, final Object payload ) throws JsonProcessingException
	{
		// payload is typed Object here, so the Object constructor runs even when a JsonNode is
		// passed.
		ServerResponse sr = new ServerResponse( requestId, payload );
		sr.setError( new Error( errorCode, errorSource, errorMessage, stackTrace ) );
		return sr;
	}

	public static ServerResponse errorResponse( Integer requestId, final IxvinixException ixvinixException )
			throws JsonProcessingException
	{
		// There is no payload. setIxvinixError fills both error and ixvinixError. The
		// exception must carry a IxvinixError, or setIxvinixError throws NullPointerException.
		ServerResponse sr = new ServerResponse( requestId, (JsonNode)null );
		sr.setIxvinixError( ixvinixException.getIxvinixError() );
		return sr;
	}

	public static ServerResponse errorResponse( Integer requestId, Integer errorCode, String errorSource,
			String errorMessage, StackTraceElement[] stackTrace, final String payload ) throws IOException
	{
		ServerResponse sr = new ServerResponse( requestId, payload );
		sr.setError( new Error( errorCode, errorSource, errorMessage, stackTrace ) );
		return sr;
	}

	// Builds the message as preErrorMessage, then the readable exception message, then one stack
	// frame per line, with no separator after the prefix. For example, "Load failed: " and
	// "timeout" give "Load failed: timeout\n<frame>...". A null exception leaves only the prefix.
	public static ServerResponse exceptionResponse( Integer requestId, Integer errorCode, String errorSource,
			Exception exception, String preErrorMessage ) throws JsonProcessingException
	{
		StringBuilder stackString = new StringBuilder();
		if( preErrorMessage != null )
		{
			stackString.append( preErrorMessage );
		}
		if( exception != null )
		{
			stackString.append( readableExceptionMessage( exception ) );
			StackTraceElement[] stack = exception.getStackTrace();
			if( stack != null )
			{
				for( StackTraceElement e : stack )
				{
					stackString.append( '\n' ).append( e.toString() );
				}
			}
		}
		// The frames are already in the message text, so no trace array is passed and
		// stackTraceAsString stays null.
		return ServerResponse.errorResponse( requestId, errorCode, errorSource, stackString.toString(), null );
	}

	public static ServerResponse exceptionResponse( Integer requestId, Integer errorCode, String errorSource,
			Exception exception ) throws JsonProcessingException
	{
		// An empty prefix gives the same text as a null one.
		return exceptionResponse( requestId, errorCode, errorSource, exception, "" );
	}

	// Prefers the message of an attached IxvinixError over Throwable.getMessage(). Either may be
	// null, and StringBuilder.append writes null as the text "null".
	private static String readableExceptionMessage( Exception exception )
	{
		if( exception instanceof IxvinixException ixvinixException )
		{
			if( ixvinixException.getIxvinixError() != null )
			{
				return ixvinixException.getIxvinixError().getMessage();
			}
		}
		return exception.getMessage();
	}

	/**
	 * @return the requestId
	 */
	public Integer getRequestId()
	{
		return requestId;
	}

	/**
	 * @param requestId the requestId to set
	 */
	public void setRequestId( Integer requestId )
	{
		this.requestId = requestId;
	}

	/**
	 * @return the error
	 */
	public Error getError()
	{
		return error;
	}

	/**
	 * @param error the error to set
	 */
	public void setError( Error error )
	{
		this.error = error;
	}

	/**
	 * @return the ixvinix error
	 */
	public IxvinixError getIxvinixError()
	{
		return ixvinixError;
	}

	/**
	 * @param ixvinixError the ixvinix error to set
	 */
	public void setIxvinixError( final IxvinixError ixvinixError )
	{

		// Replaces any Error set earlier with one derived from the IxvinixError, so both fields
		// describe the same failure. The detail message goes into stackTraceAsString, not a trace.
		// A null argument throws NullPointerException before either field changes.
		error = new Error( ixvinixError.getIxvinixErrorID().getErrorCode(), ixvinixError.getErrorSourcePhysical(),
				ixvinixError.getMessage(), null );
		error.setStackTraceAsString( ixvinixError.getErrorDetailMessage() );
		this.ixvinixError = ixvinixError;

	}

	/**
	 * Summary for an error existance.
	 * 
	 * @return True if any kind of error occurred, false otherwise,
	 */
	public boolean hasErrorOnServerOccurred()
	{
		// Either field counts. After setIxvinixError both are set.
		return ixvinixError != null || error != null;
	}

	/**
	 * @return Symbolic error code for server run error defined within every error (and contained in the actual JSON
	 * 		   response string), might return null if no error has occurred
	 */
	@JsonIgnore
	public Integer getErrorCode()
	{
		// Marked @JsonIgnore because the value is derived. ixvinixError takes precedence, and
		// the two sources differ only if setError was called after setIxvinixError.
		if( ixvinixError != null )
		{
			return ixvinixError.getIxvinixErrorID().getErrorCode();
		}
		else if( error != null )
		{
			return error.getErrorCode();
		}
		return null;
	}

	/**
	 * @return Symbolic error source for server run error defined within every error (and contained in the actual JSON
	 * 		   response string), might return null if no error has occurred
	 */
	@JsonIgnore
	public String getErrorSource()
	{
		if( ixvinixError != null )
		{
			return ixvinixError.getErrorSourcePhysical();
		}
		else if( error != null )
		{
			return error.getErrorSource();
		}
		return null;
	}

	/**
	 * @return Symbolic error message for server run error defined within every error (and contained in the actual
	 * JSON response string), might return null if no error has occurred
	 */
	@JsonIgnore
	public String getErrorMessage()
	{
		if( ixvinixError != null )
		{
			return ixvinixError.getMessage();
		}
		else if( error != null )
		{
			return error.getErrorMessage();
		}
		return null;
	}

	/**
	 * This function deserializes a JSON server response string into a POJO (Plain Old Java Object) to be more
	 * convenient to process as an abstract server response.
	 * 
	 * @param jsonServerResponse The actual JSON server response string to be deserialized.
	 * @return A POJO (Plain Old Java Object) which models an abstract server response.
	 * @throws IOException Will be thrown in case of an error in deserailization.
	 */
	public static ServerResponse fromJson( final String jsonServerResponse ) throws IOException
	{
		return JsonSerializable.fromJson( jsonServerResponse, ServerResponse.class );
	}

	/**
	 * This method deserializes a JSON-Response string and returns the payload as POJO.
	 * 
	 * @param <P> The type of the payload object represented by the JSON-Object.
	 * @param jsonServerResponse The JSON-Object to be deserialized.
	 * @param payloadClass The type of the payload object represented by the JSON-Object.
	 * @return The JSON-Object's payload converted into a POJO.
	 * @throws IOException Will be thrown in case of an error in deserailization.
	 */
	public static <P> P payloadfromJson( final String jsonServerResponse, final Class<P> payloadClass )
			throws IOException
	{
		return JsonSerializable.getPayload( jsonServerResponse, ServerResponse.class, payloadClass );
	}

}
