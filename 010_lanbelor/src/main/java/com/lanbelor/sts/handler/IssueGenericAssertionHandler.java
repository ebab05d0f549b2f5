/*
 * Issues an assertion from the issuer configuration, may register it in the transaction's
 * assertion container, and may exchange it at a further STS before marshalling the result into the
 * SOAP response. The exchange happens only if classLoaded found an rtsIssueConfiguration resource.
 * In that case the local assertion's DOM, an optional lifetime and the configured claims are sent
 * through STSSoapClient, and the returned assertion replaces the local one.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.sts.handler.base.STSIssueBaseHandler;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.wst.client.sts.STSSoapClient;
import com.lanbelor.wstrust.WSTClaimTSConstants;
import com.lanbelor.wstrust.claims.ElgaClaims;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.joda.time.DateTime;
import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Element;

public class IssueGenericAssertionHandler extends STSIssueBaseHandler {
	
	private RTSIssueConfiguration rtsIssueConfiguration = null;
	
	@Override
	public void classLoaded() throws CodeSystemException {
		
		super.classLoaded();
		
		// The resource is optional; when it is absent the field stays null and execute skips the
		// exchange.
		SusiResource rtsIssueConfigurationResource = handler().filter().resource("rtsIssueConfiguration", false);
		
		if (rtsIssueConfigurationResource != null) {
			
			rtsIssueConfiguration = new RTSIssueConfiguration(rtsIssueConfigurationResource);
		}
	}

	
	@Override
	public HandlerTerminationCondition execute( STSTransactionInstance trans) throws SException {
		
		trans.stl().info("start to issue Generic assertion");
		
		Assertion ass =  createAssertion( trans, trans.transactionIssue().getIssuerCfg());
		
		// The container receives the locally issued assertion, even when a later exchange replaces
		// what goes into the response.
		if (handler().getAttrValBool("addToContainer", false)) {
			
			WrappedSAMLAssertion wass = new WrappedSAMLAssertion(ass, trans.stl());
			
			String assType = null;
			try {
				// assertionType must be configured once addToContainer is true; if it is absent,
				// the failure becomes UnableToAccessConfigEntry.
				assType = handler().getAttrValNotNull( "assertionType" );
				trans.stl().debug("add issued assertion to assertionContainerNN - addToContainer is true - assertionType is :"+assType);
				wass.type(assType);
			}
			catch (CodeSystemException e) {
				throw new SException( SExceptionInfo.UnableToAccessConfigEntry, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
			}
			trans.assertionContainerNN().add(wass);
		}
		
		if (rtsIssueConfiguration != null) {
			
			ass = issueAssertionRST(rtsIssueConfiguration, new Element[] {ass.getDOM()}, trans);
		}
		
		marshalAssertionToSoap( trans, createWSTContext(trans, ass));
		
		return HandlerTerminationCondition.CONTINUE;
	}
	
	private Assertion issueAssertionRST(RTSIssueConfiguration configuration, Element[] assertions, STSTransactionInstance trans) throws SException {
		
		STSSoapClient stsClient = new STSSoapClient(configuration.getStsWse(), assertions, trans.stl(), trans.data());
		
		DateTime created = null;
		DateTime expires = null;
		// Lifetime is in milliseconds: 300000 sets expires five minutes after created, while zero
		// or less leaves both null.
		if (configuration.getAssertionLifeTime() > 0l) {
			created = new DateTime();
			expires = created.plusMillis( (int) configuration.getAssertionLifeTime());
		}
		
		ElgaClaims claims = null;
		if (configuration.getClaims() != null) {
			
			claims = new ElgaClaims();
			
			// Each claim key must parse as a URI and is added with the anyURI datatype; one bad
			// key aborts the whole issue with NOValidURIFormat.
			for (Map.Entry<String, String> entry : configuration.getClaims().entrySet()) {
				
				try {
					claims.add(new URI(entry.getKey()), WSTClaimTSConstants.URI_DT_AnyURI, entry.getValue());
				}
				catch (URISyntaxException e) {
					throw new SException( SExceptionInfoWST.NOValidURIFormat, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
				}
			}
		}
		
		return stsClient.issueGeneric(
				configuration.getWsTrustDialect(),
				configuration.getTokenType(),
				claims,
				created, 
				expires).assertion();
	}
}
