/*
 * Issues treatment SAML assertions for one patient: one assertion for each community where the PIX
 * manager knows the patient, after the request passes policy enforcement. execute runs the steps
 * in a fixed order. It validates the actAs assertion and resolves the calling community, then
 * queries PIX and checks citizen access. Next it loads the patient's TRS contact and PAP policies,
 * enforces the request policy, and issues and marshals one assertion per selected patient ID. The
 * steps share state through the transaction data cache and its value resource container. The PID_
 * entries written there in execute are later copied into every issuer's values container. The
 * TRS/PAP lookup and the per-community issuing can each run on a configured thread pool.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemNotExistsException;
import com.lanbelor.config.interfaces.Communities;
import com.lanbelor.config.interfaces.Community;
import com.lanbelor.dto.pap.PAPDto;
import com.lanbelor.dto.pap.db.PAPDBAccess;
import com.lanbelor.dto.trs.TRSDto;
import com.lanbelor.dto.trs.access.TRSDBAccess;
import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoEnforce;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.exception.info.SExceptionInfoWSSE;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.generalpurpose.utils.thread.BaseMultiRunnable;
import com.lanbelor.generalpurpose.utils.thread.MultiRunnableContainer;
import com.lanbelor.saml.assertion.builders.SessionContext;
import com.lanbelor.sts.handler.base.STSIssueBaseHandler;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.SusiUtil;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.threadpool.SusiThreadPool;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.susi.enforce.EnforceUtil;
import com.lanbelor.susi.enforce.cfg.EnforcementCfg;
import com.lanbelor.susi.enforce.cfg.ObligationHandlers;
import com.lanbelor.susi.hl7.client.PixQueryRsp;
import com.lanbelor.susi.security.cfg.SAMLAttributeResource;
import com.lanbelor.susi.security.cfg.TokenIssuerCfg;
import com.lanbelor.susi.security.saml.SAMLAssertionReader;
import com.lanbelor.susi.security.saml.SAMLAttributeValueResourceContainer;
import com.lanbelor.susi.security.saml.TokenIssuerUtil;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.valueset.model.interfaces.IntCode;
import com.lanbelor.wstrust.WSTrustContext;
import com.lanbelor.xacml.pep.PEPResponse;
import com.lanbelor.xml.creation.XmlCreator;
import com.lanbelor.xml.writer.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Configuration fields are set once in classLoaded; during execute they are only read, including
 * from the issuing threads.
 */
public class IssueTreatmentAssertionHandler extends STSIssueBaseHandler {
	/**
	 * Resolved in queryPolicyAndContact to the organisation ID that the TRS contact lookup
	 * receives.
	 */
	private SAMLAttributeResource providerIDFromAssertion = null;
	/**
	 * Required attribute; the PIX ID in this domain becomes the global patient ID used for
	 * caching, PAP/TRS queries and every assertion.
	 */
	private String patientDomain = null;
	/**
	 * Takes effect only together with enforceContact; the threaded path always loads policies
	 * through getPoliciesForPatient, whatever policyResolver says.
	 */
	private boolean threadedTrsAndPap = false;
	/**
	 * Even when true, a single selected ID is issued on the calling thread, because
	 * issueAssertions also requires more than one ID.
	 */
	private boolean threadedIssuing = false;
	/**
	 * Enforced in ids4TokenIssuing per PIX domain: a second ID in an already seen domain aborts
	 * the request.
	 */
	private boolean onlyOneIDPerCommunity = true;
	private int maxThreads = 10;
	/**
	 * Must be resolvable when either threaded flag is true; classLoaded throws otherwise.
	 */
	private SusiThreadPool threadPool = null;
	
	//community objects
	//---------------------------------------------------------
	private Communities communities = null;
	//---------------------------------------------------------
	
	//enforcement objects + vars
	//---------------------------------------------------------
	private EnforcementCfg enforceCfg = null;
	/**
	 * Cache provider key of the request policy used when the patient has no individual request
	 * policy.
	 */
	private String defaultRequestPoliy=null;
	/**
	 * Handed to EnforceUtil only when the contact is not checked and citizenAccess is true;
	 * otherwise null is passed.
	 */
	private String[] ignorePoliciesForCitizenAccess=null;
	private boolean enforceContact=true;
	/**
	 * Stays null when no excludedDomains attribute is configured; matching domains are dropped
	 * before any community lookup.
	 */
	private Set<String> excludedDomains = null;
	private ObligationHandlers obligationHandlers = null;
	/**
	 * When true, the actAs assertion must carry an XSPA patient ID (see checkPatientAccess).
	 */
	private boolean citizenAccess = false;
	/**
	 * Used only on the non-threaded path of queryPolicyAndContact to choose where patient policies
	 * come from.
	 */
	private POLICY_RESOLVER policyResolver = POLICY_RESOLVER.BPPC;
	//---------------------------------------------------------
	
	enum POLICY_RESOLVER {
		DB_PAP,
		BPPC,
		XDS_XACML
	}
	
	public IssueTreatmentAssertionHandler(	) {
		super();
	}

	/**
	 * Reads the handler configuration, failing with a CodeSystemException as soon as a required
	 * piece (communities, PIX client, thread pool when threading, enforcement config, default
	 * request policy) is missing, so execute can rely on these fields.
	 */
	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		// The set is created lazily, so an absent or empty list leaves excludedDomains null, and
		// ids4TokenIssuing checks for that.
		List<String> exc = handler().getAttrValStrgList("excludedDomains", null);
		if(exc!=null) for(String exclude : exc) {
			if(excludedDomains==null) {
				excludedDomains = new HashSet<String>();
			}
			excludedDomains.add(exclude);
		}
			
