package com.lanbelor.sts.handler.artifact;

import com.lanbelor.cache.SusiBaseCacheProvider;
import com.lanbelor.cache.access.ObjectCacheAccess;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.saml.assertion.builders.ArtifactResponseBuilder;
import com.lanbelor.saml.assertion.builders.GeneralSAMLException;
import com.lanbelor.saml.assertion.builders.ResponseBuilder;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.obj.STLLevel;

import org.opensaml.saml.saml2.core.ArtifactResolve;
import org.opensaml.saml.saml2.core.ArtifactResponse;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.saml.saml2.core.StatusCode;
import org.opensaml.saml.saml2.core.impl.StatusCodeBuilder;

/**
 * Answers a SOAP ArtifactResolve with an ArtifactResponse carrying the assertion cached under the
 * artifact.
 */
public class ResolveSamlArtifactHandler extends SusiHandlerExecutionCallBack<SusiSoapTransactionInstance> {

    private String artifactResponseIssuer = null;
    private String responseIssuer = null;


    /** the time (in milliseconds) how long the artifacts are valid for retrieval */
	private long cacheTime = 86400000; //1 day in Milliseconds;
	/** the maximum number of times how many a artifact can be retrieved */
	private int maxRetrievalTimes = 1;
	
	private SusiBaseCacheProvider assertionCacheProvider = null;

	/** guards the get/check/remove sequence on the artifact cache */
	private static final Object ARTIFACT_LOCK = new Object();

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		String cacheTimeCfg = this.handler().getAttrVal("cacheTime");
		if (cacheTimeCfg != null)
			this.cacheTime = Long.parseLong(cacheTimeCfg) * 1000;  //in Milliseconds;
		String maxRetrievalTimesCfg = this.handler().getAttrVal("maxRetrievalTimes");
		if (maxRetrievalTimesCfg != null)
			this.maxRetrievalTimes = Integer.parseInt(maxRetrievalTimesCfg);
		
		this.artifactResponseIssuer = this.handler().getAttrVal("artifactResponseIssuer"); 
		this.responseIssuer = this.handler().getAttrVal("responseIssuer");
		// At least one issuer is required; a missing one takes the value of the other.
		if (this.artifactResponseIssuer == null && this.responseIssuer == null)
			throw new CodeSystemException("artifactResponseIssuer and responseIssuer can not both Null! ");
		
		if (this.artifactResponseIssuer == null)
			this.artifactResponseIssuer = this.responseIssuer;
		
		if (this.responseIssuer == null)
			this.responseIssuer = this.artifactResponseIssuer;
		
