/*
 * Stand-in for the maker's susi security library: reads items (dates, algorithms, subject,
 * XSPA attributes) from an assertion.
 */
package com.lanbelor.susi.security.saml;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoWSSE;
import org.opensaml.core.xml.XMLObject;
import org.opensaml.core.xml.schema.XSAny;
import org.opensaml.core.xml.schema.XSString;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Attribute;
import org.opensaml.saml.saml2.core.AttributeStatement;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class SAMLAssertionReader {
	public static final String SIG_NS = "http://www.w3.org/2000/09/xmldsig#";

	public static final SAMLAssertionReader ISSUER_DATE = new SAMLAssertionReader("IssueInstant") {
		protected Object value(Assertion a) {
			return a.getIssueInstant();
		}
	};
	public static final SAMLAssertionReader NOT_BEFORE = new SAMLAssertionReader("NotBefore") {
		protected Object value(Assertion a) {
			return a.getConditions() != null ? a.getConditions().getNotBefore() : null;
		}
	};
	public static final SAMLAssertionReader NOT_ON_OR_AFTER = new SAMLAssertionReader("NotOnOrAfter") {
		protected Object value(Assertion a) {
			return a.getConditions() != null ? a.getConditions().getNotOnOrAfter() : null;
		}
	};
	public static final SAMLAssertionReader SIGNATURE_ALGORITHM = new SAMLAssertionReader("SignatureAlgorithm") {
		protected Object value(Assertion a) {
			return dsigAttr(a, "SignatureMethod");
		}
	};
	public static final SAMLAssertionReader DIGEST_ALGORITHM = new SAMLAssertionReader("DigestAlgorithm") {
		protected Object value(Assertion a) {
			return dsigAttr(a, "DigestMethod");
		}
	};
	public static final SAMLAssertionReader SUBJECT_NAMEID_VALUE = new SAMLAssertionReader("Subject/NameID") {
		protected Object value(Assertion a) {
			return a.getSubject() != null && a.getSubject().getNameID() != null ? a.getSubject().getNameID().getValue() : null;
		}
	};
	public static final SAMLAssertionReader XSPA_ORG_ID = attribute("urn:oasis:names:tc:xspa:1.0:subject:organization-id");
	public static final SAMLAssertionReader XSPA_ORG_NAME = attribute("urn:oasis:names:tc:xspa:1.0:subject:organization");
	public static final SAMLAssertionReader XSPA_ROLE = attribute("urn:oasis:names:tc:xacml:2.0:subject:role");
	public static final SAMLAssertionReader XSPA_PAT_ID = attribute("urn:oasis:names:tc:xacml:2.0:resource:resource-id");

	private final String name;

	protected SAMLAssertionReader(String name) {
		this.name = name;
	}

	protected abstract Object value(Assertion a);

	public Object read(WrappedSAMLAssertion w, boolean mandatory) throws SException {
		Object v = value(w.assertion());
		if (v == null && mandatory)
			throw new SException(SExceptionInfoWSSE.WSSE_InvalidSecurityToken, "no " + name + " in assertion " + w.assertionID(), "SAMLAssertionReader");
		return v;
	}

	private static SAMLAssertionReader attribute(final String attrName) {
		return new SAMLAssertionReader(attrName) {
			protected Object value(Assertion a) {
				return attributeValue(a, attrName);
			}
		};
	}

	public static String readString(String attrName, WrappedSAMLAssertion w, boolean mandatory) throws SException {
		return (String) attribute(attrName).read(w, mandatory);
	}

	static String attributeValue(Assertion a, String attrName) {
		for (AttributeStatement s : a.getAttributeStatements())
			for (Attribute at : s.getAttributes())
				if (attrName.equals(at.getName()) && !at.getAttributeValues().isEmpty()) {
					XMLObject v = at.getAttributeValues().get(0);
					if (v instanceof XSString)
						return ((XSString) v).getValue();
					if (v instanceof XSAny)
						return ((XSAny) v).getTextContent();
					return v.getDOM() != null ? v.getDOM().getTextContent() : null;
				}
		return null;
	}

	private static String dsigAttr(Assertion a, String local) {
		Element e = a.getDOM();
		if (e == null)
			return null;
		NodeList l = e.getElementsByTagNameNS(SIG_NS, local);
		return l.getLength() > 0 ? ((Element) l.item(0)).getAttribute("Algorithm") : null;
	}
}
