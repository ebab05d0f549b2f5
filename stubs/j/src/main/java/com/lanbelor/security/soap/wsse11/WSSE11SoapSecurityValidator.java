/*
 * Stand-in for the maker's WS-Security library: checks the wsse:Security header of a SOAP
 * envelope with WSS4J (signatures against the crypto's trusted certificates, timestamps) and
 * tells what was signed and by which certificate.
 */
package com.lanbelor.security.soap.wsse11;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import javax.security.auth.callback.CallbackHandler;
import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.WSDataRef;
import org.apache.wss4j.dom.engine.WSSConfig;
import org.apache.wss4j.dom.engine.WSSecurityEngine;
import org.apache.wss4j.dom.engine.WSSecurityEngineResult;
import org.apache.wss4j.dom.handler.RequestData;
import org.apache.wss4j.dom.handler.WSHandlerResult;
import org.w3c.dom.Document;

public class WSSE11SoapSecurityValidator {
	static {
		WSSConfig.init();
	}

	private final Document envelope;
	private ArrayList<WSDataRef> signedUris;
	private X509Certificate certificate;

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

	public ArrayList<WSDataRef> getSignedUris() {
		return signedUris;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}
}
