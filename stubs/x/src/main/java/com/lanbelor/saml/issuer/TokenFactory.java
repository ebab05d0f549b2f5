// Part of the stand-in for the maker's SAML issuers: builds SAML 2.0 assertions (issuer, subject,
// conditions with audiences, authentication statement, string attributes) with OpenSAML 2 and signs
// them with the issuer's key. Key and certificate default to the server configuration's.
package com.lanbelor.saml.issuer;

import com.lanbelor.saml.Bootstrap;
import com.lanbelor.saml.signer.DefaultSAMLSigner;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.namespace.QName;

import org.joda.time.DateTime;
import org.opensaml.common.SAMLVersion;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.Audience;
import org.opensaml.saml2.core.AudienceRestriction;
import org.opensaml.saml2.core.AuthnContext;
import org.opensaml.saml2.core.AuthnContextClassRef;
import org.opensaml.saml2.core.AuthnStatement;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Subject;
import org.opensaml.saml2.core.SubjectConfirmation;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.schema.XSString;
import org.opensaml.xml.schema.impl.XSStringBuilder;
import org.w3c.dom.Element;

public class TokenFactory {
  public static final String XSPA_SUBJECT_ID = "urn:oasis:names:tc:xspa:1.0:subject:subject-id";
  public static final String XSPA_ORGANIZATION = "urn:oasis:names:tc:xspa:1.0:subject:organization";
  public static final String XSPA_ORGANIZATION_ID = "urn:oasis:names:tc:xspa:1.0:subject:organization-id";
  public static final String XACML_ROLE = "urn:oasis:names:tc:xacml:2.0:subject:role";
  public static final String XSPA_PURPOSE_OF_USE = "urn:oasis:names:tc:xspa:1.0:subject:purposeofuse";
  public static final String HOME_COMMUNITY_ID = "urn:nhin:names:saml:homeCommunityId";
  private static final String PASSWORD_CTX = "urn:oasis:names:tc:SAML:2.0:ac:classes:PasswordProtectedTransport";

  @SuppressWarnings("unchecked")
  public static <T extends XMLObject> T buildObject(QName name) {
    return build(name);
  }

  @SuppressWarnings("unchecked")
  static <T extends XMLObject> T build(QName name) {
    Bootstrap.init();
    return (T) Configuration.getBuilderFactory().getBuilder(name).buildObject(name);
  }

  public static Assertion assertion() {
    Assertion a = build(Assertion.DEFAULT_ELEMENT_NAME);
    a.setVersion(SAMLVersion.VERSION_20);
    a.setID("_" + UUID.randomUUID());
    a.setIssueInstant(new DateTime());
    return a;
  }

  public static Issuer issuer(String value, String format) {
    Issuer i = build(Issuer.DEFAULT_ELEMENT_NAME);
    i.setValue(value);
    if (format != null) {
      i.setFormat(format);
    }
    return i;
  }

  public static Subject subject(String nameId, String format) {
    Subject s = build(Subject.DEFAULT_ELEMENT_NAME);
    NameID n = build(NameID.DEFAULT_ELEMENT_NAME);
    n.setValue(nameId);
    n.setFormat(format == null ? NameID.UNSPECIFIED : format);
    s.setNameID(n);
    SubjectConfirmation sc = build(SubjectConfirmation.DEFAULT_ELEMENT_NAME);
    sc.setMethod(SubjectConfirmation.METHOD_BEARER);
    s.getSubjectConfirmations().add(sc);
    return s;
  }

  public static Conditions conditions(DateTime notBefore, DateTime notOnOrAfter, String[] audiences) {
    Conditions c = build(Conditions.DEFAULT_ELEMENT_NAME);
    c.setNotBefore(notBefore);
    c.setNotOnOrAfter(notOnOrAfter);
    if (audiences != null) {
      AudienceRestriction ar = build(AudienceRestriction.DEFAULT_ELEMENT_NAME);
      for (String aud : audiences) {
        if (aud != null) {
          Audience au = build(Audience.DEFAULT_ELEMENT_NAME);
          au.setAudienceURI(aud);
          ar.getAudiences().add(au);
        }
      }
      if (!ar.getAudiences().isEmpty()) {
        c.getAudienceRestrictions().add(ar);
      }
    }
    return c;
  }

