/*
 * Stand-in for the maker's susi security library: a configured value for an assertion. The value
 * is what its child value resolver (e.g. WSTValueResolver) resolves, else the attribute "value"
 * (or the text) with each ${name} replaced by the value of that name in the transaction's
 * SAMLAttributeResourceContainer (or in a token issuer's own container). The attribute "name"
 * (default: the key) names the SAML attribute it fills.
 */
package com.lanbelor.susi.security.cfg;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.security.cfg.resolver.SAMLResolverRq;
import com.lanbelor.susi.security.saml.SAMLAttributeValueResourceContainer;
import com.lanbelor.translog.log.msg.STL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SAMLAttributeResource extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	public String attributeName() {
		return getAttrVal("name", getKey());
	}

	public String resolveValue(SusiTransactionData data, STL stl) throws SException {
		return resolveValue(data, new SAMLResolverRq(false, getAttrValBool("mandatory", true), null, null), stl);
	}

	public String resolveValue(SusiTransactionData data, SAMLAttributeValueResourceContainer values, STL stl) throws SException {
		return resolveValue(data, new SAMLResolverRq(false, getAttrValBool("mandatory", true), null, null), values, stl);
	}

	public String resolveValue(SusiTransactionData data, SAMLResolverRq rq, STL stl) throws SException {
		return resolveValue(data, rq, (SAMLAttributeValueResourceContainer) data.getCachedObject("SAMLAttributeResourceContainer"), stl);
	}

	private String resolveValue(SusiTransactionData data, SAMLResolverRq rq, SAMLAttributeValueResourceContainer values, STL stl) throws SException {
		for (CodeObject c : getChilds())
			if (c instanceof ValueResolverBase)
				return ((ValueResolverBase<?>) c).resolveValue(data, null, stl);
		String template = getAttrVal("value", getValue());
		if (template == null)
			return null;
		StringBuffer out = new StringBuffer();
		Matcher m = PLACEHOLDER.matcher(template);
		while (m.find()) {
			Object v = values != null ? values.get(m.group(1)) : null;
			if (v == null) {
				if (rq.mandatory())
					throw new SException(SExceptionInfoSTS.UnableToResolveValue, "no value for " + m.group(1), buildCfgHierarchyInfo());
				return null;
			}
			m.appendReplacement(out, Matcher.quoteReplacement(v.toString()));
		}
		m.appendTail(out);
		return out.toString();
	}
}
