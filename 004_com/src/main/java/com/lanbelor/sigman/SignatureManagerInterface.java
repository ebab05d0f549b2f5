package com.lanbelor.sigman;

import com.melvitro.archive.log.ArchiveLogMessage;

import java.security.cert.X509Certificate;

import org.opensaml.saml2.core.Assertion;
import org.opensaml.xml.validation.ValidationException;

/***
 * Interface to define signature validation services for the Spirit project
 *
 */
public interface SignatureManagerInterface {

	/***
	 * Verifies the signatures in a SAML assertion
	 * @param assertion
	 * @param audit_msg
	 * @throws ValidationException
	 */
	public void verifySAMLAssertion(Assertion assertion, ArchiveLogMessage audit_msg) throws ValidationException;

	
	/**
	 * Verifies the signatures in a SAML assertion using the provided issuer certificate chain to leaf
	 * @param assertion
	 * @param issuer_chain_to_leaf
	 * @param audit_msg
	 * @throws ValidationException
	 */
	public void verifySAMLAssertion(Assertion assertion, X509Certificate[] issuer_chain_to_leaf, ArchiveLogMessage audit_msg) throws ValidationException ;
}
