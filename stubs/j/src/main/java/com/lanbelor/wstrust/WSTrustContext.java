/*
 * Stand-in for the maker's WS-Trust library (com.lanbelor.wstrust): the content of one
 * RequestSecurityTokenResponse.
 */
package com.lanbelor.wstrust;

import org.opensaml.saml.saml2.core.Assertion;

public class WSTrustContext {
	private String tokenType;
	private Assertion assertion;
	private boolean cancelled;
	private String statusCode;
	private String statusReason;
	private String communityEndpoint;

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public Assertion getAssertion() {
		return assertion;
	}

	public void setAssertion(Assertion assertion) {
		this.assertion = assertion;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setIsCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusReason() {
		return statusReason;
	}

	public void setStatusReason(String statusReason) {
		this.statusReason = statusReason;
	}

	public String getCommunityEndpoint() {
		return communityEndpoint;
	}

	public void setCommunityEndpoint(String communityEndpoint) {
		this.communityEndpoint = communityEndpoint;
	}
}
