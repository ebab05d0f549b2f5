/*
 * Checked exception that ValidationHandler raises when a validation request fails; MessageReceiver
 * puts its message into the invalid status reason.
 */
package com.lanbelor.sts.validator;

public class ValidateTokenException extends Exception {

	private static final long serialVersionUID = 2555920580427196113L;

	public ValidateTokenException() {
		super();
		
	}

	public ValidateTokenException(String message) {
		super(message);
	}

	public ValidateTokenException(Throwable cause) {
		super(cause);
	}

	public ValidateTokenException(String message, Throwable cause) {
		super(message, cause);
	}

}
