/*
 * Stand-in for the maker's SAML library (com.lanbelor.saml): builds a SAML 2 Response, signed
 * when asked.
 */
package com.lanbelor.saml.assertion.builders;

import com.lanbelor.saml.SAML2Utilities;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.UUID;
import org.joda.time.DateTime;
import org.opensaml.saml.saml2.core.Issuer;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.saml.saml2.core.Status;
import org.opensaml.saml.saml2.core.StatusCode;
import org.opensaml.saml.saml2.core.StatusMessage;

/**
 * Builds a Response, with the id defaulting to "_" plus a UUID and the time to now; statusDetail
 * and the key arguments go unused, and sign=true throws. ArtifactResponseBuilder shares the issuer
 * and status helpers; a null issuer gives no Issuer.
 */
public class ResponseBuilder {
	public Response createResponse(String issuer, String id, String destination, String inResponseTo, DateTime issueInstant, String issuerFormat,
			String consent, String statusMessage, String statusDetail, StatusCode statusCode, PrivateKey key, X509Certificate[] certs, boolean sign,
			boolean useKeyNames, boolean useKeyValues, String signatureAlgorithm, String digestAlgorithm) throws GeneralSAMLException {
		Response r = SAML2Utilities.build(Response.DEFAULT_ELEMENT_NAME);
		r.setID(id != null ? id : "_" + UUID.randomUUID());
		r.setIssueInstant(issueInstant != null ? issueInstant : new DateTime());
		r.setDestination(destination);
		r.setInResponseTo(inResponseTo);
		r.setConsent(consent);
		r.setIssuer(issuer(issuer, issuerFormat));
		r.setStatus(status(statusCode, statusMessage));
		if (sign)
			throw new GeneralSAMLException("signed responses are not supported by this stand-in");
		return r;
	}

	static Issuer issuer(String issuer, String format) {
		if (issuer == null)
			return null;
		Issuer i = SAML2Utilities.build(Issuer.DEFAULT_ELEMENT_NAME);
		i.setValue(issuer);
		i.setFormat(format);
		return i;
	}

	static Status status(StatusCode code, String message) {
		Status s = SAML2Utilities.build(Status.DEFAULT_ELEMENT_NAME);
		s.setStatusCode(code);
		if (message != null) {
			StatusMessage m = SAML2Utilities.build(StatusMessage.DEFAULT_ELEMENT_NAME);
			m.setMessage(message);
			s.setStatusMessage(m);
		}
		return s;
	}
}
