/*
 * Stand-in for the maker's susi enforcement library: XACML policy set handling.
 */
package com.lanbelor.susi.enforce;

import com.lanbelor.cache.SusiBaseCacheProvider;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoPAP;
import com.lanbelor.translog.log.msg.STL;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EnforceUtil {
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
