/*
 * Stand-in for the maker's WS-Security library (com.lanbelor.security.soap.wsse11.SAMLAssertionDataStructure):
 * a SAML 2 assertion found in a validated security header.
 */
package com.lanbelor.security.soap.wsse11;

import org.opensaml.saml.saml2.core.Assertion;

public class SAMLAssertionDataStructure {

	private final Assertion assertion;

	public SAMLAssertionDataStructure(Assertion assertion) {
		this.assertion = assertion;
	}

	public Assertion getAssertion() {
		return assertion;
	}
}
