package com.lanbelor.security.certificate.ocsp;

import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.PKIXRevocationChecker;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.EnumSet;

/**
 * Stand-in for the maker's OCSP client (com.lanbelor.security.certificate.ocsp.OCSPClient): asks
 * the OCSP responder named in the certificate (authority information access) whether the
 * certificate, issued by the given issuer, is revoked, through the JDK's PKIX revocation checker.
 * A certificate that names no responder, or a responder that cannot be reached, is not taken as
 * revoked (soft fail).
 */
public class OCSPClient {

	private X509Certificate certificateToCheck;
	private X509Certificate issuer;

	public static OCSPClient getInstance() {
		return new OCSPClient();
	}

	public void setCertificateToCheck(X509Certificate certificateToCheck) {
		this.certificateToCheck = certificateToCheck;
	}

	public void setIssuer(X509Certificate issuer) {
		this.issuer = issuer;
	}

	/**
	 * @return false if the certificate is revoked or does not chain to the issuer
	 * @throws Exception if the check cannot be set up
	 */
	public boolean checkValidity() throws Exception {
		CertPathValidator validator = CertPathValidator.getInstance("PKIX");
		PKIXRevocationChecker checker = (PKIXRevocationChecker) validator.getRevocationChecker();
		checker.setOptions(EnumSet.of(PKIXRevocationChecker.Option.ONLY_END_ENTITY, PKIXRevocationChecker.Option.NO_FALLBACK,
				PKIXRevocationChecker.Option.SOFT_FAIL));
		PKIXParameters parameters = new PKIXParameters(Collections.singleton(new TrustAnchor(issuer, null)));
		parameters.addCertPathChecker(checker);
		parameters.setRevocationEnabled(false);
		try {
			validator.validate(CertificateFactory.getInstance("X.509").generateCertPath(Collections.singletonList(certificateToCheck)),
					parameters);
			return true;
		} catch (CertPathValidatorException e) {
			// The JDK gives a certificate that names no responder no reason of its own, only this text.
			return String.valueOf(e.getMessage()).contains("does not specify OCSP responder");
		}
	}
}