		//assertionCacheProvider
		this.assertionCacheProvider = this.handler().getChilds().stream().filter(SusiBaseCacheProvider.class::isInstance).map(SusiBaseCacheProvider.class::cast).findAny().orElse(null);
		if (this.assertionCacheProvider == null)
			throw new CodeSystemException("ArtifactAssertionCache can not be NULL!");
	}

	@Override
	public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException {
		ArtifactAssertionItem item = null;
		try {
			trans.stl().info("Resolving the artifact");
			ArtifactResolve rq = null;
			String artifact = null;			

			//Parse the Xml object
			trans.stl().info("Parsing the received request");
			try {
				// A body that is not an ArtifactResolve fails the cast inside this try and is
				// reported as RQ-PARSE.
				rq = (ArtifactResolve) SAML2Utilities.fromElement(trans.data().soapRqBodyRootElem());
			} catch (Exception e) {
				throw new SException(
					new SExceptionInfo(STLLevel.ERROR,"Unable to parse the Request.","RQ-PARSE"),
					handler().buildCfgHierarchyInfo(),
					e
				);
			}
			trans.stl().info("Request parsed");
			
			trans.stl().info("Extract the artifact");
			//Extract the artifact
			if (rq.getArtifact() != null)
				artifact = rq.getArtifact().getArtifact();
			if (artifact == null)
				throw new NullPointerException("The provided artifact should not be NULL!");
			
			trans.stl().info("Artifact extract: " + artifact);
	
			//querying for the assertion
			trans.stl().info("Querying the Databank for Assertions with artifact: " + artifact);
			item = getArtifact(artifact, new ObjectCacheAccess(trans.stl(), this.assertionCacheProvider));
			trans.stl().info((item != null ? "ONE" : "NO") + " Assertion was found for the provided Artifact");

			Response rsp = null;
			// An unknown, expired or used-up artifact still gets a Success ArtifactResponse, just
			// without an enclosed Response.
			if (item != null) {
				trans.stl().info("Adding the Assertion to the response");
				StatusCode statusCode = new StatusCodeBuilder().buildObject();
				statusCode.setValue("urn:oasis:names:tc:SAML:2.0:status:Success");
				ResponseBuilder responsebuilder = new ResponseBuilder(); 
				rsp = responsebuilder.createResponse(
					this.responseIssuer, null, null, null, null,
					"urn:oasis:names:tc:SAML:2.0:nameid-format:entity", null, null, null, statusCode, 
					null, null, false, false, false, null, null
				);
				rsp.getAssertions().add(item.getAssertion());
			}

			trans.stl().info("Creating Response");
			StatusCode statusCode = new StatusCodeBuilder().buildObject();
			statusCode.setValue("urn:oasis:names:tc:SAML:2.0:status:Success");
			ArtifactResponseBuilder builder = new ArtifactResponseBuilder();
			// InResponseTo is the ID of the ArtifactResolve.
			ArtifactResponse response = builder.createArtifactResponse(
				rsp, null, null, null, rq.getID(), this.artifactResponseIssuer, "urn:oasis:names:tc:SAML:2.0:nameid-format:entity", 
				null, null, null, statusCode, 
				null, null, false, false, false, null, null
			);
			
			trans.stl().info("Response Created");
			trans.data().createSetSoapRsp(SAML2Utilities.toElement(response),trans.stl());
		} catch (Exception e) {
			// SExceptions pass through unchanged. Anything else, such as a missing artifact,
			// becomes ART-RESOLVE-FAILED.
			if(e instanceof SException) {
				throw (SException)e;
			}else {
				throw new SException(
					new SExceptionInfo(STLLevel.ERROR,"Unable to resolve the artifact.","ART-RESOLVE-FAILED"),
					handler().buildCfgHierarchyInfo(),
					e
				);
			}
		}
		return HandlerTerminationCondition.CONTINUE;
	}
	
	/**
	 * This method should retrieve an artifact for
	 * the given value
	 * @param artifact - the artifact to retrieve
	 * @param artifactCache - the cache holding the artifacts
	 * @return the assertion item associated to the artifact, or null if none is found
	 * or it is expired. The item is removed from cache once it is expired or has
	 * reached the maximum number of retrievals.
	 * @throws GeneralSAMLException thrown in case of an error.
	 * @throws SException 
	 */
	public ArtifactAssertionItem getArtifact(String artifact, ObjectCacheAccess artifactCache) throws GeneralSAMLException, SException {
		ArtifactAssertionItem ret = null;
		
		synchronized (ARTIFACT_LOCK) {
			//we expect only One Item!
			ArtifactAssertionItem item = (ArtifactAssertionItem) artifactCache.get(artifact);
			if (item != null) {
			
				// Expired entries are removed and nothing is returned.
				if (item.isExpired(this.cacheTime, this.maxRetrievalTimes)) {
					//delete the item from cache
					artifactCache.remove(artifact);
				}else {
					// here we have a value - that is not yet expired
					// update the retrieval counter
					int retrievalTimes = item.artifactRetrieved();
					// The caller gets a new item built from the cached one. The entry is removed once
					// the retrieval count reaches maxRetrievalTimes, so with the default of 1 the
					// first resolve removes it.
					ret = new ArtifactAssertionItem(item);
					if (retrievalTimes >= this.maxRetrievalTimes)
						artifactCache.remove(artifact);
				}
			}
		}
		return ret;
	}
}
