/*
 * Stand-in for the maker's WS-Trust library (com.lanbelor.wstrust): builds the
 * RequestSecurityTokenResponseCollection, one response per context (token type, issued
 * assertion and its lifetime, cancel confirmation, validation status).
 */
package com.lanbelor.wstrust;

import com.lanbelor.saml.SAML2Utilities;
import java.util.LinkedList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WSTrustRSTRC_ResponseBuilder {
	public static final String WST_NS = SAML2Utilities.WST_NS;
	public static final String WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
	public static final String WSP_NS = "http://www.w3.org/ns/ws-policy";
	public static final String WSA_NS = "http://www.w3.org/2005/08/addressing";

	private final LinkedList<WSTrustContext> contexts;

	public WSTrustRSTRC_ResponseBuilder(LinkedList<WSTrustContext> contexts) {
		this.contexts = contexts;
	}

	private static Element add(Element parent, String ns, String name, String text) {
		Element e = parent.getOwnerDocument().createElementNS(ns, name);
		if (text != null)
			e.setTextContent(text);
		parent.appendChild(e);
		return e;
	}

	public Element buildRequestSecurityTokenResponse() throws GeneralWSTrustException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().newDocument();
			Element rstrc = doc.createElementNS(WST_NS, "wst:RequestSecurityTokenResponseCollection");
			doc.appendChild(rstrc);
			for (WSTrustContext ctx : contexts) {
				Element rstr = add(rstrc, WST_NS, "wst:RequestSecurityTokenResponse", null);
				if (ctx.getTokenType() != null)
					add(rstr, WST_NS, "wst:TokenType", ctx.getTokenType());
				Assertion a = ctx.getAssertion();
				if (a != null) {
					Element token = add(rstr, WST_NS, "wst:RequestedSecurityToken", null);
					token.appendChild(doc.importNode(SAML2Utilities.toElement(a), true));
					if (a.getConditions() != null) {
						Element life = add(rstr, WST_NS, "wst:Lifetime", null);
						if (a.getConditions().getNotBefore() != null)
							add(life, WSU_NS, "wsu:Created", a.getConditions().getNotBefore().toString());
						if (a.getConditions().getNotOnOrAfter() != null)
							add(life, WSU_NS, "wsu:Expires", a.getConditions().getNotOnOrAfter().toString());
					}
				}
				if (ctx.getCommunityEndpoint() != null) {
					Element applies = add(rstr, WSP_NS, "wsp:AppliesTo", null);
					Element epr = add(applies, WSA_NS, "wsa:EndpointReference", null);
					add(epr, WSA_NS, "wsa:Address", ctx.getCommunityEndpoint());
				}
				if (ctx.isCancelled())
					add(rstr, WST_NS, "wst:RequestedTokenCancelled", null);
				if (ctx.getStatusCode() != null) {
					Element status = add(rstr, WST_NS, "wst:Status", null);
					add(status, WST_NS, "wst:Code", ctx.getStatusCode());
					if (ctx.getStatusReason() != null)
						add(status, WST_NS, "wst:Reason", ctx.getStatusReason());
				}
			}
			return rstrc;
		} catch (Exception e) {
			throw new GeneralWSTrustException("unable to build the RSTRC", e);
		}
	}
}
