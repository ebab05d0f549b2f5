package com.lanbelor.sts.handler.artifact;

import com.lanbelor.cache.SusiBaseCacheProvider;
import com.lanbelor.cache.access.ObjectCacheAccess;
import com.lanbelor.cache.entry.ObjectCacheEntry;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.security.TrustStoreCfg;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.saml.ArtifactUtils;
import com.lanbelor.security.soap.wsse11.saml.processor.validation.BasicSignatureValidation;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.http.SusiHttpTransactionInstance;
import com.lanbelor.susi.security.cfg.TokenIssuerCfg;
import com.lanbelor.susi.security.saml.SAMLAttributeValueResourceContainer;
import com.lanbelor.susi.security.saml.TokenIssuerUtil;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.wst.client.sts.STSSoapClient;
import com.lanbelor.wstrust.claims.ClaimType;
import com.lanbelor.wstrust.claims.ElgaClaims;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.client.utils.URIBuilder;
import org.joda.time.DateTime;
import org.opensaml.core.xml.XMLObject;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.AuthnRequest;
import org.opensaml.soap.wstrust.Claims;
import org.w3c.dom.Element;

/**
 * Handles an HTTP AuthnRequest that asks for an artifact. It validates the request, obtains an
 * assertion for the supplied claims, caches it under an artifact id and redirects to the
 * AssertionConsumerServiceURL. A DELETE removes a cached artifact instead.
 */
public class IssueSamlArtifactHandler extends SamlArtifactHandler {
	private static final String ARTIFACT_ID_CLAIM_NAME = "urn:tiani-spirit:aok:2017:claims:artifact-id";
	
	enum KnownClaim {
		PatientId("urn:tiani-spirit:aok:2017:claims:patient-id"),
		PurposeOfUse("urn:tiani-spirit:aok:2017:claims:purposeofuse"),
		DocUniqueId("urn:tiani-spirit:aok:2017:claims:document-uniqueid"),
		BirthDate("urn:tiani-spirit:aok:2017:claims:birthdate");
		
		public String value;

		KnownClaim(String value){
			this.value = value;
		}

	}
	
	/**
	 * Default for requiredClaims is all four KnownClaim URNs joined with commas, so every known
	 * claim is required unless configured otherwise.
	 */
	private String DEFAULT_REQUIRED_CLAIMS = Stream.of(KnownClaim.values()).map(x->x.value).collect(Collectors.joining (","));
	private static final String ARTIFACT_PROTOCOL_BINDING = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Artifact";
	private Hashtable<KnownClaim, Predicate<String>> claimValidators = null;
	
	private String destination;
	private TrustStoreCfg validateTrustStoreCfg;
	
	private TokenIssuerCfg issuerCfg = null;
	private URI tokenType = null;
	private transient WSE stsWse = null;
	private long assertionLifeTime = -1;
	private String wsTrustDialect = null;
	
	private List<String> requiredClaims = null;
	private List<String> trustedIssuers = null;
	
	private boolean attachClaimsToTransaction = false;
	private boolean artifactUpdateAllowed = false;
	
	private SusiBaseCacheProvider assertionCacheProvider = null;
	
	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		
		this.destination = this.handler().getAttrVal("destination");
		this.validateTrustStoreCfg = (TrustStoreCfg) this.handler().filter().resolveHierarchical("CertificateValidatorTrustStore");

		this.attachClaimsToTransaction = this.handler().getAttrValBool("attachClaimsToTransaction",false);
		this.artifactUpdateAllowed = this.handler().getAttrValBool("artifactUpdateAllowed",false);
		
		this.issuerCfg = (TokenIssuerCfg) this.handler().filter().findObject(new COBIteratorFilterClass(TokenIssuerCfg.class), false, true);
		// The STS settings are read only when claims are not attached to the transaction. With
		// attachClaimsToTransaction they stay null; otherwise tokenType must be configured.
		if (!this.attachClaimsToTransaction) {
			this.stsWse = (WSE) this.handler().filter().resolveHierarchical("stsWse");
			this.wsTrustDialect = this.handler().getAttrVal("wsTrustDialect", "urn:tiani-spirit:aok:2017:claims");
			String lifeTime = this.handler().getAttrVal("assertionLifeTime", null);
			if (lifeTime != null) {
				try {
					// Stored in milliseconds; the default -1 means no lifetime is sent to the STS.
					this.assertionLifeTime = SUtil.toMillis(lifeTime);
				} catch (Exception e) {
					throw new CodeSystemException(e);
				}
			}
			
			try {
				this.tokenType = new URI(this.handler().getAttrValNotNull("tokenType"));
			} catch (URISyntaxException e) {
				throw new CodeSystemException(e);
			}
		}
		this.trustedIssuers = this.handler().getAttrValStrgList("trustedIssuers", null);
		// A non-empty trustedIssuers list is required, so execute checks every request against it.
		if (this.trustedIssuers == null || this.trustedIssuers.size() == 0)
			throw new CodeSystemException("trustedIssuers should be defined in the Handler.");
		this.requiredClaims = this.handler().getAttrValStrgList("requiredClaims", DEFAULT_REQUIRED_CLAIMS);
		// Captured by the PatientId validator: the domain inside a patient-id claim must equal
		// this KVNR domain.
		String kvnrDomain = this.handler().filter().domain("KVNR").domain();
		
