/*
 * Stand-in for the maker's FHIR client library: a HAPI FHIR context whose REST clients use the
 * TLS settings of an endpoint.
 */
package com.lanbelor.fhir.client;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.FhirVersionEnum;
import com.lanbelor.config.interfaces.security.SSLConfig;
import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.apache.http.impl.client.HttpClients;

public class CustomFhirContext extends FhirContext {
	public CustomFhirContext(FhirVersionEnum version) {
		super(version);
	}

	private static KeyStore load(java.nio.ByteBuffer bytes, String pwd) throws Exception {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		ks.load(new ByteArrayInputStream(bytes.array()), pwd != null ? pwd.toCharArray() : null);
		return ks;
	}

	/** The REST clients of this context use a TLS context built from the settings (none: no change). */
	public void setSSLContext(SSLConfig ssl) throws Exception {
		if (ssl == null)
			return;
		KeyManagerFactory kmf = null;
		if (ssl.keyStore() != null) {
			kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(load(ssl.keyStore().keyStoreBytes(), ssl.keyStore().keyStorePwd()),
					ssl.keyStore().keyStorePwd() != null ? ssl.keyStore().keyStorePwd().toCharArray() : null);
		}
		TrustManagerFactory tmf = null;
		if (ssl.trustStore() != null) {
			tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(load(ssl.trustStore().trustStoreBytes(), ssl.trustStore().trustStorePwd()));
		}
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf != null ? kmf.getKeyManagers() : null, tmf != null ? tmf.getTrustManagers() : null, null);
		getRestfulClientFactory().setHttpClient(HttpClients.custom().setSSLContext(ctx).build());
	}
}
