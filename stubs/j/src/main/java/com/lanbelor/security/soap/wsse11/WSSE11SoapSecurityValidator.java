/*
 * Stand-in for the maker's WS-Security library: checks the wsse:Security header of a SOAP
 * envelope with WSS4J (signatures against the crypto's trusted certificates, timestamps) and
 * tells what was signed and by which certificate; the SAML 2 assertions of the header, validated
 * (signatures trusted by the JVM's CA certificates) or read as they stand.
 */
package com.lanbelor.security.soap.wsse11;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import javax.security.auth.callback.CallbackHandler;
import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.crypto.CryptoFactory;
import org.apache.wss4j.common.saml.SamlAssertionWrapper;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.WSDataRef;
import org.apache.wss4j.dom.engine.WSSConfig;
import org.apache.wss4j.dom.engine.WSSecurityEngine;
import org.apache.wss4j.dom.engine.WSSecurityEngineResult;
import org.apache.wss4j.dom.handler.RequestData;
import org.apache.wss4j.dom.handler.WSHandlerResult;
import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs WSS4J's engine over the envelope. With no signature results it stores nothing; otherwise it
 * collects the signed and unsigned SAML 2 assertions, every signed reference and the first signing
 * certificate. The no-argument form trusts the JVM's cacerts, leaves an empty assertion list when
 * none were collected, and wraps any failure in WSSE11SoapException. The getters return null until
 * a check has stored their values; the bypass method reads Assertion elements under any
 * wsse:Security header without checking them.
 */
public class WSSE11SoapSecurityValidator {
	static {
		WSSConfig.init();
	}

	private final Document envelope;
	private ArrayList<WSDataRef> signedUris;
	private X509Certificate certificate;
	private List<SAMLAssertionDataStructure> saml2Assertions;

	public WSSE11SoapSecurityValidator(Document envelope) {
		this.envelope = envelope;
	}

	@SuppressWarnings("unchecked")
	public void verifySecurityHeader(CallbackHandler callback, Crypto crypto) throws Exception {
		RequestData data = new RequestData();
		data.setWssConfig(WSSConfig.getNewInstance());
		data.setCallbackHandler(callback);
		data.setSigVerCrypto(crypto);
		WSHandlerResult result = new WSSecurityEngine().processSecurityHeader(envelope, data);
		if (result == null)
			return;
		List<WSSecurityEngineResult> sigs = result.getActionResults().get(WSConstants.SIGN);
		if (sigs == null)
			return;
		collectAssertions(result);
		for (WSSecurityEngineResult r : sigs) {
			List<WSDataRef> refs = (List<WSDataRef>) r.get(WSSecurityEngineResult.TAG_DATA_REF_URIS);
			if (refs != null) {
				if (signedUris == null)
					signedUris = new ArrayList<WSDataRef>();
				signedUris.addAll(refs);
			}
			if (certificate == null)
				certificate = (X509Certificate) r.get(WSSecurityEngineResult.TAG_X509_CERTIFICATE);
		}
	}

	/** Validates the header against the JVM's trusted CA certificates. */
	public void verifySecurityHeader() throws WSSE11SoapException {
		try {
			java.util.Properties p = new java.util.Properties();
			p.put("org.apache.wss4j.crypto.provider", "org.apache.wss4j.common.crypto.Merlin");
			p.put("org.apache.wss4j.crypto.merlin.load.cacerts", "true");
			verifySecurityHeader(null, CryptoFactory.getInstance(p));
			if (saml2Assertions == null)
				saml2Assertions = new ArrayList<SAMLAssertionDataStructure>();
		} catch (Exception e) {
			throw new WSSE11SoapException("invalid security header: " + e.getMessage(), e);
		}
	}

	private void collectAssertions(WSHandlerResult result) {
		saml2Assertions = new ArrayList<SAMLAssertionDataStructure>();
		for (Integer action : new Integer[] { WSConstants.ST_SIGNED, WSConstants.ST_UNSIGNED }) {
			List<WSSecurityEngineResult> rs = result.getActionResults().get(action);
			if (rs == null)
				continue;
			for (WSSecurityEngineResult r : rs) {
				SamlAssertionWrapper w = (SamlAssertionWrapper) r.get(WSSecurityEngineResult.TAG_SAML_ASSERTION);
				if (w != null && w.getSaml2() != null)
					saml2Assertions.add(new SAMLAssertionDataStructure(w.getSaml2()));
			}
		}
	}

	/** The SAML 2 assertions of the validated header (after verifySecurityHeader). */
	public List<SAMLAssertionDataStructure> getSAML2Assertions() {
		return saml2Assertions;
	}

	/** The SAML 2 assertion elements of the security header, without validating it. */
	public List<Element> getSAML2AssertionsBypassingHeaderValidation() {
		List<Element> ret = new ArrayList<Element>();
		NodeList headers = envelope.getElementsByTagNameNS(WSConstants.WSSE_NS, "Security");
		for (int i = 0; i < headers.getLength(); i++) {
			NodeList as = ((Element) headers.item(i)).getElementsByTagNameNS(WSConstants.SAML2_NS, "Assertion");
			for (int j = 0; j < as.getLength(); j++)
				ret.add((Element) as.item(j));
		}
		return ret;
	}

	public ArrayList<WSDataRef> getSignedUris() {
		return signedUris;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}
}
