/*
 * Stand-in for the maker's susi security library: resolves a value of the first validated
 * assertion of the transaction (security header): the SAML attribute named by attributeName, or
 * the subject NameID when attributeName is "SubjectNameID".
 */
package com.lanbelor.susi.security.cfg.resolver;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.susi.core.resolver.SusiValuesResolver;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.security.saml.SAMLAssertionContainer;
import com.lanbelor.susi.security.saml.SAMLAssertionReader;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.translog.log.msg.STL;

public class SAMLAssertionValueResolver extends ValueResolverBase<Object> {
	private static final long serialVersionUID = 1L;

	@Override
	public String resolveValue(SusiTransactionData data, Object instance, STL stl) throws SException {
		SAMLAssertionContainer c = (SAMLAssertionContainer) data.getCachedObject("SAMLAssertionContainer");
		String name = getAttrVal("attributeName", "SubjectNameID");
		if (c != null)
			for (WrappedSAMLAssertion a : c.assertions())
				if (a.valid())
					return "SubjectNameID".equals(name) ? (String) SAMLAssertionReader.SUBJECT_NAMEID_VALUE.read(a, true)
							: SAMLAssertionReader.readString(name, a, getAttrValBool("mandatory", true));
		throw new SException(SExceptionInfoSTS.UnableToResolveValue, "no validated assertion for " + name, buildCfgHierarchyInfo());
	}

	@Override
	public SusiValuesResolver.ValuesResolverType type() {
		return SusiValuesResolver.ValuesResolverType.SAML_ASSERTION;
	}
}
