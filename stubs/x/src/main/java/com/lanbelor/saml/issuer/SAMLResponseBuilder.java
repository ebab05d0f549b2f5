// Stand-in for the maker's com.lanbelor.saml.issuer.SAMLResponseBuilder: an unsigned SAML 2.0
// Response in reply to a request (InResponseTo its ID, addressed to its issuer).
package com.lanbelor.saml.issuer;

import com.melvitro.archive.log.ArchiveLogMessage;

import java.util.UUID;

import org.joda.time.DateTime;
import org.opensaml.common.SAMLVersion;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.core.StatusMessage;

public class SAMLResponseBuilder {

  public Response buildUnsignedResponse(Assertion[] assertions, String inResponseToIssuer, String inResponseToId, String issuer,
      String statusCode, String message, ArchiveLogMessage log) {
    Response r = TokenFactory.build(Response.DEFAULT_ELEMENT_NAME);
    r.setVersion(SAMLVersion.VERSION_20);
    r.setID("_" + UUID.randomUUID());
    r.setIssueInstant(new DateTime());
    r.setInResponseTo(inResponseToId);
    r.setIssuer(TokenFactory.issuer(issuer, null));
    Status s = TokenFactory.build(Status.DEFAULT_ELEMENT_NAME);
    StatusCode sc = TokenFactory.build(StatusCode.DEFAULT_ELEMENT_NAME);
    sc.setValue(statusCode);
    s.setStatusCode(sc);
    if (message != null) {
      StatusMessage sm = TokenFactory.build(StatusMessage.DEFAULT_ELEMENT_NAME);
      sm.setMessage(message);
      s.setStatusMessage(sm);
    }
    r.setStatus(s);
    if (assertions != null) {
      for (Assertion a : assertions) {
        r.getAssertions().add(a);
      }
    }
    if (log != null) {
      log.addFinest("Built a response to " + inResponseToIssuer + " (" + inResponseToId + "): " + statusCode);
    }
    return r;
  }
}
