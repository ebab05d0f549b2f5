/*
 * Issues a MANDATE WIST assertion. The patient ID is taken directly from the RST and must exist in
 * PIX. The assertion is then created, wrapped in a WS-Trust context and marshalled into the SOAP
 * response.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.sts.handler.base.STSIssueBaseHandler;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

public class IssueElgaMandateWISTAssertionHandler extends STSIssueBaseHandler {
	@Override
	public void classLoaded() throws CodeSystemException {
		// Adds nothing beyond the base class setup.
		super.classLoaded();
	}

	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException {
		trans.stl().info("start to issue MANDATE WIST assertion");

		// The patient ID comes from the WS-Trust request reader rather than from a SAML attribute
		// resource.
		String patientID = trans.wstReader().patientID();
		trans.stl().debug("check if the patient '" + patientID + "' of the RST exists in PIX");
		checkPatientExistsInPix(trans.stl(), trans.data(), patientID, SExceptionInfoHl7V3Client.PatientDoesNotExistsInPIX);
		trans.stl().debug("the patient of the RST exists in the PIX - start to issue MANDATE WIST assertion");

		marshalAssertionToSoap(trans, createWSTContext(trans, createAssertion(trans, trans.transactionIssue().getIssuerCfg())));
		return HandlerTerminationCondition.CONTINUE;
	}
}
