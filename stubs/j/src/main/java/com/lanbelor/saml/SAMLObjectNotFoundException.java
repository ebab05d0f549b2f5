/*
 * Stand-in for the maker's SAML library (com.lanbelor.saml): the searched SAML object is absent.
 */
package com.lanbelor.saml;

public class SAMLObjectNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public SAMLObjectNotFoundException(String msg) {
		super(msg);
	}
}
