// Stand-in for the maker's com.lanbelor.saml.SAML2Utils: OpenSAML 2 (un)marshalling, validation and
// reading of the XSPA attributes of an assertion.
package com.lanbelor.saml;

import com.lanbelor.saml.signer.GeneralSAMLException;

import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.validation.ValidationException;
import org.opensaml.xml.validation.ValidatorSuite;
import org.w3c.dom.Element;

public class SAML2Utils {
  public static final String XSPA_ORGANIZATION = "urn:oasis:names:tc:xspa:1.0:subject:organization";
  public static final String XSPA_ORGANIZATION_ID = "urn:oasis:names:tc:xspa:1.0:subject:organization-id";

  /** Elements of a SAAJ message are first copied to a plain DOM document (OpenSAML marks IDs there). */
  public static XMLObject fromElement(Element element) throws GeneralSAMLException {
    try {
      Bootstrap.init();
      if (element instanceof javax.xml.soap.Node) {
        element = new com.lanbelor.xml.reader.XmlReader().read(element).getDocumentElement();
      }
      Unmarshaller u = Configuration.getUnmarshallerFactory().getUnmarshaller(element);
      if (u == null) {
        throw new GeneralSAMLException("No unmarshaller for " + element.getNamespaceURI() + ":" + element.getLocalName());
      }
      return u.unmarshall(element);
    } catch (GeneralSAMLException e) {
      throw e;
    } catch (Exception e) {
      throw new GeneralSAMLException(e);
    }
  }

  /** The DOM of the object, marshalling it first when it has none. */
  public static Element toElement(XMLObject object) throws GeneralSAMLException {
    try {
      Bootstrap.init();
      if (object.getDOM() != null) {
        return object.getDOM();
      }
      Marshaller m = Configuration.getMarshallerFactory().getMarshaller(object);
      if (m == null) {
        throw new GeneralSAMLException("No marshaller for " + object.getElementQName());
      }
      return m.marshall(object);
    } catch (GeneralSAMLException e) {
      throw e;
    } catch (Exception e) {
      throw new GeneralSAMLException(e);
    }
  }

  public static void validateSchema(XMLObject object) throws ValidationException {
    validate("saml2-core-schema-validator", object);
  }

  public static void validateSpec(XMLObject object) throws ValidationException {
    validate("saml2-core-spec-validator", object);
  }

  private static void validate(String suite, XMLObject object) throws ValidationException {
    Bootstrap.init();
    ValidatorSuite s = Configuration.getValidatorSuite(suite);
    if (s != null) {
      s.validate(object);
    }
  }

  /** Refuses an issuer that is not among the trusted STS names. */
  public static void checkIssuerTrusted(Issuer issuer, String[] trusted) throws GeneralSAMLException {
    if (issuer == null || issuer.getValue() == null) {
      throw new GeneralSAMLException("No issuer given");
    }
    if (trusted != null) {
      for (String t : trusted) {
        if (issuer.getValue().equals(t)) {
          return;
        }
      }
    }
    throw new GeneralSAMLException("The issuer " + issuer.getValue() + " is not trusted");
  }

  public static String getOrganization(Assertion assertion) {
    return attribute(assertion, XSPA_ORGANIZATION);
  }

  public static String getOrganizationID(Assertion assertion) {
    return attribute(assertion, XSPA_ORGANIZATION_ID);
  }

  /** The text of the first value of the named attribute, or null. */
  public static String attribute(Assertion assertion, String name) {
    for (AttributeStatement st : assertion.getAttributeStatements()) {
      for (Attribute a : st.getAttributes()) {
        if (name.equals(a.getName()) && !a.getAttributeValues().isEmpty()) {
          XMLObject v = a.getAttributeValues().get(0);
          if (v.getDOM() != null) {
            return v.getDOM().getTextContent();
          }
          if (v instanceof org.opensaml.xml.schema.XSString) {
            return ((org.opensaml.xml.schema.XSString) v).getValue();
          }
          if (v instanceof org.opensaml.xml.schema.XSAny) {
            return ((org.opensaml.xml.schema.XSAny) v).getTextContent();
          }
        }
      }
    }
    return null;
  }
}
