package com.lanbelor.sts;

/**
 * Thrown when the password a client gives does not match the user's password in the directory.
 */
public class PasswordMismatchException extends Exception {

	private static final long serialVersionUID = 1L;

	public PasswordMismatchException(String message) {
		super(message);
	}
}
