/*
 * Issues patient-bound community assertions for a citizen request. The patient ID in the WS-Trust
 * request must equal the value resolved from the bPKPatient resource and must carry the configured
 * domain. The patient is then looked up through queryPIX, the global ID is cached, and the
 * policies for that ID are evaluated by enforceRequest. On permit, assertions for the requested
 * communities are built and marshalled into the SOAP response; a deny or a failed check ends the
 * request with an exception. classLoaded must run before execute, because it sets citizenAccess
 * and resolves the bPKPatient resource that the ID check uses.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.Community;
import com.lanbelor.dto.pap.PAPDto;
import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoEnforce;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.hl7.client.PixQueryRsp;
import com.lanbelor.susi.security.cfg.SAMLAttributeResource;
import com.lanbelor.susi.security.saml.SAMLAssertionReader;
import com.lanbelor.wstrust.WSTrustContext;

import java.util.LinkedList;
import java.util.List;

public class IssueElgaUser2AssertionHandler extends IssueElgaTreatmentAssertionHandler {

	private SAMLAttributeResource bPKPatient = null;

	@Override
	public void classLoaded() throws CodeSystemException {
		
		// Set before super.classLoaded(), so the attribute is already present while the inherited
		// setup runs.
		handler().setAttribute("citizenAccess", "true");
		super.classLoaded();
		
		// Resolved once at load time; checkWSTPatIDEqulsRSTPatID resolves its value against each
		// transaction's data.
		bPKPatient = (SAMLAttributeResource) handler().filter().resource("bPKPatient");
	}
	
	@Override
	public HandlerTerminationCondition execute( STSTransactionInstance trans) throws SException {
		
		trans.stl().info("start to issue USER2 assertions - calling facade is :"+trans.wstReader().callingFacade()+", calling service :"+trans.wstReader().callingService()+", calling action :"+trans.wstReader().callingAction());
		
		return execInt(trans);
	}
	
	
	HandlerTerminationCondition execInt( STSTransactionInstance trans) throws SException {

		addValuesToResourceContainer(trans);
		checkActAs(trans);
		
		// Both patient checks run before queryPIX, so a request with a foreign ID or domain is
		// rejected without a PIX lookup.
		checkWSTPatIDEqulsRSTPatID(trans);
		checkReceivedDomain(trans);
		
		Community callingCommunity = callingCommunity(trans);
		PixQueryRsp pixQRsp = queryPIX(trans);
		
		// Picks the ID that the PIX response holds for the configured patient domain; toXCPatID
		// turns it into the form used as cache value, test-identity key and policy lookup key.
		PatID patID = pixQRsp.getID4Domain(patientIDDomain());
		String cxId = toXCPatID(patID);
		
		// Two cache entries are stored: the formatted ID and the bare ID value.
		trans.data().storeCachedObject("GlobalPatientID", cxId);
		
		trans.data().storeCachedObject("GlobalPatientIDOnly", patID.getID());
		// The organisation ID is read from the ActAs assertion with the required flag set.
		trans.service().checkTestIdentities((String)SAMLAssertionReader.XSPA_ORG_ID.read(trans.wstReader().getActAsAssertion(), true), cxId, trans.stl());
		
		List<PAPDto> policies = getPoliciesForPatient(cxId, trans.stl());

		// No trust query response is passed (null), so the decision rests on the policies just
		// fetched.
		boolean enforceDecision = 
			enforceRequest(
				trans, new IssueTreatmentAssertionHandler.PapTrsQueryRsp(null, policies), false);
		
		if (enforceDecision) {
			trans.stl().info("enforce request did return <++ TRUE ++> - start to issue treatment assertions");
		}
		else {
			trans.stl().notice("enforce request did return <-- FALSE --> do not return treatment assertions");
			InternalExternalException e = new InternalExternalException( 
					new SException(SExceptionInfoSTS.STSEnforcementDeny, handler().buildCfgHierarchyInfo()),
					SExceptionInfoEnforce.AccessDenied);
			// The exception is flagged with suppressErrorCallBack(true) and logged at notice level
			// before it is thrown.
			e.suppressErrorCallBack(true);
			trans.stl().notice("enforcement did return deny - return AccessDenied fault");
			trans.stl().notice(e.toString());
			throw e;
		}
		
		// Chooses from the PIX response the IDs belonging to the communities named in the request;
		// these drive issueAssertions below.
		List<PatID> ids4Assertions = ids4TokenIssuing(pixQRsp,
				trans.wstReader().communitiesRequested(),
				trans.stl());
		// A fresh PapTrsQueryRsp over the same policy list supplies the patient response policy.
		LinkedList<WSTrustContext> communityAssertions = 
				issueAssertions(
						trans, 
						cxId, 
						new IssueTreatmentAssertionHandler.PapTrsQueryRsp(null, policies)
							.patientResponsePolicy(trans.stl()), 
						ids4Assertions, 
						callingCommunity,
						null,
						patID);

		marshalAssertionToSoap(trans, communityAssertions);
		
		return getTerminationCondition(trans, communityAssertions);
	}

	void checkWSTPatIDEqulsRSTPatID(STSTransactionInstance trans) throws SException {
		
		// The log part opened here is closed in the finally block, so it is also closed when the
		// mismatch exception is thrown.
		trans.stl().startPart(this.getClass(), "checkAssertionPatIDEqulsRSTPatID");
		String patID = bPKPatient.resolveValue(trans.data(), trans.stl());
		try {
			// Plain string equality: any difference, including letter case, yields
			// WST_InvalidRequest.
			if (! trans.wstReader().patientID().equals( patID)) {
				
				throw new InternalExternalException( 
						new SException(SExceptionInfoSTS.PatIDOfWSTDoesNotMatchPatIDOfAssertion, "WSTPatID:"+trans.wstReader().patientID()+", assertionPatID :"+patID, handler().buildCfgHierarchyInfo()),
						SExceptionInfoWST.WST_InvalidRequest);
			}
		}
		finally {
			trans.stl().stopActPart();
		}
	}
	void checkReceivedDomain(STSTransactionInstance trans) throws SException {
		
		// Example: with domain 1.2.3 the ID must end in &1.2.3&ISO, so 4711^^^&1.2.3&ISO passes
		// and 4711^^^&1.2.4&ISO is rejected.
		if (! trans.wstReader().patientID().endsWith("&"+patientIDDomain()+"&ISO")) {
			
			throw new InternalExternalException( 
					new SException(SExceptionInfoSTS.PatIDDomainOfRSTDoesNotMatchConfiguredPatIdDomain, 
							"received:"+trans.wstReader().patientID()+", configured :"+patientIDDomain(), 
							handler().buildCfgHierarchyInfo()),
							SExceptionInfoWST.WST_InvalidRequest);
		}
		
	}
	
}
