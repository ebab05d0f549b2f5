/*
 * Renews a SAML assertion from a WS-Trust renew request. After validation where
 * checkNeedValidation requires it, the input is copied by unmarshalling its element, then given a
 * new ID, a lifetime from the renew issuer config and a proxy count one lower, and is signed
 * again. The result is marshalled to the SOAP response, and the input assertion is optionally
 * marked as canceled through an internal InvalidateAssertionHandler.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.exception.info.SExceptionInfoWSSE;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.saml.assertion.builders.AssertionContextImpl;
import com.lanbelor.sts.handler.base.STSIssueBaseHandler;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.cfg.AssertionLifeTimeCalculator;
import com.lanbelor.susi.security.cfg.TokenIssuerCfg;
import com.lanbelor.susi.security.saml.SAMLAssertionReader;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.xml.reader.XmlReader;

import java.util.UUID;

import org.joda.time.DateTime;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.ProxyRestriction;

public class RenewAssertionHandler extends STSIssueBaseHandler{
	
	/**
	 * Passed to checkNeedValidation; defaults to true when the attribute is absent.
	 */
	private boolean renewEqualsWSSEAssertion = false;
	private boolean markAssertionAsCanceled = true;
	/**
	 * Zero means renewal is allowed however long the assertion remains valid.
	 */
	private long maximumTimeLeft = 0;
	
	/**
	 * In classLoaded this is bound to this handler's configuration, so it is set up from the same
	 * attributes.
	 */
	private InvalidateAssertionHandler invalidationHandler = new InvalidateAssertionHandler();

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		
		this.renewEqualsWSSEAssertion= this.handler().getAttrValBool("renewEqualsWSSEAssertion", true);
		this.markAssertionAsCanceled =  this.handler().getAttrValBool("markAssertionAsCanceled", true);
		
		try {
			String timeLeft = this.handler().getAttrVal("maximumTimeLeft", null);
			if(timeLeft != null) {
				// A value SUtil.toMillis cannot convert fails at class load as
				// CodeSystemException.
				this.maximumTimeLeft = SUtil.toMillis(timeLeft);
			}
		}catch(Exception e) {
			throw new CodeSystemException("invalid maximumTimeLeft :"+this.handler().getAttrVal("maximumTimeLeft", null) , e);
		}
		
		
		this.invalidationHandler.object(this.handler());
		this.invalidationHandler.classLoaded();
	}

	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException {
		
		trans.stl().debug("start to renew assertion");

		// apply the DOM adoption workaround
		trans.data().domAdoptionWorkaround(trans.stl());
		
		WrappedSAMLAssertion assertionToRewNew = trans.wstReader().getRenewAssertion();
		trans.stl().debug("having assertion to reNew :"+assertionToRewNew.assertionID());
		
		if(checkNeedValidation(trans, assertionToRewNew,this.renewEqualsWSSEAssertion)) {
			validateTargetAssertion(trans, assertionToRewNew);					
		}
		
		// Cancellation runs only after the new assertion has been marshalled, so a failed renewal
		// leaves the input assertion unmarked.
		marshalAssertionToSoap(trans, createWSTContext(trans, reNewAssertion(trans, assertionToRewNew)));
		
		if(this.markAssertionAsCanceled) {
			trans.stl().debug("markAssertionAsCanceled is true - start to invalidate the renewal input assertion");
			this.invalidationHandler.markAssertionAsCanceled(trans, assertionToRewNew);
		}
		
		return HandlerTerminationCondition.CONTINUE;
	}
	
	
	private Assertion reNewAssertion(STSTransactionInstance trans, WrappedSAMLAssertion assertionToRewNew) throws SException {
		trans.stl().startPart(this.getClass(), "reNewAssertion");
		try {
			
			// Every rejection below is wrapped as InternalExternalException with
			// WST_UnableToRenew.
			if(!assertionToRewNew.validated()) {
				throw new InternalExternalException(new SException(SExceptionInfoWSSE.SAMLAssertionWasNotValidated,
						"unable to renew assertion '"+assertionToRewNew.assertionID()+"' - input assertion not validated",
						trans.stl().getActPart().getIdent().toString()), SExceptionInfoWST.WST_UnableToRenew);
			}
			
			if(!assertionToRewNew.valid()) {
				throw new InternalExternalException(new SException(SExceptionInfoWSSE.SAMLAssertionIsNotValid,
						"unable to renew assertion '"+assertionToRewNew.assertionID()+"' - input assertion not valid",
						trans.stl().getActPart().getIdent().toString()), SExceptionInfoWST.WST_UnableToRenew);
			}
			
			// Example: NotOnOrAfter ten minutes ahead with maximumTimeLeft of five minutes gives
			// 600000 > 300000, so the request is too early; an already expired assertion yields a
			// negative value and passes this check.
			long millisValideFromNow= assertionToRewNew.assertion().getConditions().getNotOnOrAfter().getMillis() - new DateTime().getMillis();
			if(this.maximumTimeLeft > 0 && millisValideFromNow >  this.maximumTimeLeft) {
				throw new InternalExternalException(new SException(SExceptionInfoWSSE.TooEarlyToRenewAssertion,
						"now is :"+new DateTime()+", NotOnOrAfter is :"+assertionToRewNew.assertion().getConditions().getNotOnOrAfter()+", maximumTimeLeft allowed is '"+this.handler().getAttrVal("maximumTimeLeft", null)+"'",
						trans.stl().getActPart().getIdent().toString()), SExceptionInfoWST.WST_UnableToRenew);
			}

			// do not touch the original one - clone it by unmarshalling
			Assertion ass=null;
			try {
				// The copy is parsed from the element, so later changes never reach the input
				// assertion.
				ass = (Assertion)SAML2Utilities.fromElement(new XmlReader().read(assertionToRewNew.assertionElement()).getDocumentElement());
			}catch(Exception e1) {
				throw new InternalExternalException(new SException(SExceptionInfoWSSE.UnableToCreateAssertionFromElement, e1.getMessage(),
						trans.stl().getActPart().getIdent().toString(),
						e1), SExceptionInfoWST.WST_UnableToRenew);
			}
			
			// set a new ID as we should have a new ASSERTION
			UUID uuid = UUID.randomUUID();
			// The underscore keeps the ID a valid XML ID, since a UUID string may start with a
			// digit.
			ass.setID("_"+uuid.toString());

			TokenIssuerCfg issuerCfg = trans.transactionRenew().getIssuerCfg();
			
			// calculate new Lifetime
			AssertionLifeTimeCalculator.CalucaltedAssertionLiftime lifeTime = issuerCfg.lifeTimeCalculator().calculateLifeTime(trans.wstReader().created(), trans.wstReader().expires(), trans.stl());
			trans.stl().info("new assertion life time is - from '"+lifeTime.created()+"' to '"+lifeTime.expires()+"', old was - from '"+assertionToRewNew.assertion().getConditions().getNotBefore()+"' to '"+assertionToRewNew.assertion().getConditions().getNotOnOrAfter()+"' - set to assertion");
			// The lifetime comes from the issuer config's calculator, given the created and
			// expires values of the request.
			ass.getConditions().setNotOnOrAfter(lifeTime.expires());
			ass.getConditions().setNotBefore(lifeTime.created());

			// lower the ProxyRestriction
			ProxyRestriction pRestriction = ass.getConditions().getProxyRestriction();
			if(pRestriction == null) {
				throw new InternalExternalException(new SException(SExceptionInfoSTS.ProxyRestrictionFromAssertionIsNullUnableToRenew,
						trans.stl().getActPart().getIdent().toString()), SExceptionInfoWST.WST_UnableToRenew);
			}
			
			// A missing restriction or count blocks renewal, since the count bounds how often a
			// chain may be renewed.
			Integer countObj = pRestriction.getProxyCount();
			if(countObj == null) {
				throw new InternalExternalException(new SException(SExceptionInfoSTS.ProxyRestrictionCountFromAssertionIsNullUnableToRenew,
						trans.stl().getActPart().getIdent().toString()), SExceptionInfoWST.WST_UnableToRenew);	
			}
			
			int count = countObj.intValue();
			trans.stl().info("received ProxyRestriction count :"+count+", new count is :"+(count-1));
			count--;
			// Example: count 1 becomes 0 and is accepted; count 0 becomes -1 and fails with
			// MaximumNumberOfReNewalsReached.
			if(count < 0) {
				throw new InternalExternalException(new SException(SExceptionInfoSTS.MaximumNumberOfReNewalsReached,
						this.handler().buildCfgHierarchyInfo()+"/"+issuerCfg.getKey()), SExceptionInfoWST.WST_UnableToRenew);
			}else {
				pRestriction.setProxyCount(count);
			}
			
			// create new Signature
			try {
				// The key comes from the renew issuer config, while the signature and digest
				// algorithms are taken over from the input assertion.
				AssertionContextImpl contextImpl = new AssertionContextImpl(issuerCfg.issuerKeyStoreConfig().keyStoreAliasKey(), 
					issuerCfg.certificates(),
					issuerCfg.useKeyNamesInKeyInfo(),
					issuerCfg.useKeyValuesInKeyInfo(),
					issuerCfg.useDetailsInKeyInfo(),
					(String)SAMLAssertionReader.SIGNATURE_ALGORITHM.read(assertionToRewNew, true),
					(String)SAMLAssertionReader.DIGEST_ALGORITHM.read(assertionToRewNew, true),
					ass);
				contextImpl.createDOM();
			}catch(Exception e1) {
				throw new InternalExternalException(new SException(SExceptionInfoWSSE.UnableToCreateAssertionFromElement, e1.getMessage(),
						trans.stl().getActPart().getIdent().toString(),
						e1), SExceptionInfoWST.WST_UnableToRenew);
			}
			
			return ass;
		}finally {
			// Closes the log part opened by startPart on success and on every thrown exception.
			trans.stl().stopActPart();	
		}
	}

}
