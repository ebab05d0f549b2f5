// Stand-in for the maker's com.lanbelor.saml.issuer.epsos.IdentityAssertion: signed epSOS HCP identity
// assertions; the role is mapped through the role mapping (<role name="local" epsos="epSOS role"/>).
package com.lanbelor.saml.issuer.epsos;

import com.lanbelor.saml.issuer.TokenFactory;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IdentityAssertion {
  private final ArchiveLogMessage log;
  private Document roleMapping;
  private Element signed;

  public IdentityAssertion(ArchiveLogMessage log) {
    this.log = log;
  }

  public void setXmlRoleMappingFile(Document roleMapping) {
    this.roleMapping = roleMapping;
  }

  public void issue(String user, String nameFormat, String issuer, int lifetime, String[] audiences, String authnMechanism,
      String fullName, String role, String employeeType, String organization, String organizationId, String facilityType,
      String department, String purposeOfUse, X509Certificate cert, PrivateKey key, String onBehalfOf) throws GeneralSAMLException {
    String epsosRole = null;
    if (roleMapping != null) {
      NodeList nl = roleMapping.getElementsByTagName("role");
      for (int i = 0; i < nl.getLength(); i++) {
        Element r = (Element) nl.item(i);
        if (r.getAttribute("name").equals(role)) {
          epsosRole = r.getAttribute("epsos");
        }
      }
    }
    if (epsosRole == null) {
      throw new GeneralSAMLException("The role " + role + " has no epSOS mapping");
    }
    Map<String, String> more = new LinkedHashMap<String, String>();
    more.put("urn:epsos:names:wp3.4:subject:healthcare-facility-type", facilityType);
    more.put("urn:oasis:names:tc:xspa:1.0:environment:locality", department);
    if (log != null) {
      log.addFinest("Issuing an epSOS identity assertion for " + user + " (" + employeeType + ")");
    }
    signed = TokenFactory.sign(TokenFactory.identity(issuer, user, lifetime, audiences, authnMechanism, fullName, epsosRole, organization,
        organizationId, purposeOfUse, more), cert, key);
  }

  public Element getSignedAssertionElement() {
    return signed;
  }
}
