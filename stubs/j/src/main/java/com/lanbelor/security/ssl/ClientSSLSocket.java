package com.lanbelor.security.ssl;

import com.lanbelor.security.certificate.ocsp.OCSPClient;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the maker's SSL library (com.lanbelor.security.ssl.ClientSSLSocket): a TLS client
 * socket from a key store and a trust store (the JVM's defaults where null), whose peer
 * certificate can then be checked by OCSP.
 */
public class ClientSSLSocket {

	private SSLSocket socket;

	public Socket init(int port, String host, String[] cipherSuites, KeyStore keystore, String keystorePassword, KeyStore truststore)
			throws Exception {
		KeyManagerFactory kmf = null;
		if (keystore != null) {
			kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keystore, keystorePassword != null ? keystorePassword.toCharArray() : null);
		}
		TrustManagerFactory tmf = null;
		if (truststore != null) {
			tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(truststore);
		}
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf != null ? kmf.getKeyManagers() : null, tmf != null ? tmf.getTrustManagers() : null, null);
		socket = (SSLSocket) context.getSocketFactory().createSocket(host, port);
		if (cipherSuites != null && cipherSuites.length > 0) {
			socket.setEnabledCipherSuites(cipherSuites);
		}
		socket.startHandshake();
		return socket;
	}

	/**
	 * Checks the peer's certificate by OCSP against its issuer, when the peer sent both.
	 */
	public void verifyPeer() throws IOException {
		Certificate[] chain = socket.getSession().getPeerCertificates();
		if (chain.length >= 2) {
			OCSPClient client = OCSPClient.getInstance();
			client.setCertificateToCheck((X509Certificate) chain[0]);
			client.setIssuer((X509Certificate) chain[1]);
			boolean valid;
			try {
				valid = client.checkValidity();
			} catch (Exception e) {
				throw new SSLException(e);
			}
			if (!valid) {
				socket.close();
				throw new SSLException("Peer certificate is revoked");
			}
		}
	}
}
