/*
 * Stand-in for the maker's WS-Security library: checks that a signed SAML object carries a
 * SAML-profile signature made by one of the trusted certificates.
 */
package com.lanbelor.security.soap.wsse11.saml.processor.validation;

import java.security.cert.X509Certificate;
import java.util.List;
import org.opensaml.saml.security.impl.SAMLSignatureProfileValidator;
import org.opensaml.security.x509.BasicX509Credential;
import org.opensaml.xmlsec.signature.SignableXMLObject;
import org.opensaml.xmlsec.signature.support.SignatureException;
import org.opensaml.xmlsec.signature.support.SignatureValidator;

public class BasicSignatureValidation {
	private final SignableXMLObject object;
	private final List<X509Certificate> trusted;

	public BasicSignatureValidation(SignableXMLObject object, List<X509Certificate> trusted) {
		this.object = object;
		this.trusted = trusted;
	}

	public X509Certificate validate() throws SignatureException {
		if (object.getSignature() == null)
			throw new SignatureException("the object is not signed");
		new SAMLSignatureProfileValidator().validate(object.getSignature());
		for (X509Certificate c : trusted) {
			try {
				SignatureValidator.validate(object.getSignature(), new BasicX509Credential(c));
				return c;
			} catch (SignatureException e) {
				// try the next trusted certificate
			}
		}
		throw new SignatureException("the signature was not made by a trusted certificate");
	}
}
