/*
 * Stand-in for the maker's susi enforcement library: XACML policy set handling and enforcement
 * with the Balana PDP (XACML 2.0 request from the configured request attributes).
 */
package com.lanbelor.susi.enforce;

import com.lanbelor.cache.SusiBaseCacheProvider;
import com.lanbelor.exception.info.SExceptionInfoEnforce;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.susi.enforce.cfg.EnforcementCfg;
import com.lanbelor.susi.enforce.cfg.ObligationHandlers;
import com.lanbelor.susi.enforce.obligation.BaseObligationHandler;
import com.lanbelor.susi.security.saml.SAMLAttributeValueResourceContainer;
import com.lanbelor.xacml.pep.PEPResponse;
import com.lanbelor.xml.reader.XmlReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.w3c.dom.NodeList;
import org.wso2.balana.AbstractPolicy;
import org.wso2.balana.PDP;
import org.wso2.balana.PDPConfig;
import org.wso2.balana.Policy;
import org.wso2.balana.PolicySet;
import org.wso2.balana.ctx.EvaluationCtx;
import org.wso2.balana.finder.PolicyFinder;
import org.wso2.balana.finder.PolicyFinderModule;
import org.wso2.balana.finder.PolicyFinderResult;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoPAP;
import com.lanbelor.translog.log.msg.STL;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EnforceUtil {
	private static final String XACML_CTX = "urn:oasis:names:tc:xacml:2.0:context:schema:os";

	private final EnforcementCfg cfg;
	private final String[] ignorePolicies;
	private final STL stl;
	private ObligationHandlers obligationHandlers = new ObligationHandlers();

	public EnforceUtil(EnforcementCfg cfg, STL stl) {
		this(cfg, null, stl);
	}

	/** With the ids of policies (sets) to leave out of the deployed policy. */
	public EnforceUtil(EnforcementCfg cfg, String[] ignorePolicies, STL stl) {
		this.cfg = cfg;
		this.ignorePolicies = ignorePolicies;
		this.stl = stl;
	}

	public void setObligationHandlers(ObligationHandlers obligationHandlers) {
		this.obligationHandlers = obligationHandlers != null ? obligationHandlers : new ObligationHandlers();
	}

	/**
	 * Evaluates the XACML request built from the configured request attributes against the
	 * policy (with its references from the policy cache) in a Balana PDP, and runs the handlers
	 * of the obligations that came with the decision.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public PEPResponse deployPolicyBuildRequestAndEnforce(SusiTransactionInstance trans, Element policy) throws SException {
		try {
			if (ignorePolicies != null)
				for (String id : ignorePolicies)
					removePolicy(policy, id);
			final Element root = resolvePolicyRootElement(cfg.cacheProvider(), policy, stl);
			final PolicyFinder finder = new PolicyFinder();
			PolicyFinderModule module = new PolicyFinderModule() {
				private AbstractPolicy deployed;

				@Override
				public void init(PolicyFinder f) {
					try {
						deployed = "Policy".equals(root.getLocalName()) ? Policy.getInstance(root) : PolicySet.getInstance(root, finder);
					} catch (Exception e) {
						throw new IllegalStateException("unable to read the policy", e);
					}
				}

				@Override
				public boolean isRequestSupported() {
					return true;
				}

				@Override
				public PolicyFinderResult findPolicy(EvaluationCtx ctx) {
					return new PolicyFinderResult(deployed);
				}
			};
			Set modules = new HashSet();
			modules.add(module);
			finder.setModules(modules);
			PDP pdp = new PDP(new PDPConfig(null, finder, null, false));
			String rq = buildRequest(trans);
			stl.debug("XACML request: " + rq);
			String rsp = pdp.evaluate(rq);
			stl.debug("XACML response: " + rsp);
			Element r = new XmlReader().read(rsp.getBytes(StandardCharsets.UTF_8)).getDocumentElement();
			NodeList d = r.getElementsByTagNameNS("*", "Decision");
			String decision = d.getLength() > 0 ? d.item(0).getTextContent().trim() : "Indeterminate";
			List<String> obligations = new ArrayList<String>();
			NodeList os = r.getElementsByTagNameNS("*", "Obligation");
			for (int i = 0; i < os.getLength(); i++)
				obligations.add(((Element) os.item(i)).getAttribute("ObligationId"));
			for (String o : obligations) {
				BaseObligationHandler h = obligationHandlers.get(o);
				if (h != null)
					h.execute(trans);
				else
					stl.warn("no handler for obligation " + o);
			}
			return new PEPResponse(decision, obligations);
		} catch (SException e) {
			throw e;
		} catch (Exception e) {
			throw new SException(SExceptionInfoEnforce.AccessDenied, "enforcement failed: " + e.getMessage(), cfg.buildCfgHierarchyInfo(), e);
		}
	}

	private static void removePolicy(Element e, String id) {
		for (Node n = e.getFirstChild(); n != null;) {
			Node next = n.getNextSibling();
			if (n instanceof Element) {
				Element c = (Element) n;
				if (id.equals(c.getAttribute("PolicySetId")) || id.equals(c.getAttribute("PolicyId")) || id.equals(c.getTextContent().trim())
						&& c.getLocalName().endsWith("IdReference"))
					e.removeChild(c);
				else
					removePolicy(c, id);
			}
			n = next;
		}
	}

	private String buildRequest(SusiTransactionInstance trans) {
		SAMLAttributeValueResourceContainer values = (SAMLAttributeValueResourceContainer) trans.data().getCachedObject("SAMLAttributeResourceContainer");
		StringBuilder subject = new StringBuilder(), resource = new StringBuilder(), action = new StringBuilder(), env = new StringBuilder();
		for (String[] a : cfg.requestAttributes()) {
			Matcher m = PLACEHOLDER.matcher(a[3] != null ? a[3] : "");
			StringBuffer v = new StringBuffer();
			boolean missing = false;
			while (m.find()) {
				Object o = values != null ? values.get(m.group(1)) : null;
				if (o == null)
					o = trans.data().getCachedObject(m.group(1));
				missing |= o == null;
				m.appendReplacement(v, Matcher.quoteReplacement(o != null ? escape(o.toString()) : ""));
			}
			m.appendTail(v);
			if (missing)
				continue;
			String attr = "<Attribute AttributeId=\"" + a[1] + "\" DataType=\"" + a[2] + "\"><AttributeValue>" + v + "</AttributeValue></Attribute>";
			("Subject".equals(a[0]) ? subject : "Resource".equals(a[0]) ? resource : "Action".equals(a[0]) ? action : env).append(attr);
		}
		return "<Request xmlns=\"" + XACML_CTX + "\"><Subject>" + subject + "</Subject><Resource>" + resource + "</Resource><Action>" + action
				+ "</Action><Environment>" + env + "</Environment></Request>";
	}

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The PolicySet (any depth) whose PolicySetId starts with the prefix; null when none. */
	public static Element getSinglePolicySet(Element root, String prefix, boolean mandatory, String location) throws SException {
		Element found = find(root, prefix);
		if (found == null && mandatory)
			throw new SException(SExceptionInfoPAP.InvalidXACMLPolicySet, "no PolicySet " + prefix + "*", location);
		return found;
	}

	private static Element find(Element e, String prefix) {
		if ("PolicySet".equals(e.getLocalName()) && e.getAttribute("PolicySetId").startsWith(prefix))
			return e;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) {
				Element f = find((Element) n, prefix);
				if (f != null)
					return f;
			}
		return null;
	}

	/**
	 * The policy set with its PolicySetIdReference children replaced by the policy sets the
	 * cache provider holds under those ids (kept as they are when it holds none).
	 */
	public static Element resolvePolicyRootElement(SusiBaseCacheProvider cache, Element policy, STL stl) throws SException {
		if (cache == null)
			return policy;
		for (Node n = policy.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && "PolicySetIdReference".equals(n.getLocalName())) {
				Object ref = cache.get(n.getTextContent().trim());
				if (ref instanceof Element) {
					Node imported = policy.getOwnerDocument().importNode((Element) ref, true);
					policy.replaceChild(imported, n);
					n = imported;
				} else
					stl.debug("policy reference " + n.getTextContent().trim() + " not in the cache");
			}
		return policy;
	}
}
