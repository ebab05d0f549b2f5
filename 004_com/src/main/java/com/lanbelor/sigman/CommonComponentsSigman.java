/*
 * Signature manager for common components. The audit-only overload accepts any assertion without
 * checking it, while the certificate-chain overload always throws IllegalStateException.
 */
package com.lanbelor.sigman;

import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.cert.X509Certificate;

import org.opensaml.saml2.core.Assertion;
import org.opensaml.xml.validation.ValidationException;

public class CommonComponentsSigman implements SignatureManagerInterface {

	@Override
	public void verifySAMLAssertion(Assertion idpassertion, ArchiveLogMessage audit_msg) throws ValidationException {
		// No verification is done for common components
	}

	@Override
	public void verifySAMLAssertion(Assertion idpassertion, X509Certificate[] certs,ArchiveLogMessage audit_msg) throws ValidationException {
		// Callers holding a certificate chain must use a different manager.
		throw new IllegalStateException("No implemented for common components");
	
	}

}
