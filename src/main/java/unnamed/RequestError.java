package unnamed;

/**
 * Holds an Error Message
 */
public final class RequestError implements com.fyber.b.j.a
{
	/**
	 * The message of this error
	 */
	public final String message;

	/**
	 * The error type
	 */
	public final ErrorType type;

	/**
	 * Further details of this error
	 */
	public final String details;

	/**
	 * No argument is checked, so type, message and details may each be null; all are fixed once
	 * set.
	 */
	public RequestError(ErrorType type, String message, String details)
	{
		this.type = type;
		this.message = message;
		this.details = details;
	}

	/**
	 * Enumeration that holds all possible {@link RequestError} types
	 */
	public enum ErrorType
	{
		/**
		 * Indicates that an invalid response was received
		 */
		ERROR_INVALID_RESPONSE,
		/**
		 * Indicates that the signature of the response could not be validated
		 */
		ERROR_INVALID_RESPONSE_SIGNATURE,
		/**
		 * Indicates that the server declared that an error has occurred
		 */
		SERVER_RETURNED_ERROR,
		/**
		 * Indicates another kind of error
		 */
		ERROR_OTHER
	}
}
