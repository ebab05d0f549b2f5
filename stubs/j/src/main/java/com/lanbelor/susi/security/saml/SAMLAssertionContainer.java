/*
 * Stand-in for the maker's susi security library: the assertions of a transaction (those of the
 * WS-Security header, and those added by handlers).
 */
package com.lanbelor.susi.security.saml;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoWSSE;
import com.lanbelor.translog.log.msg.STL;
import java.util.ArrayList;
import java.util.List;
import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SAMLAssertionContainer {
	private final List<WrappedSAMLAssertion> assertions = new ArrayList<WrappedSAMLAssertion>();

	public void add(WrappedSAMLAssertion a) {
		assertions.add(a);
	}

	public List<WrappedSAMLAssertion> assertions() {
		return assertions;
	}

	public WrappedSAMLAssertion assertion4ID(String id) {
		for (WrappedSAMLAssertion a : assertions)
			if (a.assertionID() != null && a.assertionID().equals(id))
				return a;
		return null;
	}

	public WrappedSAMLAssertion singleAssertion() throws SException {
		if (assertions.size() != 1)
			throw new SException(SExceptionInfoWSSE.WSSE_InvalidSecurityToken, "expected one assertion, got " + assertions.size(), "SAMLAssertionContainer");
		return assertions.get(0);
	}

	/**
	 * The assertion an RST names: an Assertion object (the container's one of the same ID, else
	 * the object itself, not yet validated), or a wsse:SecurityTokenReference to one of the
	 * container's assertions.
	 */
	public WrappedSAMLAssertion getReferencedAssertion(Object ref, STL stl) throws SException {
		if (ref instanceof Assertion) {
			WrappedSAMLAssertion known = assertion4ID(((Assertion) ref).getID());
			return known != null ? known : new WrappedSAMLAssertion((Assertion) ref, stl);
		}
		if (ref instanceof Element) {
			String id = referencedID((Element) ref);
			WrappedSAMLAssertion known = id != null ? assertion4ID(id) : null;
			if (known != null)
				return known;
			throw new SException(SExceptionInfoWSSE.WSSE_InvalidSecurityToken, "no assertion for the reference " + id, "SAMLAssertionContainer");
		}
		throw new SException(SExceptionInfoWSSE.WSSE_InvalidSecurityToken, "no assertion referenced", "SAMLAssertionContainer");
	}

	private static String referencedID(Element str) {
		for (Node n = str.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) {
				Element e = (Element) n;
				if ("KeyIdentifier".equals(e.getLocalName()))
					return e.getTextContent().trim();
				if ("Reference".equals(e.getLocalName()) && e.hasAttribute("URI"))
					return e.getAttribute("URI").replaceFirst("^#", "");
			}
		return null;
	}
}
