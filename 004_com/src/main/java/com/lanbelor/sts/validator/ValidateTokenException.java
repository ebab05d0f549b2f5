package com.lanbelor.sts.validator;

/**
 * Thrown when a validate request is malformed or its assertion fails validation.
 */
public class ValidateTokenException extends Exception {

	private static final long serialVersionUID = 2555920580427196113L;

	public ValidateTokenException() {
		super();
		
	}

	public ValidateTokenException(String arg0) {
		super(arg0);
	}

	public ValidateTokenException(Throwable arg0) {
		super(arg0);
	}

	public ValidateTokenException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
