/*
 * Stand-in for the maker's susi security library: an assertion of a transaction with its
 * validation state and type.
 */
package com.lanbelor.susi.security.saml;

import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.saml.assertion.builders.GeneralSAMLException;
import com.lanbelor.translog.log.msg.STL;
import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Element;

public class WrappedSAMLAssertion {
	private final Assertion assertion;
	private boolean validated = false;
	private boolean valid = false;
	private String type;

	public WrappedSAMLAssertion(Assertion assertion, STL stl) {
		this.assertion = assertion;
	}

	public Assertion assertion() {
		return assertion;
	}

	public String assertionID() {
		return assertion.getID();
	}

	public Element assertionElement() {
		try {
			return SAML2Utilities.toElement(assertion);
		} catch (GeneralSAMLException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean validated() {
		return validated;
	}

	public boolean valid() {
		return valid;
	}

	public void validationResult(boolean valid) {
		this.validated = true;
		this.valid = valid;
	}

	public String type() {
		return type;
	}

	public void type(String type) {
		this.type = type;
	}
}
