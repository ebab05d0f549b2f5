package com.lanbelor.audit.client.sender;

import com.lanbelor.audit.client.configuration.ConfigurationInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.client.sender.TCPTransport): syslog
 * over TCP with octet counting (RFC 6587), or over TLS (RFC 5425) when the configuration says so.
 */
public class TCPTransport implements SyslogTransportInterface {

	@Override
	public void send(List<byte[]> syslogMessages, ConfigurationInterface configuration) throws IOException {
		try (Socket socket = open(configuration)) {
			OutputStream out = socket.getOutputStream();
			for (byte[] message : syslogMessages) {
				out.write((message.length + " ").getBytes(StandardCharsets.US_ASCII));
				out.write(message);
			}
			out.flush();
		}
	}

	private static Socket open(ConfigurationInterface configuration) throws IOException {
		int timeout = configuration.getSocketTimeout();
		Socket plain = new Socket();
		plain.connect(new InetSocketAddress(configuration.getHost(), configuration.getTcpsport()), timeout);
		plain.setSoTimeout(timeout);
		if (!configuration.isTcpOverTls()) {
			return plain;
		}
		try {
			SSLContext context;
			if (configuration.getMyKeystore() == null && configuration.getMyTruststore() == null) {
				context = SSLContext.getDefault();
			} else {
				context = SSLContext.getInstance(configuration.getTlsProtocol() != null ? configuration.getTlsProtocol() : "TLS");
				KeyManagerFactory kmf = null;
				if (configuration.getMyKeystore() != null) {
					kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					String password = configuration.getMyKeystorePassword();
					kmf.init(configuration.getMyKeystore(), password != null ? password.toCharArray() : null);
				}
				TrustManagerFactory tmf = null;
				if (configuration.getMyTruststore() != null) {
					tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(configuration.getMyTruststore());
				}
				context.init(kmf != null ? kmf.getKeyManagers() : null, tmf != null ? tmf.getTrustManagers() : null, null);
			}
			SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(plain, configuration.getHost(),
					configuration.getTcpsport(), true);
			if (configuration.getCiphersuite() != null) {
				tls.setEnabledCipherSuites(configuration.getCiphersuite().split(","));
			}
			tls.startHandshake();
			return tls;
		} catch (IOException e) {
			plain.close();
			throw e;
		} catch (Exception e) {
			plain.close();
			throw new IOException("TLS to the audit repository failed", e);
		}
	}
}
