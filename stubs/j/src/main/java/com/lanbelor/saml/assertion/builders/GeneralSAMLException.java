/*
 * Stand-in for the maker's SAML library (com.lanbelor.saml): a SAML processing error.
 */
package com.lanbelor.saml.assertion.builders;

public class GeneralSAMLException extends Exception {
	private static final long serialVersionUID = 1L;

	public GeneralSAMLException(String msg) {
		super(msg);
	}

	public GeneralSAMLException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
