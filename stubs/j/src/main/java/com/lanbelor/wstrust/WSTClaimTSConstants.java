/*
 * Stand-in for the maker's WS-Trust library (com.lanbelor.wstrust): claim data types.
 */
package com.lanbelor.wstrust;

import java.net.URI;

public final class WSTClaimTSConstants {
	public static final URI URI_DT_AnyURI = URI.create("http://www.w3.org/2001/XMLSchema#anyURI");
	public static final URI URI_DT_String = URI.create("http://www.w3.org/2001/XMLSchema#string");

	private WSTClaimTSConstants() {
	}
}
