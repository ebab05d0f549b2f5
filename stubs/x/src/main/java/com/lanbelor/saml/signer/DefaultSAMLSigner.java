// Stand-in for the maker's com.lanbelor.saml.signer.DefaultSAMLSigner: enveloped RSA-SHA256
// signatures (exclusive c14n) of SAML objects with OpenSAML 2.
package com.lanbelor.saml.signer;

import com.lanbelor.saml.Bootstrap;
import com.lanbelor.saml.SAML2Utils;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.opensaml.xml.Configuration;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.opensaml.xml.security.keyinfo.KeyInfoHelper;
import org.opensaml.xml.signature.KeyInfo;
import org.opensaml.xml.signature.SignableXMLObject;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureConstants;
import org.opensaml.xml.signature.SignatureException;
import org.opensaml.xml.signature.Signer;
import org.w3c.dom.Element;

public class DefaultSAMLSigner {
  private final ArchiveLogMessage log;

  public DefaultSAMLSigner(ArchiveLogMessage log) {
    this.log = log;
    Bootstrap.init();
  }

  public KeyInfo generateKeyInfo(X509Certificate cert) throws GeneralSAMLException {
    try {
      KeyInfo ki = (KeyInfo) Configuration.getBuilderFactory().getBuilder(KeyInfo.DEFAULT_ELEMENT_NAME).buildObject(KeyInfo.DEFAULT_ELEMENT_NAME);
      KeyInfoHelper.addCertificate(ki, cert);
      return ki;
    } catch (Exception e) {
      throw new GeneralSAMLException(e);
    }
  }

  public Signature generateSignature(KeyInfo keyInfo, X509Certificate cert, PrivateKey key) {
    BasicX509Credential cred = new BasicX509Credential();
    cred.setEntityCertificate(cert);
    cred.setPrivateKey(key);
    Signature sig = (Signature) Configuration.getBuilderFactory().getBuilder(Signature.DEFAULT_ELEMENT_NAME).buildObject(Signature.DEFAULT_ELEMENT_NAME);
    sig.setSigningCredential(cred);
    sig.setSignatureAlgorithm(SignatureConstants.ALGO_ID_SIGNATURE_RSA_SHA256);
    sig.setCanonicalizationAlgorithm(SignatureConstants.ALGO_ID_C14N_EXCL_OMIT_COMMENTS);
    sig.setKeyInfo(keyInfo);
    return sig;
  }

  /** Signs the object (which must have no DOM yet) and returns its signed DOM. */
  public Element signAndConvert(SignableXMLObject object, Signature signature) throws SignatureException, GeneralSAMLException {
    if (object.getSignature() != signature) {
      object.setSignature(signature);
    }
    Element e = SAML2Utils.toElement(object);
    Signer.signObject(signature);
    if (log != null && log.shouldLogFinest()) {
      log.addFinest("Signed " + object.getElementQName());
    }
    return e;
  }

  /** A credential of a certificate (used to check signatures). */
  public static Credential credential(X509Certificate cert) {
    return SecurityHelper.getSimpleCredential(cert.getPublicKey(), null);
  }
}
