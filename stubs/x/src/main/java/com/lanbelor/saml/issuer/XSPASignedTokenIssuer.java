// Stand-in for the maker's com.lanbelor.saml.issuer.XSPASignedTokenIssuer: signed XSPA assertions.
package com.lanbelor.saml.issuer;

import com.lanbelor.saml.signer.GeneralSAMLException;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.w3c.dom.Element;

public class XSPASignedTokenIssuer {
  private final ArchiveLogMessage log;
  private Element signed;

  public XSPASignedTokenIssuer(ArchiveLogMessage log) {
    this.log = log;
  }

  public void issue(String issuer, String user, Integer lifetime, String[] audiences, String fullName, String role,
      String organization, String organizationId, String purposeOfUse, X509Certificate cert, PrivateKey key) throws GeneralSAMLException {
    if (log != null) {
      log.addFinest("Issuing an XSPA token for " + user);
    }
    signed = TokenFactory.sign(TokenFactory.identity(issuer, user, lifetime == null ? TokenFactory.lifetime() : lifetime, audiences, null,
        fullName, role, organization, organizationId, purposeOfUse, null), cert, key);
  }

  public Element getSignedElement() {
    return signed;
  }
}
