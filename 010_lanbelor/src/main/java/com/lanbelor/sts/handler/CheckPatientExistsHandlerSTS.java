/*
 * Handler step of an STS issue flow. It resolves a patient identifier from the request through the
 * configured pidResolver resource and checks that the patient exists in PIX. If it does,
 * processing continues; a missing patient is reported with PatientDoesNotExistsInPIX.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.sts.handler.base.STSIssueBaseHandler;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.cfg.SAMLAttributeResource;
import com.lanbelor.susi.security.cfg.resolver.SAMLResolverRq;

public class CheckPatientExistsHandlerSTS extends STSIssueBaseHandler {
	private SAMLAttributeResource pidResolver = null;

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		// Taken from the handler filter's resource named "pidResolver" when the class loads, and
		// reused for every transaction.
		pidResolver = (SAMLAttributeResource) handler().filter().resource("pidResolver");
	}

	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException {
		trans.stl().debug("check if the patient exists in PIX using the received bPK");
		// allowInputAssertionReceivedFromSTS defaults to the value of
		// allowInputAssertionUnvalidated, which itself defaults to false. For example, if only
		// allowInputAssertionUnvalidated=true is set, the first argument is true.
		SAMLResolverRq resolverRq = new SAMLResolverRq(handler().getAttrValBool("allowInputAssertionReceivedFromSTS", handler().getAttrValBool("allowInputAssertionUnvalidated", false)), true, null, null);
		// The resolved identifier is passed with PatientDoesNotExistsInPIX as the error info for a
		// patient that is not found.
		checkPatientExistsInPix(trans.stl(), trans.data(), pidResolver.resolveValue(trans.data(), resolverRq, trans.stl()), SExceptionInfoHl7V3Client.PatientDoesNotExistsInPIX);
		trans.stl().debug("the patient exists in PIX");
		return HandlerTerminationCondition.CONTINUE;
	}

	/**
	 * Package-private so other handlers in this package can reuse the same resolver.
	 */
	SAMLAttributeResource pidResolver() {
		return pidResolver;
	}

}