		// Only PatientId and BirthDate are checked syntactically; the other required claims are
		// only checked for presence.
		this.claimValidators = new Hashtable<IssueSamlArtifactHandler.KnownClaim, Predicate<String>>();
		// Blank values fail, and so does any exception from extractPatientId, including one for a
		// value with too few components.
		this.claimValidators.put(KnownClaim.PatientId, x->{
			if (x==null || x.trim().length() == 0)
				return false;
			try {
				@SuppressWarnings("unused")
				String tmp = extractPatientId(x, kvnrDomain);
			} catch (Exception donothing) {
				return false;
			}
			return true;
		});
		// Valid only if CommonTS can parse the value; a null value fails.
		this.claimValidators.put(KnownClaim.BirthDate, x->{
			if (x == null)
				return false;
			try {
				@SuppressWarnings("unused")
				CommonTS tmp = new CommonTS(x);
				return true;
			} catch (Exception donothing) {
				return false;
			}
		});
		
		//assertionCacheProvider
		this.assertionCacheProvider = this.handler().getChilds().stream().filter(SusiBaseCacheProvider.class::isInstance).map(SusiBaseCacheProvider.class::cast).findAny().orElse(null);
		// The first child cache provider found holds the artifact-to-assertion entries and must
		// exist.
		if (this.assertionCacheProvider == null)
			throw new CodeSystemException("ArtifactAssertionCache can not be NULL!");
	}
	
	@Override
	public HandlerTerminationCondition execute(SusiHttpTransactionInstance trans, AuthnRequest rq)
			throws Exception {
		trans.stl().info("Request Parsed.");
		String artifact;
		
		//a) Validate the AuthnRequest itself.
		trans.stl().info("Validating the Request Content.");
		// Any failure in the semantic checks is reported as FailedSemanticValidation.
		try {
			validateSemantics(rq, this.destination);
		} catch (Exception e) {
			throw new SException(
					SExceptionInfoSTS.FailedSemanticValidation,
					e.getMessage(),handler().buildCfgHierarchyInfo(),
					e
			);
		}
		
		trans.stl().info("extracting AssertionConsumerServiceURL.");
		// A null URL fails with NullPointerException and a malformed one with
		// IllegalArgumentException; neither is wrapped in an SException.
		final String assertionConsumerServiceURL = validateAttribute(rq.getAssertionConsumerServiceURL(), "assertionConsumerServiceURL", x -> {
			try {
				@SuppressWarnings("unused")
				URL tmp = new URL(x);
				return true;
			} catch (MalformedURLException e) {
				return false;
			}
		}, "assertionConsumerServiceURL should be a valid URL!");

		trans.stl().info("extracting relayState.");
		// RelayState comes from the HTTP request parameters, not from the AuthnRequest, and is
		// echoed back on the redirect. An empty value is accepted.
		String relayState = trans.data().httpRq().getParameter("RelayState");
		if(relayState==null)
			throw new SException(
					SExceptionInfoSTS.FailedSemanticValidation,
					"RelayState shound not be NULL!",handler().buildCfgHierarchyInfo()
					);
		
		//b) Validate the issuer: 
		//This must match one of the trusted issuers listed in the handler configuration. 
		//This is in order to make sure, that the artifact is issued by a
		//trusted source.
		trans.stl().info("Validating Issuer.");
		if(this.trustedIssuers!=null) {
			if(rq.getIssuer()==null || rq.getIssuer().getValue()==null || rq.getIssuer().getValue().trim().length()==0)
				throw new SException(
					SExceptionInfoSTS.FailedSemanticValidation,
					"Issuer shound not be NULL!",handler().buildCfgHierarchyInfo()
				);
		
			// Exact, case-sensitive match against the configured issuers.
			if (!this.trustedIssuers.contains(rq.getIssuer().getValue())) {
				throw new SException(
					SExceptionInfoSTS.FailedSemanticValidation,
					"Issuer not Recognized!",handler().buildCfgHierarchyInfo()
				);
			}
		}
		
		trans.stl().info("Validating The signature.");
		//c) Validate the signature against the trusted certificates.
		try {
			BasicSignatureValidation signatureValidation = new BasicSignatureValidation(rq, this.validateTrustStoreCfg.trustedCertificates());
			signatureValidation.validate();
		} catch (Exception e) {
			throw new SException(
					SExceptionInfoSTS.FailedSignatureValidation,
					e.getMessage(),handler().buildCfgHierarchyInfo(),
					e
			);
		}
		//d) Parse the claims into ElgaClaims object
		trans.stl().info("Parsing the Claims into ElgaClaims.");
		ElgaClaims elgaClaims = new ElgaClaims();
		String dialect = this.wsTrustDialect;
		// Without Extensions no claims are collected and the configured dialect is kept.
		// validateClaims then fails on the first required claim.
		if (rq.getExtensions() != null && rq.getExtensions().getOrderedChildren() != null) {
			Optional<Claims> claims = rq.getExtensions().getOrderedChildren().stream().filter(Claims.class::isInstance).map(Claims.class::cast).findFirst();
			if (!claims.isPresent()) {
				throw new SException(
						SExceptionInfoSTS.FailedSemanticValidation,
						"No Claims found in the Request",handler().buildCfgHierarchyInfo(),
						null
				);
			}
			//only the first Claims element is used
			for(XMLObject claim:claims.get().getOrderedChildren()){
				// Detached first because OpenSAML rejects adding an XMLObject that still has a
				// parent.
				claim.detach();
				elgaClaims.getXMLObject().add(claim);
			}
			
			
			//now get the dialect from the Claims. First using the object
			trans.stl().info("Extracting Dialect from Request.");
			if (claims.get().getDialect() != null) {
				trans.stl().info("Dialect not Null, use request Dialect instead of Configuration.");
				dialect = claims.get().getDialect();
			}
		}
		
		//e) Validate the claims:
		//all required by configuration claims must be present
		//and some claims must be syntactically correct
		trans.stl().info("Validating the Claims.");
		// Every child of the Claims element must be a ClaimType; anything else fails the cast.
		List<ClaimType> claimTypes = elgaClaims.getXMLObject().stream().map(ClaimType.class::cast).collect(Collectors.toList());
		trans.stl().info("Extracting the ArtifactID if present.");
		// The artifact-id claim name is matched case-insensitively. Its value becomes the cache
		// key, so an existing artifact is reused instead of a new one being generated.
		artifact = 
			claimTypes.stream()
				.filter(x->x!=null && IssueSamlArtifactHandler.ARTIFACT_ID_CLAIM_NAME.equalsIgnoreCase(x.getName().toString()))
				.map(x->x.getValue().getValue())
				.findAny()
				.orElse(null)
				;
		boolean isDelete = "DELETE".equalsIgnoreCase(trans.data().httpRq().getMethod());
		if(artifact!=null) {
			// Both updating and deleting an existing artifact need artifactUpdateAllowed.
			if(!this.artifactUpdateAllowed)
				throw new SException(
						SExceptionInfoSTS.FailedSemanticValidation,
						"Artifact Update is not allowed",handler().buildCfgHierarchyInfo(),
						null
				);
			// The removal below only affects the list passed to validateClaims. elgaClaims, which
			// goes to generateAssertion, still holds the artifact-id claim.
			trans.stl().info("Artifact is extracted from Request: " + artifact);
			//we must remove the XML object with the Claim type for the Artifact 
			// - unfortunately it is not processed by the normal process!
			claimTypes.removeIf(
					i->i != null && IssueSamlArtifactHandler.ARTIFACT_ID_CLAIM_NAME.equalsIgnoreCase(i.getName().toString())
			);
		} else {
			if(isDelete)
				throw new SException(
						SExceptionInfoSTS.FailedSemanticValidation,
						"Artifact ID is NULL on DELETE",handler().buildCfgHierarchyInfo(),
						null
				);	
		}
		
		try {
			// f) If this is not a DELETE the validation of the provided claims
			// should be done - otherwise - we just delete the artifact.
			if(!isDelete) {
				trans.stl().info("Validating the Provided Claims.");
				validateClaims(claimTypes);
			}else {
				trans.stl().info("A Delete is Requested, no Validation for the Provided Claims.");
			}
		}catch (Exception e) {
			throw new SException(
					SExceptionInfoSTS.FailedSemanticValidation,
					e.getMessage(),handler().buildCfgHierarchyInfo(),
					e
			);
		}
		
		//g) Depending on the HTTP method we should either delete or 
		// create the artifact
		if(isDelete) {
			//we should delete the artifact!
			new ObjectCacheAccess(trans.stl(), this.assertionCacheProvider).remove(artifact);
			//set 204 as response code.
			trans.data().httpRsp().setStatus(204);
		}else {
			//h) Generate the assertion.
			trans.stl().info("Generating the assertion.");
			// Claims are validated by this point, so extractPatientId in generateAssertion gets a
			// patient id already known to parse.
			Assertion assertion = this.generateAssertion(trans, dialect, elgaClaims, this.attachClaimsToTransaction);
			
			//i) generate an artifact and cache the assertion
			if(artifact==null) {
				trans.stl().info("Generating the Artifact.");
				// Only a request without an artifact-id claim gets a fresh artifact.
				artifact = new ArtifactUtils().createArtifact(null, null, null);
			}
			
			trans.stl().info("Caching the Artifact/assertion.");
			// On update the key is the request's artifact-id. The entry keeps the assertion, its
			// creation time and the RelayState.
			new ObjectCacheAccess(trans.stl(), this.assertionCacheProvider).add(
				new ObjectCacheEntry(
					artifact, 
					new ArtifactAssertionItem(
						assertion,
						new Date(),
						relayState
					)
				)
			);
			
			//j) Return the response 
			trans.stl().info("Returning Response.");
			trans.data().httpRsp().setStatus(302);
			// URIBuilder appends SAMLart and RelayState as encoded query parameters and keeps any
			// query already on the consumer URL.
			String location = new URIBuilder(assertionConsumerServiceURL)
				.addParameter("SAMLart", artifact)
				.addParameter("RelayState", relayState)
				.build().toString();
			trans.data().httpRsp().addHeader("Location", location);
		}
		// Set for both the 204 and the 302 response.
		trans.data().httpRsp().setContentType("text/html; charset=iso-8859-1");
		//k) final result
		return HandlerTerminationCondition.CONTINUE;
	}
	/**
	 * @param trans
	 * @param dialect
	 * @param claims
	 * @param attachClaimsToTransaction
	 * @return the generated assertion
	 * @throws SException 
	 */
	private Assertion generateAssertion(
			SusiHttpTransactionInstance trans, 
			String dialect,
			ElgaClaims claims,
			boolean attachClaimsToTransaction
		) throws SException {
		Assertion ret = null;
		TokenIssuerUtil issuerUtil = new TokenIssuerUtil(this.issuerCfg,trans.data(),trans.stl());
		if(attachClaimsToTransaction) {
			// Reuses a container already cached on the transaction under this key, or creates it.
			SAMLAttributeValueResourceContainer valuesContainer= (SAMLAttributeValueResourceContainer)trans.data().cachedObjects().computeIfAbsent("SAMLAttributeResourceContainer", x->new SAMLAttributeValueResourceContainer());
			List<ClaimType> claimTypes = claims.getXMLObject().stream().map(ClaimType.class::cast).collect(Collectors.toList());
			for(ClaimType claim:claimTypes){
				// The key is the claim name without the dialect prefix. For example, dialect
				// "urn:tiani-spirit:aok:2017:claims" turns the patient-id claim into "patient-id".
				String key = claim.getName().toString().replace(dialect+":", "");
				
				if(KnownClaim.PatientId.value.equals(claim.getName().toString())) {
					// in such case only the patient identifier is stored as the value.
					valuesContainer.put(key, extractPatientId(claim.getValue().getValue(), null));
				}else {
					valuesContainer.put(key, claim.getValue().getValue());
				}
			}
			ret = new WrappedSAMLAssertion(issuerUtil.createAssertion(), trans.stl()).assertion();
		}else {
			//Communicate with the STS how to get assertion.
			WrappedSAMLAssertion wa = new WrappedSAMLAssertion(issuerUtil.createAssertion(), trans.stl());
			// The locally created assertion is sent to the STS as a security element; the
			// STS-issued assertion is what gets cached.
			STSSoapClient stsClient = new STSSoapClient(
					this.stsWse, 
					new Element[] {wa.assertionElement()}, 
					trans.stl(), 
					trans.data()
			);
			
			//Fine. Now a call to the STS should be performed
            DateTime created = null;
            DateTime expires = null;
			// Lifetime bounds are sent only when configured; otherwise created and expires stay
			// null.
			if (this.assertionLifeTime > 0) {
				//life time is defined
				created = new DateTime();
				expires = created.plusMillis((int) this.assertionLifeTime);
			}
			ret = stsClient.issueGeneric(dialect, this.tokenType, claims, created, expires).assertion(); 
		}
		return ret;
	}
	/**
	 * @param claims 
	 * @throws Exception 
	 * 
	 */
	private void validateClaims(List<ClaimType> claims) throws Exception {
		// An empty list passes this check and then fails on the first required claim, if any.
		if(claims==null)
			throw new Exception("No Claims Provided!");
		//all required claims should be available
		List<String> availableClaims = claims.stream().map(ClaimType::getName).map(URI::toString).collect(Collectors.toList());
		if(this.requiredClaims!=null) {
			for(String claim:this.requiredClaims) {
				// Required claim names must match exactly, case included.
				if(!availableClaims.contains(claim))
					throw new Exception("Claim " + claim + " is required!");
			}
		}
		
		//all additional syntactic validations need to be made
		if(this.claimValidators!=null) {
			// Hashtable order is unspecified, so which invalid claim is reported first can vary.
			// Every occurrence of a repeated claim is checked.
			Enumeration<KnownClaim> keys = this.claimValidators.keys();
			while(keys.hasMoreElements()) {
				KnownClaim key = keys.nextElement();
				//if the claim is found - validate it.
				for(ClaimType claim:claims) {
					if(claim.getName().toString().equals(key.value)) {
						if(!this.claimValidators.get(key).test(claim.getValue().getValue()))
							throw new Exception("Claim " + claim.getName() + " is not valid!");
					}
				}
			}
		}
		
	}

	private void validateSemantics(AuthnRequest rq, String destination) throws Exception {
		if (rq == null) 
			throw new NullPointerException("A NULL request provided!");

		validateAttribute(rq.getDestination(), "Destination", x -> destination.equals(x), "The provided Destination does not match the configuration!");
		// Only a future instant is rejected; there is no lower bound and no allowance for clock
		// skew.
		validateAttribute(rq.getIssueInstant().getMillis(), "Issue Instant", x -> x <= new Date().getTime(), "The provided issue instant was set in the future!");
		// Only the HTTP-Artifact binding is accepted.
		validateAttribute(rq.getProtocolBinding(), "Protocol Binding", x -> x.equals(ARTIFACT_PROTOCOL_BINDING), "The provided Protocol Binding does not match the configuration!");
	}

    /**
     * A null value fails with NullPointerException and a failed predicate with
     * IllegalArgumentException. The value is returned so callers can assign it directly.
     */
    private static <T> T validateAttribute(T value, String name, Predicate<T> predicate, String errorMessage) {
		if (value == null)
			throw new NullPointerException("The provided " + name + " should not be NULL!");
		if (!predicate.test(value)) {
			throw new IllegalArgumentException(errorMessage);
	    }
		return value;
	}

	/**
	 * This method extracts the patient identifier using the provided value.
	 * <p>
	 * Optionally - if a domain is provided - then it makes sure, that the
	 * domain in the provided value matches the provided domain.
	 * </p>
	 * @param value patient-id - it is in form
	 * <b>{PATIENTID}^^^&amp;{DOMAIN}&amp;ISO</b>
	 * @param domain - optional - if provided -it will be served as an additional check
	 * @return the patient identifier
	 */
	private static String extractPatientId(String value, String domain) {
		String ret = null;
		String domainTmp = null;
		
		//First unescape the HTML characters.
		String[] components = StringEscapeUtils.unescapeHtml4(value).split("\\^");
		// For example, "123^^^&1.2.3&ISO" splits into "123", "", "", "&1.2.3&ISO". The fourth part
		// splits on "&" into "", "1.2.3", "ISO", giving id "123" and domain "1.2.3". HTML entities
		// such as &amp; are unescaped first.
		ret = components[0];//this is always in the first component
		// Fewer than four components, or no "&" in the fourth, throws
		// ArrayIndexOutOfBoundsException. split also drops trailing empty parts, so "123^^^"
		// yields only one component.
		domainTmp = components[3].split("&")[1];//this is in the fourth component, second sub-component
		
		//OK let's do the validations
		if(ret==null || ret.trim().length()==0)
			throw new IllegalArgumentException("Null Patient Identifier found!");
		// With a null domain the domain part is not checked.
		if(domain!=null) {
			if(domainTmp==null || domainTmp.trim().length()==0)
				throw new IllegalArgumentException("Null Domain found!");
			if(!domainTmp.equals(domain))
				throw new IllegalArgumentException("Unrecognized Domain found!");
		}
		
		// we are done!
		return ret;
	}
	

}