  public static AuthnStatement authnStatement(DateTime instant, String classRef) {
    AuthnStatement s = build(AuthnStatement.DEFAULT_ELEMENT_NAME);
    s.setAuthnInstant(instant);
    AuthnContext ctx = build(AuthnContext.DEFAULT_ELEMENT_NAME);
    AuthnContextClassRef ref = build(AuthnContextClassRef.DEFAULT_ELEMENT_NAME);
    ref.setAuthnContextClassRef(classRef == null || classRef.isEmpty() || !classRef.contains(":") ? PASSWORD_CTX : classRef);
    ctx.setAuthnContextClassRef(ref);
    s.setAuthnContext(ctx);
    return s;
  }

  public static AttributeStatement attributes(Map<String, String> values) {
    AttributeStatement st = build(AttributeStatement.DEFAULT_ELEMENT_NAME);
    XSStringBuilder sb = (XSStringBuilder) Configuration.getBuilderFactory().getBuilder(XSString.TYPE_NAME);
    for (Map.Entry<String, String> e : values.entrySet()) {
      if (e.getValue() == null) {
        continue;
      }
      Attribute a = build(Attribute.DEFAULT_ELEMENT_NAME);
      a.setName(e.getKey());
      a.setNameFormat(Attribute.URI_REFERENCE);
      XSString v = sb.buildObject(org.opensaml.saml2.core.AttributeValue.DEFAULT_ELEMENT_NAME, XSString.TYPE_NAME);
      v.setValue(e.getValue());
      a.getAttributeValues().add(v);
      st.getAttributes().add(a);
    }
    return st;
  }

  /** An identity assertion with the XSPA attributes; null attribute values are left out. */
  public static Assertion identity(String issuer, String user, int minutes, String[] audiences, String authnCtx,
      String subjectId, String role, String org, String orgId, String pou, Map<String, String> more) {
    Assertion a = assertion();
    a.setIssuer(issuer(issuer, null));
    a.setSubject(subject(user, null));
    DateTime now = new DateTime();
    a.setConditions(conditions(now, now.plusMinutes(minutes <= 0 ? 5 : minutes), audiences));
    a.getAuthnStatements().add(authnStatement(now, authnCtx));
    Map<String, String> attrs = new LinkedHashMap<String, String>();
    attrs.put(XSPA_SUBJECT_ID, subjectId);
    attrs.put(XSPA_ORGANIZATION, org);
    attrs.put(XSPA_ORGANIZATION_ID, orgId);
    attrs.put(HOME_COMMUNITY_ID, ServerXUAConfiguration.getInstance().getHomeCommunityID());
    attrs.put(XACML_ROLE, role);
    attrs.put(XSPA_PURPOSE_OF_USE, pou);
    if (more != null) {
      attrs.putAll(more);
    }
    a.getAttributeStatements().add(attributes(attrs));
    return a;
  }

  /** Signs the assertion; a null certificate or key is taken from the server configuration. */
  public static Element sign(Assertion a, X509Certificate cert, PrivateKey key) throws GeneralSAMLException {
    ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
    if (cert == null) {
      cert = conf.getIssuer_certificate();
    }
    if (key == null) {
      key = conf.getIssuer_signing_key();
    }
    if (cert == null || key == null) {
      throw new GeneralSAMLException("No issuer certificate or signing key configured");
    }
    try {
      DefaultSAMLSigner signer = new DefaultSAMLSigner(null);
      return signer.signAndConvert(a, signer.generateSignature(signer.generateKeyInfo(cert), cert, key));
    } catch (GeneralSAMLException e) {
      throw e;
    } catch (Exception e) {
      throw new GeneralSAMLException(e);
    }
  }

  static String[] audiences(String[] given) {
    return given != null ? given : new String[] {ServerXUAConfiguration.getInstance().getDef_audience()};
  }

  static int lifetime() {
    return ServerXUAConfiguration.getInstance().getAssertion_lifetime();
  }

  static String issuerUri() {
    return ServerXUAConfiguration.getInstance().getIssue_uri();
  }
}
