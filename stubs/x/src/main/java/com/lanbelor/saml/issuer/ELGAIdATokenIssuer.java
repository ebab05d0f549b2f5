// Stand-in for the maker's com.lanbelor.saml.issuer.ELGAIdATokenIssuer: signed ELGA identity
// assertions; the issuing authority is the Issuer's NameQualifier.
package com.lanbelor.saml.issuer;

import com.lanbelor.saml.signer.GeneralSAMLException;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.opensaml.saml2.core.Assertion;
import org.w3c.dom.Element;

public class ELGAIdATokenIssuer {
  private final ArchiveLogMessage log;

  public ELGAIdATokenIssuer(ArchiveLogMessage log) {
    this.log = log;
  }

  public Element issue(String user, String fullName, String role, String organization, String organizationId, String purposeOfUse,
      X509Certificate cert, PrivateKey key, String[] audiences, String issuingAuthority) throws GeneralSAMLException {
    if (log != null) {
      log.addFinest("Issuing an ELGA identity assertion for " + user);
    }
    return issueElga(user, fullName, role, organization, organizationId, purposeOfUse, cert, key, audiences, issuingAuthority);
  }

  static Element issueElga(String user, String fullName, String role, String organization, String organizationId, String purposeOfUse,
      X509Certificate cert, PrivateKey key, String[] audiences, String issuingAuthority) throws GeneralSAMLException {
    Assertion a = TokenFactory.identity(TokenFactory.issuerUri(), user, TokenFactory.lifetime(), TokenFactory.audiences(audiences), null,
        fullName, role, organization, organizationId, purposeOfUse, null);
    if (issuingAuthority != null) {
      a.getIssuer().setNameQualifier(issuingAuthority);
    }
    return TokenFactory.sign(a, cert, key);
  }
}
