/*
 * Stand-in for the maker's SAML library (com.lanbelor.saml): OpenSAML 3 set-up, XML <-> object
 * conversion, schema check and the lookup of the assertion a WS-Trust RST (a DOM element) names
 * in its CancelTarget, RenewTarget, ValidateTarget or ActAs.
 */
package com.lanbelor.saml;

import com.lanbelor.saml.assertion.builders.GeneralSAMLException;
import com.lanbelor.wstrust.claims.ClaimType;
import com.lanbelor.wstrust.claims.ClaimTypeImpl;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import org.opensaml.core.config.InitializationService;
import org.opensaml.core.xml.XMLObject;
import org.opensaml.core.xml.XMLObjectBuilder;
import org.opensaml.core.xml.config.XMLObjectProviderRegistrySupport;
import org.opensaml.core.xml.io.Marshaller;
import org.opensaml.core.xml.io.Unmarshaller;
import org.opensaml.saml.common.xml.SAMLSchemaBuilder;
import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * OpenSAML is started and the claim-type provider registered once, when the class loads, so init()
 * only forces that loading. build, fromElement and toElement convert between QNames, DOM elements
 * and XMLObjects; toElement reuses an object's cached DOM. validateCoreSchema builds its schema
 * once under a class lock. The four WS-Trust getters share target: it finds the named child of the
 * RST element (ActAs in any namespace) and reads that child's first element. A
 * wsse:SecurityTokenReference is returned as the element and a SAML 2 Assertion is unmarshalled;
 * anything else throws, and a non-Element RST counts as not found.
 */
public final class SAML2Utilities {
	public static final String WST_NS = "http://docs.oasis-open.org/ws-sx/ws-trust/200512";
	public static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

	private static Schema schema;

	static {
		try {
			InitializationService.initialize();
			XMLObjectProviderRegistrySupport.registerObjectProvider(ClaimType.ELEMENT_NAME, new ClaimTypeImpl.Builder(), new ClaimTypeImpl.Marshaller(),
					new ClaimTypeImpl.Unmarshaller());
		} catch (Exception e) {
			throw new IllegalStateException("unable to initialize OpenSAML", e);
		}
	}

	private SAML2Utilities() {
	}

	/** Makes sure OpenSAML is initialised. */
	public static void init() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends XMLObject> T build(QName name) {
		XMLObjectBuilder<T> b = (XMLObjectBuilder<T>) XMLObjectProviderRegistrySupport.getBuilderFactory().getBuilderOrThrow(name);
		return b.buildObject(name);
	}

	public static XMLObject fromElement(Element e) throws GeneralSAMLException {
		if (e == null)
			throw new GeneralSAMLException("no element");
		Unmarshaller u = XMLObjectProviderRegistrySupport.getUnmarshallerFactory().getUnmarshaller(e);
		if (u == null)
			throw new GeneralSAMLException("no unmarshaller for " + e.getNamespaceURI() + ":" + e.getLocalName());
		try {
			return u.unmarshall(e);
		} catch (Exception ex) {
			throw new GeneralSAMLException("unable to unmarshall " + e.getLocalName(), ex);
		}
	}

	public static Element toElement(XMLObject o) throws GeneralSAMLException {
		if (o.getDOM() != null)
			return o.getDOM();
		Marshaller m = XMLObjectProviderRegistrySupport.getMarshallerFactory().getMarshaller(o);
		try {
			return m.marshall(o);
		} catch (Exception ex) {
			throw new GeneralSAMLException("unable to marshall " + o.getElementQName(), ex);
		}
	}

	/** Validates the object's XML against the SAML 2 core schema. */
	public static void validateCoreSchema(XMLObject o) throws GeneralSAMLException {
		try {
			synchronized (SAML2Utilities.class) {
				if (schema == null)
					schema = new SAMLSchemaBuilder(SAMLSchemaBuilder.SAML1Version.SAML_11).getSAMLSchema();
			}
			schema.newValidator().validate(new DOMSource(toElement(o)));
		} catch (GeneralSAMLException e) {
			throw e;
		} catch (Exception e) {
			throw new GeneralSAMLException("schema validation failed: " + e.getMessage(), e);
		}
	}

	private static Element child(Element parent, String ns, String local) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && local.equals(n.getLocalName()) && (ns == null || ns.equals(n.getNamespaceURI())))
				return (Element) n;
		return null;
	}

	/**
	 * The assertion (or the wsse:SecurityTokenReference to it) in the named RST element: an
	 * Assertion object, or the reference element.
	 */
	private static Object target(Object rst, String ns, String local) throws SAMLObjectNotFoundException, SAMLObjectOfWrongTypeFoundException {
		Element target = rst instanceof Element ? child((Element) rst, ns, local) : null;
		if (target == null)
			throw new SAMLObjectNotFoundException("no " + local + " in the RST");
		Element content = null;
		for (Node n = target.getFirstChild(); n != null && content == null; n = n.getNextSibling())
			if (n instanceof Element)
				content = (Element) n;
		if (content == null)
			throw new SAMLObjectNotFoundException("empty " + local + " in the RST");
		if ("SecurityTokenReference".equals(content.getLocalName()) && WSSE_NS.equals(content.getNamespaceURI()))
			return content;
		if (!"Assertion".equals(content.getLocalName()) || !Assertion.DEFAULT_ELEMENT_NAME.getNamespaceURI().equals(content.getNamespaceURI()))
			throw new SAMLObjectOfWrongTypeFoundException(local + " holds " + content.getLocalName() + ", not a SAML 2 assertion");
		try {
			return fromElement(content);
		} catch (GeneralSAMLException e) {
			throw new SAMLObjectOfWrongTypeFoundException(e.getMessage());
		}
	}

	public static Object getWSTCancelAssertion(Object rst) throws SAMLObjectNotFoundException, SAMLObjectOfWrongTypeFoundException {
		return target(rst, WST_NS, "CancelTarget");
	}

	public static Object getWSTRenewAssertion(Object rst) throws SAMLObjectNotFoundException, SAMLObjectOfWrongTypeFoundException {
		return target(rst, WST_NS, "RenewTarget");
	}

	public static Object getWSTValidateAssertion(Object rst) throws SAMLObjectNotFoundException, SAMLObjectOfWrongTypeFoundException {
		return target(rst, WST_NS, "ValidateTarget");
	}

	public static Object getWSTActAsAssertion(Object rst) throws SAMLObjectNotFoundException, SAMLObjectOfWrongTypeFoundException {
		return target(rst, null, "ActAs");
	}

	/** The audit user name of an assertion (IHE XUA: alias<user@issuer>, from its subject's NameID). */
	public static String getUserNameForAudit(Assertion assertion) {
		org.opensaml.saml.saml2.core.NameID nameID = assertion.getSubject() != null ? assertion.getSubject().getNameID() : null;
		if (nameID == null)
			return null;
		String issuer = nameID.getNameQualifier() != null ? nameID.getNameQualifier()
				: assertion.getIssuer() != null ? assertion.getIssuer().getValue() : null;
		return "<" + nameID.getValue() + (issuer != null ? "@" + issuer : "") + ">";
	}
}
