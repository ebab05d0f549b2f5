/*
 * Stand-in for the maker's WS-Trust library (com.lanbelor.wstrust): the claims of an RST.
 */
package com.lanbelor.wstrust.claims;

import com.lanbelor.saml.SAML2Utilities;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import org.opensaml.core.xml.XMLObject;

public class ElgaClaims {
	private final List<XMLObject> claims = new ArrayList<XMLObject>();

	public void add(URI name, URI dataType, String value) {
		ClaimType c = SAML2Utilities.build(ClaimType.ELEMENT_NAME);
		c.setName(name);
		c.setValue(value);
		claims.add(c);
	}

	public List<XMLObject> getXMLObject() {
		return claims;
	}
}
