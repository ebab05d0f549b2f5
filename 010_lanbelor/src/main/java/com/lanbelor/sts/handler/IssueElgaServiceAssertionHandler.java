/*
 * Issues a Service assertion with no PIX or identity check. The assertion is built from the
 * transaction's issuer configuration, wrapped in a WS-Trust context and marshalled into the SOAP
 * response.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.exception.SException;
import com.lanbelor.sts.handler.base.STSIssueBaseHandler;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

public class IssueElgaServiceAssertionHandler extends STSIssueBaseHandler {
	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException {
		trans.stl().info("start to issue Service assertion");

		marshalAssertionToSoap(trans, createWSTContext(trans, createAssertion(trans, trans.transactionIssue().getIssuerCfg())));
		return HandlerTerminationCondition.CONTINUE;
	}
}
