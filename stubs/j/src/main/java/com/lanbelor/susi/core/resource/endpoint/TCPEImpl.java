package com.lanbelor.susi.core.resource.endpoint;

import com.lanbelor.config.interfaces.TCPE;

/**
 * Stand-in for the maker's "susi" configuration runtime (the COB class "TCPE"): attributes host, port and secure.
 */
public class TCPEImpl extends EndpointImpl implements TCPE {

	private static final long serialVersionUID = 1L;

	public String host() {
		return getAttrVal("host");
	}

	public int port() {
		return getAttrValInt("port", 0);
	}

	public boolean isSecure() {
		return getAttrValBool("secure", false);
	}

}
