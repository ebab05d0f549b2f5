package com.lanbelor.hl7v3.clients;

/**
 * Custom HL7ClientException that is thrown when an HL7 client error is encountered.
 * 
 */
public class HL7ClientException extends Exception {

	// -------------------------------------------------------------------------------------
	// CLASS MEMBERS
	// -------------------------------------------------------------------------------------
	
	/**
	 * Unique ID for serialization.
	 */
	private static final long serialVersionUID = 2311576494146500204L;

	// -------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// -------------------------------------------------------------------------------------
	
	/**
	 * Constructor with no parameters.
	 */
	public HL7ClientException() {
		super();
	}
	
	/**
	 * Constructor with message and cause parameters.
	 * @param message The exception message.
	 * @param cause The cause Throwable.
	 */
	public HL7ClientException(String message, Throwable cause) {
		// Keeps the cause, so the underlying failure stays in the stack trace.
		super(message, cause);
	}
	
	/**
	 * Constructor with message parameter.
	 * @param message The exception message.
	 */
	public HL7ClientException(String message) {
		super(message);
	}
	
	/**
	 * Constructor with cause parameter.
	 * @param cause The cause Throwable.
	 */
	public HL7ClientException(Throwable cause) {
		// Following Throwable(Throwable), the message becomes cause.toString(), or null when cause
		// is null.
		super(cause);
	}
}
