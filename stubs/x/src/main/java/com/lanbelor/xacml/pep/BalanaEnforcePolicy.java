// Part of the stand-in for the maker's XACML library: decisions by the served Balana engine (a
// SunXACML fork), given the one policy or policy set to apply.
package com.lanbelor.xacml.pep;

import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xml.writer.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.wso2.balana.AbstractPolicy;
import org.wso2.balana.Balana;
import org.wso2.balana.MatchResult;
import org.wso2.balana.PDP;
import org.wso2.balana.PDPConfig;
import org.wso2.balana.Policy;
import org.wso2.balana.PolicySet;
import org.wso2.balana.ctx.AbstractRequestCtx;
import org.wso2.balana.ctx.EvaluationCtx;
import org.wso2.balana.ctx.RequestCtxFactory;
import org.wso2.balana.ctx.ResponseCtx;
import org.wso2.balana.finder.PolicyFinder;
import org.wso2.balana.finder.PolicyFinderModule;
import org.wso2.balana.finder.PolicyFinderResult;
import org.w3c.dom.Element;

public abstract class BalanaEnforcePolicy implements EnforcePolicy {
  private Element response;

  @Override
  public void decide(Element policy, Element request) throws EnforcePolicyException {
    try {
      final AbstractPolicy p = "PolicySet".equals(policy.getLocalName()) ? PolicySet.getInstance(policy) : Policy.getInstance(policy);
      PolicyFinder finder = new PolicyFinder();
      finder.setModules(Collections.<PolicyFinderModule>singleton(new PolicyFinderModule() {
        @Override
        public void init(PolicyFinder f) {
        }

        @Override
        public boolean isRequestSupported() {
          return true;
        }

        @Override
        public PolicyFinderResult findPolicy(EvaluationCtx ctx) {
          MatchResult m = p.match(ctx);
          if (m.getResult() == MatchResult.MATCH) {
            return new PolicyFinderResult(p);
          }
          if (m.getResult() == MatchResult.INDETERMINATE) {
            return new PolicyFinderResult(m.getStatus());
          }
          return new PolicyFinderResult();
        }
      }));
      finder.init();
      PDP pdp = new PDP(new PDPConfig(Balana.getInstance().getPdpConfig().getAttributeFinder(), finder, null));
      ByteArrayOutputStream req = new ByteArrayOutputStream();
      new XmlSerializer().serialize(request, req);
      AbstractRequestCtx ctx = RequestCtxFactory.getFactory().getRequestCtx(new String(req.toByteArray(), StandardCharsets.UTF_8));
      ResponseCtx rc = pdp.evaluate(ctx);
      // answered in the request's XACML version
      String resp = new ResponseCtx(rc.getResults(), ctx.getXacmlVersion()).encode();
      response = new XmlReader().read(resp).getDocumentElement();
    } catch (Exception e) {
      throw new EnforcePolicyException("Unable to decide: " + e.getMessage(), e);
    }
  }

  @Override
  public Element getResponse() {
    return response;
  }
}
