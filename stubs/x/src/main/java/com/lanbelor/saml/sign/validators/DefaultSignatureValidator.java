// Stand-in for the maker's com.lanbelor.saml.sign.validators.DefaultSignatureValidator: a SAML
// object's signature must follow the SAML profile and verify with one of the trusted certificates.
package com.lanbelor.saml.sign.validators;

import com.lanbelor.saml.signer.DefaultSAMLSigner;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.cert.X509Certificate;

import org.opensaml.security.SAMLSignatureProfileValidator;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureValidator;
import org.opensaml.xml.validation.ValidationException;

public class DefaultSignatureValidator {
  private final ArchiveLogMessage log;

  public DefaultSignatureValidator(ArchiveLogMessage log) {
    this.log = log;
  }

  public void validate(Signature signature, X509Certificate[] trusted) throws ValidationException {
    if (signature == null) {
      throw new ValidationException("The object is not signed");
    }
    new SAMLSignatureProfileValidator().validate(signature);
    if (trusted != null) {
      for (X509Certificate c : trusted) {
        try {
          new SignatureValidator(DefaultSAMLSigner.credential(c)).validate(signature);
          if (log != null) {
            log.addFinest("Signature verified with " + c.getSubjectX500Principal());
          }
          return;
        } catch (ValidationException e) {
          // try the next certificate
        }
      }
    }
    throw new ValidationException("The signature does not verify with any trusted certificate");
  }
}
