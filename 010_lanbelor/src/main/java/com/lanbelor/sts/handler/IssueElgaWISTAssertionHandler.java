/*
 * Handles an E-WIST issue request by logging the requested role, building one assertion from the
 * transaction's issuer configuration, wrapping it in a WS-Trust context and marshalling it into
 * the SOAP response; it always lets the handler chain continue.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.exception.SException;
import com.lanbelor.sts.handler.base.STSIssueBaseHandler;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

import org.opensaml.saml.saml2.core.Assertion;

public class IssueElgaWISTAssertionHandler extends STSIssueBaseHandler  {

	
	@Override
	public HandlerTerminationCondition execute( STSTransactionInstance trans) throws SException {
		
		trans.stl().info("start to issue E-WIST assertion - requested role is '"+trans.wstReader().requestedRole()+"'");
		
		Assertion  whcpAss = createAssertion( trans, trans.transactionIssue().getIssuerCfg());
		
		marshalAssertionToSoap( trans, createWSTContext(trans, whcpAss));

		return HandlerTerminationCondition.CONTINUE;
	}

}
