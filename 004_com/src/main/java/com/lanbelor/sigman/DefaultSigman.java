/*
 * Signature manager that supports only certificate-chain verification. The two-argument overload
 * always throws IllegalArgumentException. The three-argument overload records a finest-level audit
 * entry and then hands the assertion's signature and the chain to DefaultSignatureValidator.
 */
package com.lanbelor.sigman;

import com.lanbelor.saml.sign.validators.DefaultSignatureValidator;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.cert.X509Certificate;

import org.opensaml.saml2.core.Assertion;
import org.opensaml.xml.validation.ValidationException;

public class DefaultSigman implements SignatureManagerInterface {

	@Override
	public void verifySAMLAssertion(Assertion idpassertion, ArchiveLogMessage audit_msg) {
		throw new IllegalArgumentException("Not valid for Tiani Spirit Sigman");
	}

	@Override
	public void verifySAMLAssertion(Assertion idpassertion, X509Certificate[] certs, ArchiveLogMessage audit_msg) throws ValidationException {
		audit_msg.addFinest("Validating through DefaultSignatureValidator.class");
		// A new validator is created on each call, bound to the caller's audit message.
		DefaultSignatureValidator validator = new DefaultSignatureValidator(audit_msg);
		validator.validate(idpassertion.getSignature(), certs);
	}

}