		this.enforceContact = handler().getAttrValBool("enforceContact", true);
		this.providerIDFromAssertion = (SAMLAttributeResource)handler().filter().resource("providerIDFromAssertion");
		this.threadedTrsAndPap = handler().getAttrValBool("threadedTrsAndPap", true);
		this.threadedIssuing = handler().getAttrValBool("threadedIssuing", true);
		this.onlyOneIDPerCommunity = handler().getAttrValBool("onlyOneIDPerCommunity", true);
		this.maxThreads = handler().getAttrValInt("maxThreads", 10);
		this.patientDomain = handler().getAttrValNotNull("patientDomain");
		this.communities = (Communities) handler().filter().resolveHierarchical("Communities");
		if(communities==null){
			throw new CodeSystemException("NO 'Communities' configuration found for :"+handler().buildCfgHierarchyInfo());
		}
		
		if(this.pixClient()==null){
			throw new CodeSystemException("PIXClient is null in :"+handler().buildCfgHierarchyInfo());	
		}

		threadPool = (SusiThreadPool)handler().filter().resolveHierarchical("TokenIssuerThreadPool");
		
    	// The pool is demanded only when a threaded option is on; with both flags false a missing
    	// pool is accepted and never dereferenced.
    	if((threadedIssuing||threadedTrsAndPap)&&threadPool==null){
    		throw new CodeSystemNotExistsException("NO TokenIssuerThreadPool configured for :"+handler().buildCfgHierarchyInfo()+", but threadedIssuing is :"+threadedIssuing+", and threadedTrsAndPap :"+threadedTrsAndPap);
    	}
		
		this.enforceCfg = (EnforcementCfg)handler().filter().resolveHierarchical(EnforcementCfg.COB_FILTER_ENFORCE_CFG);
		if(enforceCfg==null)
			throw new CodeSystemNotExistsException("NO EnforcementCfg configured for :"+handler().buildCfgHierarchyInfo());
		CodeObject defaultRequestPoliyObj = (CodeObject)handler().filter().resolveHierarchical("defaultRequestPoliy");
		// Both the code object and its value must be present, because patientRequestPolicy falls
		// back to this key whenever a patient has no own policy.
		if(defaultRequestPoliyObj==null||defaultRequestPoliyObj.getValue()==null)
			throw new CodeSystemNotExistsException("NO defaultRequestPoliy configured for :"+handler().buildCfgHierarchyInfo());
		defaultRequestPoliy=defaultRequestPoliyObj.getValue();
		
		citizenAccess = handler().getAttrValBool("citizenAccess", false);
		CodeObject ignorePoliciesForCitizenAccessObj = (CodeObject)handler().filter().resolveHierarchical("ignorePoliciesForCitizenAccess");
		if(ignorePoliciesForCitizenAccessObj!=null)
			ignorePoliciesForCitizenAccess=SUtil.str2Array(ignorePoliciesForCitizenAccessObj.getValue());
		
		obligationHandlers = EnforcementCfg.readObligationHandlersFromCfg(handler());

