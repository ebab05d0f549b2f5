/*
 * Issues a User1 assertion. It resolves the user's bPK from the request and checks that it exists
 * in PIX. It then creates the assertion from the issuer configuration, wraps it in a WS-Trust
 * context and marshals it into the SOAP response. The bPKUser resource is exposed to subclasses
 * such as the MANDATE1 handler, which reuses it for the mandator.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.sts.handler.base.STSIssueBaseHandler;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.cfg.SAMLAttributeResource;

public class IssueElgaUser1AssertionHandler extends STSIssueBaseHandler {
	private SAMLAttributeResource bPKUser = null;

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		// Resolved once from the handler filter's "bPKUser" resource when the class loads.
		bPKUser = (SAMLAttributeResource) handler().filter().resource("bPKUser");
	}

	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException {
		trans.stl().debug("check if the patient exists in PIX using the received bPK");
		// A missing PIX entry throws here, so no assertion is created for an unknown user.
		checkPatientExistsInPix(trans.stl(), trans.data(), bPKUser.resolveValue(trans.data(), trans.stl()), SExceptionInfoHl7V3Client.PatientDoesNotExistsInPIX);
		trans.stl().debug("the patient exists in PIX - start to issue the User1 assertion");

		marshalAssertionToSoap(trans, createWSTContext(trans, createAssertion(trans, trans.transactionIssue().getIssuerCfg())));
		return HandlerTerminationCondition.CONTINUE;
	}

	/**
	 * Package-private accessor used by IssueElgaMandate1AssertionHandler, because the field itself
	 * is private.
	 */
	SAMLAttributeResource bPKUser() {
		return bPKUser;
	}
}
