// Stand-in for the maker's com.lanbelor.security.soap.SignatureResult: a verified signature's signer.
package com.lanbelor.security.soap;

import java.security.Principal;
import java.security.cert.X509Certificate;

public class SignatureResult {
  private final X509Certificate certificate;

  public SignatureResult(X509Certificate certificate) {
    this.certificate = certificate;
  }

  public X509Certificate getCertificate() {
    return certificate;
  }

  public Principal getPrincipal() {
    return certificate.getSubjectX500Principal();
  }
}
