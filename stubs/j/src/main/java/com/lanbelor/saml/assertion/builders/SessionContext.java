/*
 * Stand-in for the maker's SAML library (com.lanbelor.saml): extra content of an assertion to
 * issue (the XACML policies added as evidence).
 */
package com.lanbelor.saml.assertion.builders;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;

public class SessionContext {
	private List<Document> policies = new ArrayList<Document>();

	public void setPolicies(List<Document> policies) {
		this.policies = policies;
	}

	public List<Document> getPolicies() {
		return policies;
	}
}
