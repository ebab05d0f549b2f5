/*
 * Stand-in for the maker's "susi" security helpers (com.lanbelor.susi.security.saml.TokenToSTLAttributesAppender):
 * writes a received SAML 2 assertion's id, issuer and subject into a transaction log.
 */
package com.lanbelor.susi.security.saml;

import com.lanbelor.translog.log.msg.STL;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TokenToSTLAttributesAppender {

	private static final String SAML2_NS = "urn:oasis:names:tc:SAML:2.0:assertion";

	public void appendMetadata(STL stl, Element assertion) {
		stl.info("SAML assertion " + assertion.getAttribute("ID") + " issued by " + text(assertion, "Issuer") + " for "
				+ stl.sensitiveData(text(assertion, "NameID")));
	}

	private static String text(Element e, String name) {
		NodeList l = e.getElementsByTagNameNS(SAML2_NS, name);
		return l.getLength() > 0 ? l.item(0).getTextContent() : null;
	}
}
