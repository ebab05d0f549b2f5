/*
 * Stand-in for the maker's susi security library: options of a value look-up in assertions.
 */
package com.lanbelor.susi.security.cfg.resolver;

public class SAMLResolverRq {
	private final boolean mandatory;

	public SAMLResolverRq(boolean allowUnvalidated, boolean mandatory, String assertionType, String assertionID) {
		this.mandatory = mandatory;
	}

	public boolean mandatory() {
		return mandatory;
	}
}
