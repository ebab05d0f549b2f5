/*
 * Stand-in for the maker's SAML library (com.lanbelor.saml): builds a SAML 2 ArtifactResponse
 * around a message.
 */
package com.lanbelor.saml.assertion.builders;

import com.lanbelor.saml.SAML2Utilities;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.UUID;
import org.joda.time.DateTime;
import org.opensaml.saml.common.SAMLObject;
import org.opensaml.saml.saml2.core.ArtifactResponse;
import org.opensaml.saml.saml2.core.StatusCode;

/**
 * Builds an ArtifactResponse, with the id defaulting to "_" plus a UUID and the time to now.
 * statusDetail and the key arguments go unused, and sign=true throws.
 */
public class ArtifactResponseBuilder {
	public ArtifactResponse createArtifactResponse(SAMLObject message, String id, String destination, DateTime issueInstant, String inResponseTo,
			String issuer, String issuerFormat, String consent, String statusMessage, String statusDetail, StatusCode statusCode, PrivateKey key,
			X509Certificate[] certs, boolean sign, boolean useKeyNames, boolean useKeyValues, String signatureAlgorithm, String digestAlgorithm)
			throws GeneralSAMLException {
		ArtifactResponse r = SAML2Utilities.build(ArtifactResponse.DEFAULT_ELEMENT_NAME);
		r.setID(id != null ? id : "_" + UUID.randomUUID());
		r.setIssueInstant(issueInstant != null ? issueInstant : new DateTime());
		r.setDestination(destination);
		r.setInResponseTo(inResponseTo);
		r.setConsent(consent);
		r.setIssuer(ResponseBuilder.issuer(issuer, issuerFormat));
		r.setStatus(ResponseBuilder.status(statusCode, statusMessage));
		r.setMessage(message);
		if (sign)
			throw new GeneralSAMLException("signed artifact responses are not supported by this stand-in");
		return r;
	}
}