		// Enum.valueOf is case-sensitive and throws IllegalArgumentException for a name that is
		// not DB_PAP, BPPC or XDS_XACML, which stops class loading.
		this.policyResolver = IssueTreatmentAssertionHandler.POLICY_RESOLVER.valueOf(handler().getAttrVal("POLICY_RESOLVER", POLICY_RESOLVER.BPPC.name()));		
	}
	
	/**
	 * Main flow; each check throws to end the request, so assertions are issued only after the
	 * actAs check, PIX lookup, patient access check and enforcement have passed or an obligation
	 * issuer was supplied on deny.
	 */
	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException {
		trans.stl().info("start to issue TREATMENT assertions - calling facade is :"+trans.wstReader().callingFacade()+", calling service :"+trans.wstReader().callingService()+", calling action :"+trans.wstReader().callingAction()+", enforceContact is :"+this.enforceContact+", citizenAccess :"+citizenAccess+", policyResolver :"+policyResolver);
		// Caches calling service, action and facade before anything else so later lookups through
		// the transaction data can read them.
		addValuesToResourceContainer(trans);
		checkActAs(trans);
		
		//discover init Community - used as communityID in the created SAML assertion
		Community callingCommunity = callingCommunity(trans);
		
		//query PIX for patientID - check if patient exists - if yes return set of IDs
		PixQueryRsp pixQRsp = queryPIX(trans);
		// The ID in the configured patient domain is the global ID; it is converted to the XC form
		// below and used for the PAP/TRS queries.
		PatID patID = pixQRsp.getID4Domain(this.patientIDDomain());
		
		this.checkPatientAccess(trans, pixQRsp);
				
		// Cached in both forms: the full XC patient ID and the bare ID part.
		String cxId = toXCPatID(patID);
		trans.data().storeCachedObject("GlobalPatientID", cxId);
		trans.data().storeCachedObject("GlobalPatientIDOnly", patID.getID());
		trans.service().checkTestIdentities((String)SAMLAssertionReader.XSPA_ORG_ID.read(trans.wstReader().getActAsAssertion(), true), cxId, trans.stl());
		
		// Only domains where PIX returned exactly one ID get a PID_<domain> key, e.g. one ID in
		// domain 1.2.3 yields key PID_1.2.3; domains with several IDs get no key because the value
		// would be ambiguous.
		Map<String,List<PatID>> pidsDomain = pixQRsp.splitPerDomain();
		Iterator<String> iterDomain = pidsDomain.keySet().iterator();
		while(iterDomain.hasNext()){
			String domain = iterDomain.next();
			List<PatID> pidList = pidsDomain.get(domain);
			if(pidList.size()==1){
				String key = "PID_"+pidList.get(0).getDomain();
				String p = toXCPatID(pidList.get(0));
				trans.stl().trace("add single PID key '"+key+"' f\u00fcr PID :"+p);
				trans.data().storeCachedObject(key, p);
				// The container copy is what issuerOneAssertion later forwards, for every key
				// starting with PID_, into each assertion's values.
				trans.valueResourceContainer().put(key, p);
			}
		}
		
		//retrieve PolicyAndContact based on CXPatID
		PapTrsQueryRsp papTrsRsp = this.queryPolicyAndContact(cxId, trans);
		
		LinkedList<WSTrustContext> communityAssertions;
		// On permit the transaction's own issuer configuration is used, signalled by passing null
		// as alternative issuer.
		if(enforceRequest(trans, papTrsRsp, this.enforceContact)) {
			trans.stl().info("enforce request did return <++ PERMIT ++> - start to issue treatment assertions");
			List<PatID> ids4Assertions = ids4TokenIssuing(pixQRsp, trans.wstReader().communitiesRequested(),  trans.stl());
			communityAssertions = issueAssertions(trans, cxId, papTrsRsp.patientResponsePolicy(trans.stl()),ids4Assertions, callingCommunity, null, patID);
		} else {
			trans.stl().info("enforce request did return <++ DENY ++> - start to check obligationIssuer for treatment assertions");
			// handleDenyOutcome throws when no obligation issuer is cached, so reaching the else
			// branch means a different issuer was supplied for the deny case.
			TokenIssuerCfg obligationIssuer = handleDenyOutcome(trans);
			if(obligationIssuer==null) {
				throw createDenyFault(trans);
			} else {
				List<PatID> ids4Assertions = ids4TokenIssuing(pixQRsp, trans.wstReader().communitiesRequested(),  trans.stl());
				// The same IDs and response policy are used as on permit; only the issuer
				// configuration differs.
				communityAssertions = issueAssertions(trans, cxId, papTrsRsp.patientResponsePolicy(trans.stl()),ids4Assertions, callingCommunity, obligationIssuer, patID);
			}
		}
				
		this.marshalAssertionToSoap(trans, communityAssertions);
		// An empty assertion list ends the transaction early instead of continuing.
		return getTerminationCondition(trans, communityAssertions);
	}
		
	/**
	 * In citizen access mode the actAs assertion must carry an XSPA patient ID. In both modes, a
	 * present XSPA ID must equal the XC form of one PIX ID, or WST_InvalidScope is thrown.
	 */
	private void checkPatientAccess(STSTransactionInstance trans, PixQueryRsp pixQRsp) throws SException {
		String xspaPID = (String)SAMLAssertionReader.XSPA_PAT_ID.read(trans.wstReader().getActAsAssertion(),false);
		if(this.citizenAccess){
			trans.stl().debug("checkPatientAccess - is CFG citizenAccess - CHECK xspaPID '"+xspaPID+"' is included in MPID/PIXQ result");
			if(xspaPID==null) {
				throw new SException(SExceptionInfoWST.WST_InvalidRequest, "citizenAccess is true but no XSPA PID found in actAsAssertion", this.handler().buildCfgHierarchyInfo());
			}
		} else {
			if(xspaPID!=null) {
				trans.stl().warn("checkPatientAccess - is NO citizenAccess CFG - but xspaPID is NOT null - check xspaPID");
			} else {
				trans.stl().trace("checkPatientAccess - is NO citizenAccess CFG - and xspaPID is null - do NOT check if xspaPID is included in MPID/PIXQ result");
			}
		}
		if(xspaPID!=null) {
			List<PatID> pidsFromMPI = pixQRsp.getIDs();
			for(PatID mpid : pidsFromMPI) {
				// Exact string comparison against the XC form, so the XSPA value must use the same
				// formatting as toXCPatID.
				if(toXCPatID(mpid).equals(xspaPID)) {
					trans.stl().debug("checkPatientAccess - is citizenAccess xspaPID matches MPI/PixQ result with PID :"+xspaPID);
					return;
				}
			}
			throw new SException(SExceptionInfoWST.WST_InvalidScope, "cross citizenAccess with wrong PID", this.handler().buildCfgHierarchyInfo());
		}
		
	}

	/**
	 * An empty list stops the transaction while still running finalization, which the log says
	 * skips the audit; a null or non-empty list continues.
	 */
	protected HandlerTerminationCondition getTerminationCondition(SusiTransactionInstance trans, List<WSTrustContext> communityAssertions) {
		if(communityAssertions!=null&&communityAssertions.size()<=0) {
			trans.stl().info("NO treatmentAssertions issued - return HandlerTerminationConditio.STOP_TRANSACTION_EXCUTE_FINALIZE => skip A2R2 audit");
			return HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_FINALIZE;
		} else {
			return HandlerTerminationCondition.CONTINUE;
		}
	}

	/**
	 * Looks for a TokenIssuerCfg cached under ObligationSTSUseDifferentIssuerOnDeny; if found it
	 * is returned for issuing, otherwise the deny fault is thrown here.
	 */
	protected TokenIssuerCfg handleDenyOutcome(SusiTransactionInstance trans) throws SException {
		trans.stl().notice("enforce request did return <-- FALSE --> do not return treatment assertions");
		TokenIssuerCfg obligationIssuer = (TokenIssuerCfg)trans.data().getCachedObject("ObligationSTSUseDifferentIssuerOnDeny");
		if(obligationIssuer!=null) {
			trans.stl().notice("enforce request did return <-- FALSE --> but ObligationSTSUseDifferentIssuerOnDeny provided a different TokenIssuerCfg :"+obligationIssuer.buildCfgHierarchyInfo());			
			return obligationIssuer;
		} else {
			throw createDenyFault(trans);
		}
	}

	/**
	 * Builds but does not throw the fault; callers throw it. The internal cause is
	 * STSEnforcementDeny, the external fault AccessDenied, and error callbacks are suppressed for
	 * this expected outcome.
	 */
	private InternalExternalException createDenyFault(SusiTransactionInstance trans) throws SException {
		InternalExternalException e = new InternalExternalException(new SException(SExceptionInfoSTS.STSEnforcementDeny, this.handler().buildCfgHierarchyInfo()),SExceptionInfoEnforce.AccessDenied);
		e.suppressErrorCallBack(true);
		trans.stl().notice("enforcement did return deny - return AccessDenied fault");
		trans.stl().notice(e.toString());

		
		return e;
	}
	
	/**
	 * Stores the calling service, action and facade from the WS-Trust request in the transaction
	 * data cache.
	 */
	protected void addValuesToResourceContainer(STSTransactionInstance trans) throws SException {
		trans.data().storeCachedObject("CallingService", trans.wstReader().callingService());
		trans.data().storeCachedObject("CallingAction", trans.wstReader().callingAction());
		trans.data().storeCachedObject("CallingFacade", trans.wstReader().callingFacade());
	}

	/**
	 * Validates the actAs assertion only when checkNeedValidation asks for it; the finally block
	 * closes the log part even when validation throws.
	 */
	protected void checkActAs(STSTransactionInstance trans) throws SException {
		trans.stl().startPart(this.getClass(),"checkActAs");
		try {
			WrappedSAMLAssertion actAsAssertion = trans.wstReader().getActAsAssertion();
			trans.stl().debug("having assertion from actAs :"+actAsAssertion.assertionID());
			if(checkNeedValidation(trans, actAsAssertion, true))
				this.validateTargetAssertion(trans, actAsAssertion);
			
		} finally {
			trans.stl().stopActPart();
		}
	}
	
	/**
	 * checkPatientExistsInPix receives PatientDoesNotExistsInPIX as the error to report when the
	 * patient is unknown.
	 */
	PixQueryRsp queryPIX(STSTransactionInstance trans) throws SException {
		trans.stl().trace("start to query all IDs from the PIX manager");
		PixQueryRsp pixQRsp = checkPatientExistsInPix(trans.stl(), trans.data(), trans.wstReader().patientID(), SExceptionInfoHl7V3Client.PatientDoesNotExistsInPIX);
		if(trans.stl().shouldLog().debug())
			trans.stl().debug("the patient exists in PIX - found '"+pixQRsp.getIDs().size()+", IDs");
		
		return pixQRsp;
	}
	
	/**
	 * Returns true only on a permit. The contact age in seconds and the contact type are cached
	 * under the urn:elga keys so the enforcement request can use them. logicalService and
	 * logicalAction are also cached before enforcement runs.
	 */
	boolean enforceRequest(
			STSTransactionInstance trans,
			PapTrsQueryRsp papTrsRsp,
			boolean checkContact
			) throws SException {
		trans.stl().startPart(this.getName(), "enforceRquest");
		
		trans.data().storeCachedObject("logicalService", trans.logicalService());
		trans.data().storeCachedObject("logicalAction", trans.logicalAction());
		
		try {
			// we check if we have a contact between calling HCP and the patient!
			if(checkContact){
				trans.stl().debug("checkContact is true - start to validate the contact between patient and provider");
				// With contact checking on, a missing contact is reported externally as a WSSE
				// authentication failure, not as an enforcement deny.
				if(papTrsRsp.contact()==null) {
					InternalExternalException e = new InternalExternalException(
							new SException(SExceptionInfoEnforce.NoContactForPatientAndProvider, this.handler().buildCfgHierarchyInfo()),
							SExceptionInfoWSSE.WSSE_FailedAuthentication);
					e.suppressErrorCallBack(true);
					trans.stl().notice("NO contact found for patient and provider - do not issue treatment assertions");
					trans.stl().notice(e.toString());
					throw e;
				}
			} else {
				trans.stl().debug("checkContact is false - do not validate the contact between patient and provider");
			}
			
			PEPResponse decision;
			if(checkContact) {
				Date now = Calendar.getInstance().getTime();
				long contactMillis = papTrsRsp.contact().getDate().getTime();
				IntCode cType = TRSDBAccess.contactType4(papTrsRsp.contact().getContactType()+"", trans.service().trsContactTypes()); 
				// Age is whole seconds, e.g. a contact 2 days old gives 172800 seconds and logs
				// daysAgo 2.0.
				long secondsAgo = (now.getTime()-contactMillis)/1000;
				trans.stl().info("contact date information - now is :"+now+", contact date :"+papTrsRsp.contact().getDate()+", secondsAgo :"+secondsAgo+", daysAgo :"+(((float)secondsAgo)/(60f*60f*24f)));
				
				// A contact type flagged foreverValid is treated as one second old, so any age
				// restriction in the policy is always met.
				if(cType.getAttrValBool("foreverValid", false)){
					secondsAgo=1;
					if(trans.stl().shouldLog().debug())
						trans.stl().debug("contactType '"+cType.stringValue()+"' is 'foreverValid' TRUE - set secondsAgo to '1'");
				}
				
				// A contact dated in the future gives a negative or zero age; it is clamped to 1
				// so the cached value is never below 1.
				if(secondsAgo<1){
					trans.stl().critical("Having contact from the future - contact secondsAgo ("+secondsAgo+") is not allowed to be smaller 1 - correct to 1");
					secondsAgo=1L;
				}
				trans.data().storeCachedObject("urn:elga:bes:kbtype", cType.stringValue());
				trans.data().storeCachedObject("urn:elga:bes:2013:kbs", secondsAgo+"");
				EnforceUtil enforceUtil = new EnforceUtil(enforceCfg, trans.stl());
				enforceUtil.setObligationHandlers(obligationHandlers);
				// The cached request policy is not cloned here (false) because no policies are
				// ignored on this path.
				decision = enforceUtil.deployPolicyBuildRequestAndEnforce(trans,papTrsRsp.patientRequestPolicy(trans.stl(),false));
			} else {
				trans.stl().info("CONTACT relation between PROVIDER and PATIENT is NOT checked citizenAccess :"+citizenAccess);
				// Without a contact check, fixed values NOT_AVAILABLE and 1 are cached so the
				// enforcement request still carries both attributes.
				trans.data().storeCachedObject("urn:elga:bes:kbtype", "NOT_AVAILABLE");
				trans.data().storeCachedObject("urn:elga:bes:2013:kbs", "1");
				String[] ignorePolicies = this.citizenAccess ? this.ignorePoliciesForCitizenAccess : null;
				trans.stl().debug("ignorePoliciesForCitizenAccess :"+SUtil.array2Str(ignorePolicies));
				EnforceUtil enforceUtil = new EnforceUtil(enforceCfg, ignorePolicies, trans.stl());
				enforceUtil.setObligationHandlers(obligationHandlers);
				decision = enforceUtil.deployPolicyBuildRequestAndEnforce(
						trans,
						papTrsRsp.patientRequestPolicy(trans.stl(),ignorePolicies!=null)
					);
			}
			
			trans.stl().debug("request enforcement decision is ["+decision+"]");
			return decision.permit();
		} finally {
			trans.stl().stopActPart();
		}	
	}
		
	/**
	 * Puts the global patient ID and the initiating community into the value resource container
	 * and issues one WSTrustContext per ID. The threaded path is used only for more than one ID;
	 * an empty ID list yields an empty result.
	 */
	LinkedList<WSTrustContext> issueAssertions(
		STSTransactionInstance trans,
		String globapPatIDCX,
		byte[] patientRspPolicy,
		List<PatID> ids4Assertions,
		Community callingCommunity,
		TokenIssuerCfg alternativeIssuer,
		PatID pid
		) throws SException {
		trans.stl().startPart(this.getName(), "issueAssertions");
		trans.valueResourceContainer().put("GlobalPatientIDOnly", pid.getID());
		trans.valueResourceContainer().put("GlobalPatientID", globapPatIDCX);
		trans.valueResourceContainer().put("InitCommunityID", callingCommunity.communityID());
		trans.valueResourceContainer().put("InitCommunityName", callingCommunity.display());
		
		try {
			LinkedList<WSTrustContext> wstCtxs = new LinkedList<WSTrustContext>();
			trans.stl().debug("start to issue assertions for all the communities discovered via PIX query - having '"+ids4Assertions.size()+"' Identifiers from PIX for patient :"+globapPatIDCX);
			if(this.threadedIssuing&&ids4Assertions.size()>1){
				MultiRunnableContainer<Object,WSTrustContext> threadContainer = this.issueAssertionsThreaded(trans, globapPatIDCX, patientRspPolicy, ids4Assertions, callingCommunity, alternativeIssuer);
				// Results are collected from each runnable after all have finished; errors were
				// already checked in issueAssertionsThreaded.
				for(Iterator<?> iterator = threadContainer.iterator(); iterator.hasNext();) {
					@SuppressWarnings("unchecked")
					BaseMultiRunnable<Object,WSTrustContext> ra = (BaseMultiRunnable<Object,WSTrustContext>)iterator.next();
					wstCtxs.add(ra.getRsp());
				}
			} else {
				trans.stl().debug("use threaded community assertion processing is FALSE or only one community is left for token issuing");
				for(PatID id : ids4Assertions) {
					// The lookup cannot return null here, because ids4TokenIssuing drops IDs whose
					// domain has no configured community.
					Community community = communities.community(id.getDomain());
					wstCtxs.add(this.issuerOneAssertion(trans, globapPatIDCX, patientRspPolicy, community, id, callingCommunity, trans.stl(), alternativeIssuer));
				}
			}
			trans.stl().debug("issuing '"+wstCtxs.size()+"' community assertions finished");
			return wstCtxs;
		} finally {
			trans.stl().stopActPart();
		}
	}

	/**
	 * Selects the PIX IDs to issue for. Requested communities prefixed with ! are excluded, the
	 * rest form an include list. For example, ["A", "!B"] keeps only A, and ["!B"] keeps
	 * everything except B. An empty request list keeps every configured community.
	 */
	protected List<PatID> ids4TokenIssuing(PixQueryRsp pixQRsp, List<String> communitiesRequested, STL stl) throws SException {
		List<PatID> ids = pixQRsp.getIDs();
		List<PatID> ids4Assertion = new ArrayList<PatID>();
		Set<String> communitiesExcluded = null;
		Set<String> communitiesIncluded = null;
		
		if(communitiesRequested.size()>0) {
			stl.debug("received requested communities - do not consider all returned from PIX - only use communitiesRequested");
			for(String rqCommunity : communitiesRequested) {
				boolean isNot = false;
				if(rqCommunity.startsWith("!")) {
					isNot=true;
					rqCommunity = rqCommunity.substring(1).trim();
				}
				// Each requested name is resolved through the communities configuration and
				// collected by community ID; an unknown one rejects the whole request as
				// WST_InvalidRequest.
				Community community = communities.community(rqCommunity);
				if(community==null)
					throw new InternalExternalException(
							new SException(SExceptionInfoSTS.UnknownRequestedCommunity, rqCommunity, this.handler().buildCfgHierarchyInfo()),
							SExceptionInfoWST.WST_InvalidRequest);
				if(isNot) {
					if(communitiesExcluded==null) 
						communitiesExcluded=new HashSet<String>();
					communitiesExcluded.add(community.communityID());		
				} else {
					if(communitiesIncluded==null) 
						communitiesIncluded=new HashSet<String>();
					communitiesIncluded.add(community.communityID());		
				}
					
			}
		}
		
		Map<String,PatID> mapOnlyOneIDPerCommunity = null;
		// Filters run in order: excludedDomains, configured community, excluded communities,
		// included communities, then the one-ID-per-domain check.
		for(PatID id : ids){
			if(excludedDomains!=null)
				if(excludedDomains.contains(id.getDomain())){
					if(stl.shouldLog().debug())
						stl.debug("the domain :"+id.getDomain()+", is excluded per configuration (excludedDomains) - do not handle this domain");
					continue;
				}
			Community community = communities.community(id.getDomain());
			if(community==null){
				if(stl.shouldLog().debug())
					stl.debug("no configured community found for domain :"+id.getDomain());
				continue;
			}
			if(communitiesExcluded!=null||communitiesIncluded!=null) {
				if(communitiesExcluded!=null&&communitiesExcluded.contains(community.communityID())) {
					if(stl.shouldLog().debug())
						stl.debug("community :"+community.display()+", is an EXCLUDED community - do not use domain :"+id.getDomain()+", linked with community :"+community.communityID());
					continue;
				}
				// With an include list present, any community not named in it is skipped, even if
				// no exclusions were given.
				if(communitiesIncluded!=null&&!communitiesIncluded.contains(community.communityID())) {
					if(stl.shouldLog().debug())
						stl.debug("community :"+community.display()+", is NOT a requested community - do not use domain :"+id.getDomain()+", linked with community :"+community.communityID());
					continue;
				}
			}
			if(stl.shouldLog().debug())
				stl.debug("USE community :"+community.display()+"["+community.communityID()+"], linked with domain :"+id.getDomain());
			
			if(onlyOneIDPerCommunity){ //check if we already have an ID for the community (domain)
				if(mapOnlyOneIDPerCommunity==null)
					mapOnlyOneIDPerCommunity = new HashMap<String, PatID>();
				// Keyed by PIX domain, not community ID, so two domains mapped to one community
				// each count separately, while two IDs in one domain throw.
				PatID id4Domain = mapOnlyOneIDPerCommunity.get(id.getDomain());
				if(id4Domain!=null){ //PIX returned a second ID for a domain that may only have one
					throw new SException(SExceptionInfoSTS.ReceivedMultipleIDs4OneCommunityFromPIX, "first :"+id4Domain+", second :"+id, this.handler().buildCfgHierarchyInfo());
				} else {
					mapOnlyOneIDPerCommunity.put(id.getDomain(), id);
				}
			}
			ids4Assertion.add(id);
			
		}
		stl.debug("found '"+ids4Assertion.size()+"' community patient IDs to issue assertions for");
		return ids4Assertion;
	}

	/**
	 * Runs one issuerOneAssertion per ID on the shared pool, each with its own per-domain log that
	 * is committed when its runnable ends. It waits for all runnables and then checks them for
	 * errors, so a failure in one community fails the whole request. All runnables share the
	 * transaction object.
	 */
	private MultiRunnableContainer<Object,WSTrustContext> issueAssertionsThreaded(
			final STSTransactionInstance trans,
			final String globapPatIDCX,
			final byte[] patientRspPolicy,
			List<PatID> ids4Assertion,
			final Community callingCommunity,
			final TokenIssuerCfg alternativeIssuer
			) throws SException {
		trans.stl().debug("use threaded community assertion processing is TRUE");
		MultiRunnableContainer<Object,WSTrustContext> threadContainer = new MultiRunnableContainer<Object,WSTrustContext>("STS-TreatmentAssertions", maxThreads, trans.stl(), this.threadPool.getPool());
		for(final PatID id : ids4Assertion) {
			final Community community = communities.community(id.getDomain());
			final STL stlThread = trans.stl().stlForThread("Issue4", id.getDomain());
			
			threadContainer.add(new BaseMultiRunnable<Object,WSTrustContext>("TRS", null, stlThread) {
				@Override
				public WSTrustContext exec(Object notUsed) throws Throwable {
					final STL stl = this.log();
					try {
						return IssueTreatmentAssertionHandler.this.issuerOneAssertion(trans, globapPatIDCX, patientRspPolicy, community, id, callingCommunity, stl, alternativeIssuer);
					} finally {
						stl.commit();
					}
				}
			});
		}
		
		try {
			threadContainer.waitForAll();
		} catch (Throwable e) {
			// Any throwable from waiting is wrapped as UnableToPerformThreadedProcessing, keeping
			// the original as cause.
			throw new SException(SExceptionInfoSTS.UnableToPerformThreadedProcessing, "TokenIssuing - "+e.getMessage(), this.handler().buildCfgHierarchyInfo(), e);
		}
		SusiUtil.checkThreadContainer4Error(threadContainer, trans.stl(), this.handler().buildCfgHierarchyInfo());
		return threadContainer;
	}
	
	/**
	 * Builds one assertion for a single community. A missing response web service endpoint
	 * (xcaRspWSE) throws CommunityEndpointIsNull. A fresh TokenIssuerUtil is created per call, so
	 * parallel calls do not share a values container.
	 */
	private WSTrustContext issuerOneAssertion(
			STSTransactionInstance trans,
			String globapPatIDCX,
			byte[] patientRspPolicy,
			Community community,
			PatID communityPatID,
			Community callingCommunity,
			STL stlThreadSave,
			TokenIssuerCfg alternativeIssuer
			) throws SException {
			TokenIssuerUtil issuerUtil;
			String xcPatID = toXCPatID(communityPatID);
			if(community.xcaRspWSE()==null)
				throw new SException(SExceptionInfoSTS.CommunityEndpointIsNull, "xcaRspWSE is null for community '"+community+"'", this.handler().buildCfgHierarchyInfo());
			
			String communityEndpoint = community.xcaRspWSE().url();
			stlThreadSave.info("start issuing assertion for community '"+community+"' and patient :"+xcPatID+", and WSE :"+communityEndpoint);
			//create issuer util per community (threaded!)
			
			if(alternativeIssuer!=null) {
				stlThreadSave.debug("alternativeIssuer is not null, use alternativeIssuer :"+alternativeIssuer.buildCfgHierarchyInfo());
				// The alternative issuer, supplied on an enforcement deny, replaces the
				// transaction's issuer configuration for signing and building the assertion.
				issuerUtil = new TokenIssuerUtil(alternativeIssuer, trans.data(), stlThreadSave);
			} else {
				stlThreadSave.debug("alternativeIssuer is null, use transaction issuer confg :"+trans.transactionIssue().getIssuerCfg().buildCfgHierarchyInfo());
				issuerUtil = new TokenIssuerUtil(trans.transactionIssue().getIssuerCfg(), trans.data(), stlThreadSave);
			}
			SAMLAttributeValueResourceContainer container = trans.valueResourceContainer();
			// Copies every PID_ entry written in execute, so each assertion carries all
			// unambiguous per-domain patient IDs, not only this community's.
			Iterator<String> it = container.keySet().iterator();
			while(it.hasNext()){
				String key = it.next();
				if(key.startsWith("PID_")){
					String value = (String)container.get(key);
					trans.stl().trace("add issuerUtil.valuesContainer key :"+key+", with value :"+value);
					issuerUtil.valuesContainer().put(key,value);
				}
			}
			
			try {
				// The bare ID is parsed again from the XC string; a string PatIdImpl cannot parse
				// fails as NOValidCXPatID.
				issuerUtil.valuesContainer().put("GlobalPatientIDOnly",new PatIdImpl(globapPatIDCX).getID());
			} catch (Exception e1) {
				throw new SException(SExceptionInfoSTS.NOValidCXPatID, e1.getMessage(), this.handler().buildCfgHierarchyInfo(), e1);
			}
			issuerUtil.valuesContainer().put("GlobalPatientID", globapPatIDCX);
			
			issuerUtil.valuesContainer().put("RspCommunityPatientID", xcPatID);
			issuerUtil.valuesContainer().put("RspCommunityEndpoint", communityEndpoint);
			issuerUtil.valuesContainer().put("RspCommunityID", community.communityID());
			issuerUtil.valuesContainer().put("RspCommunityName", community.display());
			issuerUtil.valuesContainer().put("InitCommunityID", callingCommunity.communityID());
			issuerUtil.valuesContainer().put("InitCommunityName", callingCommunity.display());
			
			// The context is created after all values are put, so the assertion builder sees the
			// response and initiating community values.
			SessionContext context = issuerUtil.createContext();
		
			//attach the patient's individual response policy to the context
			if(patientRspPolicy!=null){
				stlThreadSave.debug("Do have individual response policy for patient");
				
				trans.stl().startPart(this.getClass(),"handlePatientRspPolicy");
				Document policy;
				try {
					policy = XmlCreator.createDocument(patientRspPolicy);
				} catch (Exception e) {
					throw new SException(SExceptionInfoSTS.UnableToConvertPolicyByteDataToXML, e.getMessage(), this.handler().buildCfgHierarchyInfo(), e);
				} finally {
					trans.stl().stopActPart();
				}
				LinkedList<Document> policies = new LinkedList<Document>();
				policies.add(policy);
				context.setPolicies(policies);
			} else {
				stlThreadSave.debug("Do NOT have individual response policy for patient");
			}
			
			Assertion assertion = issuerUtil.createAssertion(context);	
			// The community endpoint is attached to the WS-Trust context together with the
			// assertion.
			WSTrustContext wstCtx = this.createWSTContext(trans, assertion);
			wstCtx.setCommunityEndpoint(communityEndpoint);
			return wstCtx;
	}
	
	/**
	 * Loads the TRS contact and the patient policies for the global XC patient ID. The contact is
	 * fetched only when enforceContact is true and otherwise stays null, which enforceRequest does
	 * not read when the contact check is off.
	 */
	protected PapTrsQueryRsp queryPolicyAndContact(String cxPID, STSTransactionInstance trans) throws SException {
		trans.stl().startPart(getName(),"queryPolicyAndContact");
		
		try {
			String orgID = this.providerIDFromAssertion.resolveValue(trans.data(), trans.stl());

			PapTrsQueryRsp rsp;
			// Threading needs both queries, so it applies only when the contact is enforced as
			// well.
			if(this.enforceContact&&this.threadedTrsAndPap) {
				rsp = queryPapAndTrsThreaded(orgID,cxPID,trans.stl());
			} else {
				trans.stl().trace("NO threaded query for PAP and TRS - enforceContact:"+enforceContact+", policyResolver used :"+this.policyResolver);
				TRSDto contact=null;
				if(this.enforceContact){
					contact = getLastContactOfPatientAndProvider(orgID,cxPID,false,trans.stl());
				}
				List<PAPDto> policies = null;
				// The three resolver values are each handled, so one branch always runs on this
				// path.
				if(this.policyResolver==IssueTreatmentAssertionHandler.POLICY_RESOLVER.DB_PAP)
					policies = getPoliciesForPatient(cxPID,trans.stl());
				else if(this.policyResolver==IssueTreatmentAssertionHandler.POLICY_RESOLVER.BPPC)
					policies = getPoliciesForPatientViaBPPC(cxPID,trans,communities);
				else if(this.policyResolver==IssueTreatmentAssertionHandler.POLICY_RESOLVER.XDS_XACML)
					policies = getPoliciesForPatientFromXds(cxPID,trans,communities,enforceCfg);
				rsp = new PapTrsQueryRsp(contact, policies);
			}
			trans.stl().debug("Query to PAP and TRS finished");
			return rsp;
		} finally {
			trans.stl().stopActPart();
		}
	}

	
	/**
	 * Runs the TRS contact query and the PAP database policy query as two runnables and merges
	 * them by runtime type. A TRSDto becomes the contact and a List becomes the policies. A null
	 * result leaves that field null, and any other type throws UnexpectedError.
	 */
	private PapTrsQueryRsp queryPapAndTrsThreaded(final String orgID, final String cxId, STL stl) throws SException {
		final MultiRunnableContainer<Object,Object> threadContainer = new MultiRunnableContainer<Object,Object>("STS-PapTrsTheadContainer", maxThreads, stl, this.threadPool.getPool());
		final STL stlTRS = stl.stlForThread("PapTrsQ", "TRS");
		threadContainer.add(new BaseMultiRunnable<Object,Object>("TRS", null, stlTRS) {
			@Override
			public Object exec(Object notUsed) throws Throwable {
				try {
					return IssueTreatmentAssertionHandler.this.getLastContactOfPatientAndProvider(orgID,cxId,false,stlTRS);
				} finally {
					stlTRS.commit();
				}
			}
		});
		final STL stlPAP = stl.stlForThread("PapTrsQ", "PAP");
		threadContainer.add(new BaseMultiRunnable<Object,Object>("TRS", null, stlPAP) {
			@Override
			public Object exec(Object notUsed) throws Throwable {
				try {
					return IssueTreatmentAssertionHandler.this.getPoliciesForPatient(cxId,stlPAP);
				} finally {
					stlPAP.commit();
				}
			}
		});
		try {
			threadContainer.waitForAll();
		} catch (Throwable e) {
			throw new SException(SExceptionInfoSTS.UnableToPerformThreadedProcessing, "PAP and TRS query - "+e.getMessage(), this.handler().buildCfgHierarchyInfo(), e);
		}
		
		PapTrsQueryRsp rsp = new PapTrsQueryRsp(null, null);
		for(Iterator<?> iterator = threadContainer.iterator(); iterator.hasNext();) {
			@SuppressWarnings("unchecked")
			BaseMultiRunnable<Object,Object> ra = (BaseMultiRunnable<Object,Object>)iterator.next();
			if(ra.getRsp()==null)
				continue;
			if(ra.getRsp() instanceof TRSDto)
				rsp.contact = (TRSDto)ra.getRsp();
			else if(ra.getRsp() instanceof List)
				rsp.patientPolicies =(List<PAPDto>) ra.getRsp();
			else
				throw new SException(SExceptionInfo.UnexpectedError, "unknown response type in query PAP and TRS", this.handler().buildCfgHierarchyInfo());
		}
		return rsp;
	}

	String patientIDDomain() {
		return this.patientDomain;
	}

	protected Community callingCommunity(STSTransactionInstance trans) throws SException {
		try {
			Community community = communities.communityNN(trans.wstReader().callingFacade());
			trans.stl().debug("callingCommunity is :"+community.communityID()+"/"+community.display());
			return community;
		} catch (Exception e) {
			throw new InternalExternalException(
					new SException(SExceptionInfo.UnableToLocateCommunityForID, trans.wstReader().callingFacade(), this.handler().buildCfgHierarchyInfo(),e),
				SExceptionInfoWST.WST_InvalidRequest);
			
		}
	}

	/**
	 * Inner, non-static class so it can use the handler's default request policy, enforcement
	 * cache provider and configuration info; queryPapAndTrsThreaded sets its fields directly.
	 */
	public class PapTrsQueryRsp {
		private TRSDto contact = null;
		private List<PAPDto> patientPolicies;
		
		public PapTrsQueryRsp(TRSDto contact, List<PAPDto> policies) {
			super();
			this.contact = contact;
			this.patientPolicies = policies;
		}

		public TRSDto contact() {
			return contact;
		}


		public List<PAPDto>patientPolicies() {
			return patientPolicies;
		}

		/**
		 * Returns the first policy of request type: a POLICY_REFERENCE entry is loaded from the
		 * cache provider by extObj2, any other entry is parsed from its bytes. Without one the
		 * default request policy is loaded from the cache.
		 */
		public Element patientRequestPolicy(STL stl, boolean cloneIfCache) throws SException {
			stl.startPart(this.getClass(),"getPatientRqPolicy");
			
			try {
				for(PAPDto policy : this.patientPolicies){
					if(PAPDBAccess.TYPE_RQPOLICY.intValue().intValue()==policy.getType().intValue()) {
						try {
							stl.debug("found individual TYPE_RQPOLICY for patient");
							if(policy.getExtObj()!=null&&policy.getExtObj().equals("POLICY_REFERENCE")){
								stl.debug("found individual TYPE_RQPOLICY for with POLICY_REFERENCE :"+policy.getExtObj2());
								return policyFromCacheProvider((String)policy.getExtObj2(),stl,cloneIfCache);
							} else {
								return XmlCreator.createDocument(policy.getData()).getDocumentElement();
							}
						} catch (Exception e) {
							// Parsing and cache failures are both reported as
							// UnableToConvertPolicyByteDataToXML with the original exception as
							// cause.
							throw new SException(SExceptionInfoSTS.UnableToConvertPolicyByteDataToXML, e.getMessage(), handler().buildCfgHierarchyInfo(),e);	 
						}
					}
				}
				stl.debug("found NO individual TYPE_RQPOLICY for patient - use defaultRequestPoliy");
				return policyFromCacheProvider(defaultRequestPoliy,stl,cloneIfCache);
			} finally {
				stl.stopActPart();
			}
		}
		
		/**
		 * Loads a policy element from the enforcement cache provider; with cloneIfCache it is
		 * serialized and parsed again, so callers that modify it do not change the cached
		 * instance.
		 */
		private Element policyFromCacheProvider(String id, STL stl, boolean cloneIfCache) throws SException {
			stl.trace("policyFromCacheProvider :"+id);
			Element elem = (Element)enforceCfg.cacheProvider().getNN(id,stl);
			if(cloneIfCache){ //clone the cached policy so the cached instance is not modified
				stl.trace("clone the policy from the cache because cloneIfCache is true ");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					new XmlSerializer().serialize(elem, out);
					elem = XmlCreator.createDocument(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
				} catch (Exception e) {
					throw new SException(SExceptionInfoSTS.UnableToConvertPolicyByteDataToXML, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
				}
			} else {
				stl.trace("do NOT clone the policy from the cache provider because cloneIfCache is false");
			}
			return elem;
				
		}

		/**
		 * Returns the bytes of the first response type policy, serializing a referenced cached
		 * element without cloning since it is only read. Returns null when the patient has none,
		 * and issuerOneAssertion then attaches no policy.
		 */
		public byte[] patientResponsePolicy(STL stl) throws SException{
			for(PAPDto policy : this.patientPolicies) {
				if(PAPDBAccess.TYPE_RSPPOLICY.intValue().intValue()==policy.getType().intValue())
					if(policy.getExtObj()!=null&&policy.getExtObj().equals("POLICY_REFERENCE")){
						stl.debug("found individual TYPE_RQPOLICY for with POLICY_REFERENCE :"+policy.getExtObj2());
						return toByteA(policyFromCacheProvider((String)policy.getExtObj2(), stl, false));
					}else {
						return policy.getData();
					}
			}
			return null;
		}
	}

}
