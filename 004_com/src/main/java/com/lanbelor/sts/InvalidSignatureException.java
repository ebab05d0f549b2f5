package com.lanbelor.sts;

/**
 * Thrown when a request's security header lacks the signature or token the receiver requires.
 */
public class InvalidSignatureException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidSignatureException(String message) {
		super(message);
	}
}
