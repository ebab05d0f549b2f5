/*
 * Stand-in for the maker's XDS library: an XDS.b endpoint and the assertions sent with each call.
 */
package com.lanbelor.xds.io;

import com.lanbelor.config.interfaces.WSE;
import org.w3c.dom.Element;

public class XdsB12Endpoint {
	private final WSE wse;
	private final Element[] assertions;

	public XdsB12Endpoint(WSE wse, Element[] assertions) {
		this.wse = wse;
		this.assertions = assertions;
	}

	public WSE wse() {
		return wse;
	}

	public Element[] assertions() {
		return assertions;
	}
}
