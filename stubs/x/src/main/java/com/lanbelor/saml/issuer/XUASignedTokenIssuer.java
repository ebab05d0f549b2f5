// Stand-in for the maker's com.lanbelor.saml.issuer.XUASignedTokenIssuer: IHE XUA assertions and their
// parts (OpenSAML 2).
package com.lanbelor.saml.issuer;

import com.lanbelor.saml.signer.GeneralSAMLException;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.joda.time.DateTime;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.AuthnStatement;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.Subject;
import org.w3c.dom.Element;

public class XUASignedTokenIssuer {
  private final ArchiveLogMessage log;

  public XUASignedTokenIssuer(ArchiveLogMessage log) {
    this.log = log;
  }

  public Element createXUAToken(String issuer, String subject, String subjectFormat, String issuerFormat, int lifetime,
      X509Certificate cert, PrivateKey key, String[] audiences) throws GeneralSAMLException {
    Assertion a = createAssertion();
    a.setIssuer(createIssuer(issuer, issuerFormat));
    a.setSubject(createSubject(subject, subjectFormat));
    DateTime now = new DateTime();
    a.setConditions(createCondition(now, now.plusMinutes(lifetime), audiences));
    a.getAuthnStatements().add(createAuthnStatement(now));
    if (log != null) {
      log.addFinest("Issuing an XUA token for " + subject);
    }
    return TokenFactory.sign(a, cert, key);
  }

  public Assertion createAssertion() {
    return TokenFactory.assertion();
  }

  public Subject createSubject(String nameId, String format) {
    return TokenFactory.subject(nameId, format);
  }

  public Issuer createIssuer(String value, String format) {
    return TokenFactory.issuer(value, format);
  }

  public Conditions createCondition(DateTime notBefore, DateTime notOnOrAfter, String[] audiences) {
    return TokenFactory.conditions(notBefore, notOnOrAfter, audiences);
  }

  public AuthnStatement createAuthnStatement(DateTime instant) {
    return TokenFactory.authnStatement(instant, null);
  }
}
