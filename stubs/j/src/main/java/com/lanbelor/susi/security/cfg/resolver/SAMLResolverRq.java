/*
 * Stand-in for the maker's susi security library: options of a value look-up in assertions.
 */
package com.lanbelor.susi.security.cfg.resolver;

public class SAMLResolverRq {
	private final boolean allowUnvalidated;
	private final boolean mandatory;
	private final String assertionType;
	private final String assertionID;

	public SAMLResolverRq(boolean allowUnvalidated, boolean mandatory, String assertionType, String assertionID) {
		this.allowUnvalidated = allowUnvalidated;
		this.mandatory = mandatory;
		this.assertionType = assertionType;
		this.assertionID = assertionID;
	}

	public boolean allowUnvalidated() {
		return allowUnvalidated;
	}

	public boolean mandatory() {
		return mandatory;
	}

	public String assertionType() {
		return assertionType;
	}

	public String assertionID() {
		return assertionID;
	}
}
