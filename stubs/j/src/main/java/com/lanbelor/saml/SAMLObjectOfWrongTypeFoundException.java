/*
 * Stand-in for the maker's SAML library (com.lanbelor.saml): the found object is of another type.
 */
package com.lanbelor.saml;

public class SAMLObjectOfWrongTypeFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public SAMLObjectOfWrongTypeFoundException(String msg) {
		super(msg);
	}
}
