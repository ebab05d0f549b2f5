// Stand-in for the maker's com.lanbelor.saml.validators.DefaultSAMLAssertionValidator: an assertion
// must be signed by a trusted certificate and be within its validity window.
package com.lanbelor.saml.validators;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.sign.validators.DefaultSignatureValidator;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.cert.X509Certificate;

import org.joda.time.DateTime;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Audience;
import org.opensaml.saml2.core.AudienceRestriction;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.xml.validation.ValidationException;
import org.w3c.dom.Element;

public class DefaultSAMLAssertionValidator {
  private final ArchiveLogMessage log;

  public DefaultSAMLAssertionValidator(ArchiveLogMessage log) {
    this.log = log;
  }

  public void validate(Assertion assertion, X509Certificate[] trusted) throws ValidationException {
    SAML2Utils.validateSchema(assertion);
    new DefaultSignatureValidator(log).validate(assertion.getSignature(), trusted);
    Conditions c = assertion.getConditions();
    DateTime now = new DateTime();
    if (c != null && c.getNotBefore() != null && now.plusMinutes(1).isBefore(c.getNotBefore())) {
      throw new ValidationException("The assertion is not yet valid");
    }
    if (c != null && c.getNotOnOrAfter() != null && !now.isBefore(c.getNotOnOrAfter())) {
      throw new ValidationException("The assertion has expired");
    }
  }

  public void validate(Element assertion, X509Certificate[] trusted) throws ValidationException {
    try {
      validate((Assertion) SAML2Utils.fromElement(assertion), trusted);
    } catch (ValidationException e) {
      throw e;
    } catch (Exception e) {
      throw new ValidationException(e);
    }
  }

  public void checkAudienceRestrictionIsIn(Assertion assertion, String audience) throws ValidationException {
    if (assertion.getConditions() != null) {
      for (AudienceRestriction ar : assertion.getConditions().getAudienceRestrictions()) {
        for (Audience a : ar.getAudiences()) {
          if (a.getAudienceURI() != null && a.getAudienceURI().equals(audience)) {
            return;
          }
        }
      }
    }
    throw new ValidationException("The assertion is not meant for " + audience);
  }
}
