// Stand-in for the maker's com.lanbelor.security.soap.SoapSecurity: the WS-Security header of a SOAP
// envelope (OASIS WSS 1.0). Checks UsernameToken passwords (digest or text) against the password the
// callback handler gives for the user (a wss4j WSPasswordCallback), wsu:Timestamp expiry and XML
// signatures (JDK XML digital signature API; the signer's certificate comes from the KeyInfo or a
// referenced BinarySecurityToken and, when trusted certificates are given, must be one of them).
// It also adds these items to an envelope.
package com.lanbelor.security.soap;

import com.lanbelor.saml.SAML2Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.wss4j.common.ext.WSPasswordCallback;
import org.joda.time.DateTime;
import org.opensaml.saml2.core.Assertion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapSecurity {
  public static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  public static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
  private static final String DS = XMLSignature.XMLNS;
  private static final String SAML2 = "urn:oasis:names:tc:SAML:2.0:assertion";
  private static final String PW_DIGEST = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest";
  private static final String PW_TEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";
  private static final String B64 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";

  private CallbackHandler callback;
  private List<SignatureResult> signatureResult = new ArrayList<SignatureResult>();
  private TimestampResult timestampResult;
  private UsernameTokenResult usernameTokenResult;

  public static Document toDocument(SOAPMessage message) throws SOAPException {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      message.writeTo(baos);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(baos.toByteArray()));
    } catch (SOAPException e) {
      throw e;
    } catch (Exception e) {
      throw new SOAPException(e);
    }
  }

  public static SOAPMessage toSoap(Document doc) throws SOAPException {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(baos));
      boolean soap12 = SOAPConstants.URI_NS_SOAP_1_2_ENVELOPE.equals(doc.getDocumentElement().getNamespaceURI());
      MimeHeaders headers = new MimeHeaders();
      headers.addHeader("Content-Type", soap12 ? "application/soap+xml" : "text/xml");
      return MessageFactory.newInstance(soap12 ? SOAPConstants.SOAP_1_2_PROTOCOL : SOAPConstants.SOAP_1_1_PROTOCOL)
          .createMessage(headers, new ByteArrayInputStream(baos.toByteArray()));
    } catch (SOAPException e) {
      throw e;
    } catch (Exception e) {
      throw new SOAPException(e);
    }
  }

  public void setCallback(CallbackHandler callback) {
    this.callback = callback;
  }

  public List<SignatureResult> getSignatureResult() {
    return signatureResult;
  }

  public TimestampResult getTimestampResult() {
    return timestampResult;
  }

  public UsernameTokenResult getUsernameTokenResult() {
    return usernameTokenResult;
  }

  /** Checks the header; a signer must be one of the given certificates when any are given. */
  public void verifySecurityHeader(Document doc, X509Certificate... trusted) throws SoapSecurityException {
    verifySecurityHeader(doc, trusted, trusted != null && trusted.length > 0);
  }

  /** Checks the header; with checkTrust, a signer must be one of the trusted certificates. */
  public void verifySecurityHeader(Document doc, X509Certificate[] trusted, boolean checkTrust) throws SoapSecurityException {
    signatureResult = new ArrayList<SignatureResult>();
    timestampResult = null;
    usernameTokenResult = null;
    Element sec = securityHeader(doc, false);
    if (sec == null) {
      throw new SoapSecurityException("No wsse:Security header found");
    }
    markIds(doc.getDocumentElement());
    for (Element e : children(sec)) {
      String ns = e.getNamespaceURI();
      String name = e.getLocalName();
      if (WSU.equals(ns) && "Timestamp".equals(name)) {
        checkTimestamp(e);
      } else if (WSSE.equals(ns) && "UsernameToken".equals(name)) {
        checkUsernameToken(e);
      } else if (DS.equals(ns) && "Signature".equals(name)) {
        X509Certificate cert = checkSignature(e);
        if (checkTrust && trusted != null && !contains(trusted, cert)) {
          throw new SoapSecurityException("The signer " + cert.getSubjectX500Principal() + " is not trusted");
        }
        signatureResult.add(new SignatureResult(cert));
      }
    }
  }

  private static boolean contains(X509Certificate[] certs, X509Certificate cert) {
    for (X509Certificate c : certs) {
      if (c != null && c.equals(cert)) {
        return true;
      }
    }
    return false;
  }

  private void checkTimestamp(Element ts) throws SoapSecurityException {
    DateTime created = null;
    DateTime expires = null;
    for (Element e : children(ts)) {
      if ("Created".equals(e.getLocalName())) {
        created = new DateTime(e.getTextContent().trim());
      } else if ("Expires".equals(e.getLocalName())) {
        expires = new DateTime(e.getTextContent().trim());
      }
    }
    if (expires != null && expires.isBeforeNow()) {
      throw new SoapSecurityException("The message has expired (" + expires + ")");
    }
    timestampResult = new TimestampResult(created, expires);
  }

  private void checkUsernameToken(Element ut) throws SoapSecurityException {
    String user = null;
    String password = null;
    String type = PW_TEXT;
    String nonce = null;
    String created = null;
    for (Element e : children(ut)) {
      String name = e.getLocalName();
      if ("Username".equals(name)) {
        user = e.getTextContent().trim();
      } else if ("Password".equals(name)) {
        password = e.getTextContent().trim();
        if (!e.getAttribute("Type").isEmpty()) {
          type = e.getAttribute("Type");
        }
      } else if ("Nonce".equals(name)) {
        nonce = e.getTextContent().trim();
      } else if ("Created".equals(name)) {
        created = e.getTextContent().trim();
      }
    }
    if (user == null || password == null) {
      throw new SoapSecurityException("Incomplete UsernameToken");
    }
    if (callback == null) {
      throw new SoapSecurityException("No callback handler to check the password of " + user);
    }
    WSPasswordCallback cb = new WSPasswordCallback(user, WSPasswordCallback.USERNAME_TOKEN);
    try {
      callback.handle(new Callback[] {cb});
    } catch (Exception e) {
      throw new SoapSecurityException("The security token could not be authenticated: " + e.getMessage(), e);
    }
    String expected = cb.getPassword();
    if (expected == null) {
      throw new SoapSecurityException("The security token could not be authenticated");
    }
    String given = password;
    if (PW_DIGEST.equals(type)) {
      expected = digest(nonce == null ? new byte[0] : Base64.getDecoder().decode(nonce), created, expected);
    }
    if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), given.getBytes(StandardCharsets.UTF_8))) {
      throw new SoapSecurityException("The security token could not be authenticated");
    }
    usernameTokenResult = new UsernameTokenResult(user);
  }

  private static String digest(byte[] nonce, String created, String password) {
    try {
      MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
      sha1.update(nonce);
      if (created != null) {
        sha1.update(created.getBytes(StandardCharsets.UTF_8));
      }
      sha1.update(password.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(sha1.digest());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private X509Certificate checkSignature(Element sig) throws SoapSecurityException {
    final X509Certificate[] found = new X509Certificate[1];
    KeySelector selector = new KeySelector() {
      @Override
      public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) throws KeySelectorException {
        X509Certificate c = certificateOf(sig);
        if (c == null) {
          throw new KeySelectorException("No certificate in the signature's KeyInfo");
        }
        found[0] = c;
        final Key k = c.getPublicKey();
        return () -> k;
      }
    };
    try {
      DOMValidateContext ctx = new DOMValidateContext(selector, sig);
      ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
      XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
      if (!signature.validate(ctx)) {
        throw new SoapSecurityException("The signature is not valid");
      }
      return found[0];
    } catch (SoapSecurityException e) {
      throw e;
    } catch (Exception e) {
      throw new SoapSecurityException("Unable to check the signature: " + e.getMessage(), e);
    }
  }

  private static X509Certificate certificateOf(Element sig) {
    try {
      NodeList certs = sig.getElementsByTagNameNS(DS, "X509Certificate");
      String b64 = null;
      if (certs.getLength() > 0) {
        b64 = certs.item(0).getTextContent();
      } else {
        NodeList refs = sig.getElementsByTagNameNS(WSSE, "Reference");
        if (refs.getLength() > 0) {
          String uri = ((Element) refs.item(0)).getAttribute("URI");
          Element bst = byId(sig.getOwnerDocument().getDocumentElement(), uri.startsWith("#") ? uri.substring(1) : uri);
          if (bst != null) {
            b64 = bst.getTextContent();
          }
        }
      }
      if (b64 == null) {
        return null;
      }
      byte[] der = Base64.getMimeDecoder().decode(b64.trim());
      return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    } catch (Exception e) {
      return null;
    }
  }

  private static Element byId(Element root, String id) {
    if (id.equals(root.getAttributeNS(WSU, "Id")) || id.equals(root.getAttribute("ID")) || id.equals(root.getAttribute("Id"))) {
      return root;
    }
    for (Element c : children(root)) {
      Element f = byId(c, id);
      if (f != null) {
        return f;
      }
    }
    return null;
  }

  /** Makes wsu:Id, ID and Id attributes usable as same-document references. */
  private static void markIds(Element e) {
    if (e.hasAttributeNS(WSU, "Id")) {
      e.setIdAttributeNS(WSU, "Id", true);
    }
    if (e.hasAttribute("ID")) {
      e.setIdAttribute("ID", true);
    }
    if (e.hasAttribute("Id")) {
      e.setIdAttribute("Id", true);
    }
    for (Element c : children(e)) {
      markIds(c);
    }
  }

  public List<Element> getSAML2Assertions(Document doc) {
    List<Element> result = new ArrayList<Element>();
    Element sec = securityHeader(doc, false);
    if (sec != null) {
      for (Element e : children(sec)) {
        if (SAML2.equals(e.getNamespaceURI()) && "Assertion".equals(e.getLocalName())) {
          result.add(e);
        }
      }
    }
    return result;
  }

  /** Signs the SOAP body (exclusive c14n, RSA-SHA256); the certificate goes into the KeyInfo. */
  public Document signBody(Document doc, X509Certificate cert, PrivateKey key) throws SoapSecurityException {
    try {
      Element body = child(doc.getDocumentElement(), "Body");
      String id = body.getAttributeNS(WSU, "Id");
      if (id.isEmpty()) {
        id = "Body-" + UUID.randomUUID();
        body.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsu", WSU);
        body.setAttributeNS(WSU, "wsu:Id", id);
      }
      body.setIdAttributeNS(WSU, "Id", true);
      Element sec = securityHeader(doc, true);
      XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
      Reference ref = fac.newReference("#" + id, fac.newDigestMethod(DigestMethod.SHA256, null),
          Collections.singletonList(fac.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)), null, null);
      SignedInfo si = fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
          fac.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null), Collections.singletonList(ref));
      KeyInfoFactory kif = fac.getKeyInfoFactory();
      KeyInfo ki = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(cert))));
      DOMSignContext ctx = new DOMSignContext(key, sec);
      ctx.setDefaultNamespacePrefix("ds");
      fac.newXMLSignature(si, ki).sign(ctx);
      return doc;
    } catch (Exception e) {
      throw new SoapSecurityException("Unable to sign the body: " + e.getMessage(), e);
    }
  }

  /** Adds a UsernameToken with a password digest (SHA-1 of nonce, created and password). */
  public Document addUsernameTokenDigest(Document doc, String user, String password) throws SoapSecurityException {
    Element sec = securityHeader(doc, true);
    byte[] nonce = new byte[16];
    new SecureRandom().nextBytes(nonce);
    String created = new DateTime(org.joda.time.DateTimeZone.UTC).toString();
    Element ut = doc.createElementNS(WSSE, "wsse:UsernameToken");
    ut.setAttributeNS(WSU, "wsu:Id", "UsernameToken-" + UUID.randomUUID());
    append(ut, WSSE, "wsse:Username", user);
    append(ut, WSSE, "wsse:Password", digest(nonce, created, password)).setAttribute("Type", PW_DIGEST);
    append(ut, WSSE, "wsse:Nonce", Base64.getEncoder().encodeToString(nonce)).setAttribute("EncodingType", B64);
    append(ut, WSU, "wsu:Created", created);
    sec.appendChild(ut);
    return doc;
  }

  /** Adds a wsu:Timestamp valid for the given seconds. */
  public Document addTimestamp(Document doc, int seconds) {
    Element sec = securityHeader(doc, true);
    DateTime now = new DateTime(org.joda.time.DateTimeZone.UTC);
    Element ts = doc.createElementNS(WSU, "wsu:Timestamp");
    ts.setAttributeNS(WSU, "wsu:Id", "TS-" + UUID.randomUUID());
    append(ts, WSU, "wsu:Created", now.toString());
    append(ts, WSU, "wsu:Expires", now.plusSeconds(seconds).toString());
    sec.insertBefore(ts, sec.getFirstChild());
    return doc;
  }

  public Document addSamlToken(Document doc, Assertion assertion) throws SoapSecurityException {
    try {
      Element sec = securityHeader(doc, true);
      sec.appendChild(doc.importNode(SAML2Utils.toElement(assertion), true));
      return doc;
    } catch (Exception e) {
      throw new SoapSecurityException("Unable to add the assertion: " + e.getMessage(), e);
    }
  }

  private static Element append(Element parent, String ns, String qname, String text) {
    Element e = parent.getOwnerDocument().createElementNS(ns, qname);
    e.setTextContent(text);
    parent.appendChild(e);
    return e;
  }

  private static Element securityHeader(Document doc, boolean create) {
    Element env = doc.getDocumentElement();
    Element header = child(env, "Header");
    if (header == null) {
      if (!create) {
        return null;
      }
      header = doc.createElementNS(env.getNamespaceURI(), env.getPrefix() == null ? "Header" : env.getPrefix() + ":Header");
      env.insertBefore(header, env.getFirstChild());
    }
    for (Element e : children(header)) {
      if (WSSE.equals(e.getNamespaceURI()) && "Security".equals(e.getLocalName())) {
        return e;
      }
    }
    if (!create) {
      return null;
    }
    Element sec = doc.createElementNS(WSSE, "wsse:Security");
    sec.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsu", WSU);
    header.appendChild(sec);
    return sec;
  }

  private static Element child(Element parent, String localName) {
    for (Element e : children(parent)) {
      if (localName.equals(e.getLocalName())) {
        return e;
      }
    }
    return null;
  }

  private static List<Element> children(Element parent) {
    List<Element> l = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        l.add((Element) n);
      }
    }
    return l;
  }
}
