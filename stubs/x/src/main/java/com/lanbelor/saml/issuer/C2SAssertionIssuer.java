// Stand-in for the maker's com.lanbelor.saml.issuer.C2SAssertionIssuer: signed XSPA assertions with the
// user's NPI from the npi mapping (<mapping uid="user" npi="..."/> elements).
package com.lanbelor.saml.issuer;

import com.lanbelor.saml.signer.GeneralSAMLException;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.util.Collections;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class C2SAssertionIssuer {
  public static final String NPI = "urn:oasis:names:tc:xspa:2.0:subject:npi";
  private final ArchiveLogMessage log;
  private Element signed;

  public C2SAssertionIssuer(ArchiveLogMessage log) {
    this.log = log;
  }

  public void issue(String issuer, String user, int lifetime, String[] audiences, String fullName, String role, String organization,
      String organizationId, String purposeOfUse, Document npiMapping) throws GeneralSAMLException {
    String npi = null;
    NodeList nl = npiMapping.getElementsByTagName("mapping");
    for (int i = 0; i < nl.getLength(); i++) {
      Element m = (Element) nl.item(i);
      if (user.equals(m.getAttribute("uid"))) {
        npi = m.getAttribute("npi");
      }
    }
    if (npi == null) {
      throw new GeneralSAMLException("No NPI mapped for " + user);
    }
    if (log != null) {
      log.addFinest("Issuing a Consent 2 Share assertion for " + user);
    }
    signed = TokenFactory.sign(TokenFactory.identity(issuer, user, lifetime, audiences, null, fullName, role, organization, organizationId,
        purposeOfUse, Collections.singletonMap(NPI, npi)), null, null);
  }

  public Element getSignedElement() {
    return signed;
  }
}
