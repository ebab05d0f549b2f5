/*
 * Stand-in for the maker's SAML library (com.lanbelor.saml): signs an assertion (enveloped XML
 * signature, exclusive c14n) with the issuer's key and writes its DOM.
 */
package com.lanbelor.saml.assertion.builders;

import com.lanbelor.saml.SAML2Utilities;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import org.opensaml.saml.common.SAMLObjectContentReference;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.security.x509.BasicX509Credential;
import org.opensaml.xmlsec.keyinfo.impl.X509KeyInfoGeneratorFactory;
import org.opensaml.xmlsec.signature.Signature;
import org.opensaml.xmlsec.signature.support.SignatureConstants;
import org.opensaml.xmlsec.signature.support.Signer;
import org.w3c.dom.Element;

/**
 * createDOM signs with certs[0] and the key, using exclusive c14n and defaulting to RSA-SHA256 and
 * SHA-256. The certificate goes into KeyInfo when useDetails is set or when neither key names nor
 * key values are asked for. The assertion's DOM is dropped and marshalled again before
 * Signer.signObject runs.
 */
public class AssertionContextImpl {
	private final PrivateKey key;
	private final X509Certificate[] certs;
	private final boolean useKeyNames;
	private final boolean useKeyValues;
	private final boolean useDetails;
	private final String signatureAlgorithm;
	private final String digestAlgorithm;
	private final Assertion assertion;

	public AssertionContextImpl(PrivateKey key, X509Certificate[] certs, boolean useKeyNames, boolean useKeyValues, boolean useDetails,
			String signatureAlgorithm, String digestAlgorithm, Assertion assertion) {
		this.key = key;
		this.certs = certs;
		this.useKeyNames = useKeyNames;
		this.useKeyValues = useKeyValues;
		this.useDetails = useDetails;
		this.signatureAlgorithm = signatureAlgorithm != null ? signatureAlgorithm : SignatureConstants.ALGO_ID_SIGNATURE_RSA_SHA256;
		this.digestAlgorithm = digestAlgorithm != null ? digestAlgorithm : SignatureConstants.ALGO_ID_DIGEST_SHA256;
		this.assertion = assertion;
	}

	public Element createDOM() throws GeneralSAMLException {
		try {
			BasicX509Credential cred = new BasicX509Credential(certs[0], key);
			Signature sig = SAML2Utilities.build(Signature.DEFAULT_ELEMENT_NAME);
			sig.setSigningCredential(cred);
			sig.setSignatureAlgorithm(signatureAlgorithm);
			sig.setCanonicalizationAlgorithm(SignatureConstants.ALGO_ID_C14N_EXCL_OMIT_COMMENTS);
			X509KeyInfoGeneratorFactory f = new X509KeyInfoGeneratorFactory();
			f.setEmitEntityCertificate(useDetails || !(useKeyNames || useKeyValues));
			f.setEmitKeyNames(useKeyNames);
			f.setEmitPublicKeyValue(useKeyValues);
			sig.setKeyInfo(f.newInstance().generate(cred));
			assertion.setSignature(sig);
			((SAMLObjectContentReference) sig.getContentReferences().get(0)).setDigestAlgorithm(digestAlgorithm);
			assertion.releaseDOM();
			Element e = SAML2Utilities.toElement(assertion);
			Signer.signObject(sig);
			return e;
		} catch (GeneralSAMLException e) {
			throw e;
		} catch (Exception e) {
			throw new GeneralSAMLException("unable to sign assertion " + assertion.getID(), e);
		}
	}
}
