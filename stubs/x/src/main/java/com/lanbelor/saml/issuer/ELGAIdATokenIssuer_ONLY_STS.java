// Stand-in for the maker's com.lanbelor.saml.issuer.ELGAIdATokenIssuer_ONLY_STS: the ELGA identity
// assertion as the STS alone issues it (logging to log4j).
package com.lanbelor.saml.issuer;

import com.lanbelor.saml.signer.GeneralSAMLException;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class ELGAIdATokenIssuer_ONLY_STS {
  private final Logger log;

  public ELGAIdATokenIssuer_ONLY_STS(Logger log) {
    this.log = log;
  }

  public Element issue(String user, String fullName, String role, String organization, String organizationId, String purposeOfUse,
      X509Certificate cert, PrivateKey key, String[] audiences, String issuingAuthority) throws GeneralSAMLException {
    if (log != null) {
      log.debug("Issuing an ELGA identity assertion for " + user);
    }
    return ELGAIdATokenIssuer.issueElga(user, fullName, role, organization, organizationId, purposeOfUse, cert, key, audiences, issuingAuthority);
  }
}
