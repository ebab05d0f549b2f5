/*
 * Stand-in for the maker's susi security library: validates the assertions of the security
 * header: a SAML-profile signature by a certificate of the trust store (first of
 * AssertionValidatorTrustStore, TokenValidatorTrustStore, TrustStore found up the configuration)
 * and the time conditions (attribute clockSkew, seconds, default 60). With assertionRequired="true"
 * a request without an assertion fails.
 */
package com.lanbelor.susi.security.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException;
import com.lanbelor.config.interfaces.security.TrustStoreCfg;
import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoWSSE;
import com.lanbelor.security.soap.wsse11.saml.processor.validation.BasicSignatureValidation;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.susi.security.transaction.SusiSoapSecurityTransaction;
import com.lanbelor.susi.security.saml.SAMLAssertionContainer;
import org.joda.time.DateTime;
import org.opensaml.saml.saml2.core.Conditions;

public class AssertionValidationHandler extends WSTBaseExecutionHandler<SusiTransactionInstance> {
	private static final long serialVersionUID = 1L;

	private TrustStoreCfg trustStore;

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		trustStore = (TrustStoreCfg) handler().filter().resolveHierarchical("AssertionValidatorTrustStore", "TokenValidatorTrustStore", "TrustStore");
		if (trustStore == null)
			throw new CodeSystemItemNotFoundException("NO trust store for assertion validation found in :" + handler().buildCfgHierarchyInfo());
	}

	@Override
	public HandlerTerminationCondition execute(SusiTransactionInstance trans) throws SException {
		SAMLAssertionContainer c = SusiSoapSecurityTransaction.assertionContainer(true, false, trans);
		if (c.assertions().isEmpty() && handler().getAttrValBool("assertionRequired", false))
			throw new InternalExternalException(new SException(SExceptionInfoWSSE.SAMLAssertionIsNotValid, "no assertion in the security header",
					handler().buildCfgHierarchyInfo()), SExceptionInfoWSSE.WSSE_InvalidSecurityToken);
		for (WrappedSAMLAssertion a : c.assertions())
			if (!a.validated())
				validateOneAssertion(trans, a);
		return HandlerTerminationCondition.CONTINUE;
	}

	public void validateOneAssertion(SusiTransactionInstance trans, WrappedSAMLAssertion a) throws SException {
		boolean ok = false;
		try {
			try {
				new BasicSignatureValidation(a.assertion(), trustStore.trustedCertificates()).validate();
			} catch (Exception e) {
				throw new InternalExternalException(new SException(SExceptionInfoWSSE.SAMLAssertionIsNotValid, "signature: " + e.getMessage(),
						handler().buildCfgHierarchyInfo(), e), SExceptionInfoWSSE.WSSE_InvalidSecurityToken);
			}
			Conditions cond = a.assertion().getConditions();
			DateTime now = new DateTime();
			int skew = handler().getAttrValInt("clockSkew", 60);
			if (cond != null && ((cond.getNotBefore() != null && now.plusSeconds(skew).isBefore(cond.getNotBefore()))
					|| (cond.getNotOnOrAfter() != null && !now.minusSeconds(skew).isBefore(cond.getNotOnOrAfter()))))
				throw new InternalExternalException(new SException(SExceptionInfoWSSE.SAMLAssertionIsNotValid, "outside of its validity period",
						handler().buildCfgHierarchyInfo()), SExceptionInfoWSSE.WSSE_InvalidSecurityToken);
			extendedValidation(trans, a);
			ok = true;
			trans.stl().info("assertion " + a.assertionID() + " is valid");
		} finally {
			a.validationResult(ok);
		}
	}

	protected void extendedValidation(SusiTransactionInstance trans, WrappedSAMLAssertion a) throws SException {
	}
}
