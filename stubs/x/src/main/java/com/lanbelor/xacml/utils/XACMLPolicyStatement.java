// Stand-in for the maker's com.lanbelor.xacml.utils.XACMLPolicyStatement: XACMLPolicyStatements (SAML
// 2.0 profile of XACML 2.0) and signed assertions carrying one (OpenSAML 2).
package com.lanbelor.xacml.utils;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.issuer.TokenFactory;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.joda.time.DateTime;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Statement;
import org.opensaml.xacml.policy.PolicySetType;
import org.opensaml.xacml.policy.PolicyType;
import org.opensaml.xacml.profile.saml.XACMLPolicyStatementType;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.XMLObjectBuilder;
import org.opensaml.xml.Configuration;
import org.w3c.dom.Element;

public class XACMLPolicyStatement {
  private final ArchiveLogMessage log;

  public XACMLPolicyStatement(ArchiveLogMessage log) {
    this.log = log;
  }

  @SuppressWarnings("unchecked")
  public XACMLPolicyStatementType createPolicyStatement(Element[] policies) throws XACMLUtilsException {
    try {
      TokenFactory.assertion();
      XMLObjectBuilder<XACMLPolicyStatementType> b = Configuration.getBuilderFactory().getBuilder(XACMLPolicyStatementType.TYPE_NAME_XACML20);
      XACMLPolicyStatementType st = b.buildObject(Statement.DEFAULT_ELEMENT_NAME, XACMLPolicyStatementType.TYPE_NAME_XACML20);
      for (Element p : policies) {
        XMLObject o = SAML2Utils.fromElement(p);
        if (o instanceof PolicyType) {
          st.getPolicies().add((PolicyType) o);
        } else if (o instanceof PolicySetType) {
          st.getPolicySets().add((PolicySetType) o);
        } else {
          throw new XACMLUtilsException("Not an XACML 2.0 policy or policy set: " + p.getLocalName());
        }
      }
      return st;
    } catch (XACMLUtilsException e) {
      throw e;
    } catch (Exception e) {
      throw new XACMLUtilsException(e);
    }
  }

  public Element createSignedXACMLPolicyAssertion(Element[] policies, X509Certificate cert, PrivateKey key, String issuer,
      String policyRepositoryUri, int lifetime) throws XACMLUtilsException {
    try {
      Assertion a = TokenFactory.assertion();
      a.setIssuer(TokenFactory.issuer(issuer, null));
      DateTime now = new DateTime();
      a.setConditions(TokenFactory.conditions(now, now.plusMinutes(lifetime), new String[] {policyRepositoryUri}));
      a.getStatements().add(createPolicyStatement(policies));
      if (log != null) {
        log.addFinest("Signing a policy assertion with " + policies.length + " policies");
      }
      return TokenFactory.sign(a, cert, key);
    } catch (XACMLUtilsException e) {
      throw e;
    } catch (Exception e) {
      throw new XACMLUtilsException(e);
    }
  }
}
