// Stand-in for the maker's com.lanbelor.authentication.plugin.handler.IdentityAssertionCreator: a signed
// XSPA identity assertion from a creation request.
package com.lanbelor.authentication.plugin.handler;

import com.lanbelor.authentication.plugin.request.IdentityAssertionCreationRequest;
import com.lanbelor.saml.issuer.TokenFactory;
import com.lanbelor.saml.signer.GeneralSAMLException;

import org.opensaml.saml2.core.Assertion;

public class IdentityAssertionCreator {

  public Assertion createAssertion(IdentityAssertionCreationRequest r) throws GeneralSAMLException {
    Assertion a = TokenFactory.identity(r.getIssuer(), r.getUser(), r.getMinutesValidity(), r.getAudienceRestrictions(),
        r.getAuthnCtxClassReference(), r.getXspaSubject(), r.getXspaRole(), r.getXspaOrganization(), r.getXspaOrganizationId(),
        r.getPurposeOfUse(), null);
    TokenFactory.sign(a, r.getCert(), r.getKey());
    return a;
  }
}
