/*
 * Stand-in for the maker's WS-Trust library (com.lanbelor.wstrust): a WS-Trust processing error.
 */
package com.lanbelor.wstrust;

public class GeneralWSTrustException extends Exception {
	private static final long serialVersionUID = 1L;

	public GeneralWSTrustException(String msg) {
		super(msg);
	}

	public GeneralWSTrustException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
