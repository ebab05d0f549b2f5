// Stand-in for the maker's com.lanbelor.saml.issuer.XUA_PLUSPLUS_TokenIssuer: signed XUA assertions
// with the XSPA subject attributes.
package com.lanbelor.saml.issuer;

import com.lanbelor.saml.signer.GeneralSAMLException;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.w3c.dom.Element;

public class XUA_PLUSPLUS_TokenIssuer {
  private final ArchiveLogMessage log;

  public XUA_PLUSPLUS_TokenIssuer(ArchiveLogMessage log) {
    this.log = log;
  }

  public Element issue(String user, String displayName, String role, String organization, String organizationId,
      String purposeOfUse, X509Certificate cert, PrivateKey key, String[] audiences) throws GeneralSAMLException {
    if (log != null) {
      log.addFinest("Issuing an XUA++ token for " + user);
    }
    return TokenFactory.sign(TokenFactory.identity(TokenFactory.issuerUri(), user, TokenFactory.lifetime(), TokenFactory.audiences(audiences),
        null, displayName, role, organization, organizationId, purposeOfUse, null), cert, key);
  }
}
