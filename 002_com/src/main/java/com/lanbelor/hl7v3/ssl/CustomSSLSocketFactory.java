/*
 * Every socket from this factory comes from a JSSE factory built in the constructor. Each
 * createSocket overload delegates, then passes the socket to setSocketAttributes before returning
 * it. The constructor must succeed first, since every method uses the delegate. The cipher suite
 * list is shared state read at socket creation, so setCipherSuites only affects sockets made after
 * the call.
 */
package com.lanbelor.hl7v3.ssl;

import com.lanbelor.security.certificate.ocsp.OCSPClient;
import com.lanbelor.security.ssl.HttpsSocketSetup;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSLSocketFactory built from an SSLConfiguration. It applies the configured cipher suites
 * to every created socket and checks the server certificate via OCSP once the handshake completes.
 */
public final class CustomSSLSocketFactory extends SSLSocketFactory
{
    /**
     * Used when the configuration gives no protocol or only whitespace.
     */
    private static final String DEFAULT_PROTOCOL = "TLS";
    private SSLSocketFactory delegate;
    private String[] cipherSuites;

    public CustomSSLSocketFactory(SSLConfiguration configuration)
            throws SSLException
    {
        try
        {
                SSLContext sslCtx = null;
                // A blank value such as "  " counts as absent and falls back to TLS instead of
                // being passed to getInstance.
                if(configuration.getProtocol() != null && configuration.getProtocol().trim().length() > 0)
                {
                	sslCtx = SSLContext.getInstance(configuration.getProtocol());
                }else
                {
                	sslCtx = SSLContext.getInstance(CustomSSLSocketFactory.DEFAULT_PROTOCOL);
                }

                //create private key manager ONLY if configuration object supplies a private certificate byte[] object
                KeyManager[] km = null;
                // Without a private certificate km stays null, and SSLContext.init then uses the
                // provider's default key managers.
                if(configuration.getPrivateCertificate() != null)
                {
                    km = HttpsSocketSetup.getInstance().getPrivateKeyManager(
                    		configuration.getPrivateCertificate(),
                    		configuration.getPrivateCertificatePassword().toCharArray());
                }
                // Trust managers are always built, so the trusted certificate and its password are
                // needed in every configuration.
                TrustManager[] tm = HttpsSocketSetup.getInstance().getTrustedKeyManager(
                		configuration.getTrustedCertificate(),
                		configuration.getTrustedCertificatePassword().toCharArray());

                sslCtx.init(km, tm, new SecureRandom());
                this.delegate = sslCtx.getSocketFactory();
                // The configuration's array is kept by reference, not copied.
                this.cipherSuites = configuration.getCiphersuites();
        } catch (final Exception e)
        {
                // Any failure here, such as an unknown protocol, an unreadable key store or a null
                // password, surfaces as one SSLException with the cause attached.
                throw new SSLException("An Exception Occurred when trying to create an SSLSocketFactory",e);
        }
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port,
            final boolean autoClose) throws IOException
    {
    	// The layered overload wraps an existing socket s; autoClose decides whether closing the
    	// SSL socket also closes s.
    	SSLSocket ret = (SSLSocket)this.delegate.createSocket(s, host, port, autoClose);
    	setSocketAttributes(ret);
        return ret;
    }

    @Override
    public Socket createSocket(final String host, final int port)
            throws IOException, UnknownHostException
    {
    	SSLSocket ret = (SSLSocket)this.delegate.createSocket(host, port);
    	setSocketAttributes(ret);
        return ret;
    }

    @Override
    public Socket createSocket(final String host, final int port,
            final InetAddress localHost, final int localPort) throws IOException,
            UnknownHostException
    {
    	SSLSocket ret = (SSLSocket)this.delegate.createSocket(host, port, localHost, localPort);
    	setSocketAttributes(ret);
        return ret;
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port)
            throws IOException
    {
    	SSLSocket ret = (SSLSocket)this.delegate.createSocket(host, port);
    	setSocketAttributes(ret);
        return ret;
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port,
            final InetAddress localAddress, final int localPort) throws IOException
    {
    	SSLSocket ret = (SSLSocket)this.delegate.createSocket(address, port, localAddress, localPort);
    	setSocketAttributes(ret);
        return ret;
    }
    /**
     * see cipherSuites
     * @param cipherSuites the cipherSuites to set
     */
    public void setCipherSuites(String[] cipherSuites)
    {
        this.cipherSuites = cipherSuites;
    }

	/**
	 * Runs before a socket is returned. The handshake happens at once rather than on first read or
	 * write, so certificate problems show up in createSocket.
	 */
	private void setSocketAttributes(SSLSocket s) throws IOException
	{
		if(s != null)
		{
    		// A null or empty list leaves the delegate's default cipher suites in place.
    		if(cipherSuites != null && cipherSuites.length > 0)
    		{
	        	s.setEnabledCipherSuites(cipherSuites);
    		}

        	//complete the handshake and check the server certificate via OCSP before the socket is used
        	// Catches IOException, which includes every SSLException thrown below.
        	try {
        		s.startHandshake();
        		Certificate[] peerCertificates;
        		try {
        			peerCertificates = s.getSession().getPeerCertificates();
        		} catch (SSLPeerUnverifiedException e) {
        			throw new SSLException("Unable to retrieve peer Certificates", e);
        		}
        		// OCSP needs the server certificate at [0] and its issuer at [1]. A chain of one
        		// certificate skips the check unless the force property is set.
        		if(peerCertificates != null && peerCertificates.length >= 2){
        			OCSPClient client = OCSPClient.getInstance();
        			client.setCertificateToCheck((X509Certificate) peerCertificates[0]);
        			client.setIssuer((X509Certificate) peerCertificates[1]);
        			boolean valid;
        			try {
        				// Any error raised by the OCSP client becomes an SSLException, so it
        				// reaches the outer catch and the socket is closed.
        				valid = client.checkValidity();
        			} catch (Exception e) {
        				throw new SSLException(e);
        			}
        			if(!valid){
        				throw new SSLException("Server certificate is invalid");
        			}
        		}
        		else{
        			String forceCheck = System.getProperty("spirit.ocsp.forceCheck");
        			// Boolean.valueOf is true only for "true" in any letter case. "TRUE" enforces
        			// the check, while "yes" or "1" leave it off.
        			if (forceCheck != null && false != Boolean.valueOf(forceCheck).booleanValue()) {
        				System.err.println("OCSP Is set to forceCheck, but either there are no certificate or the chain len is bigger than 1. Exception");
        				throw new SSLException("OCSP Is set to forceCheck, but either there are no certificate or the chain len is bigger than 1. Exception");
        			}
        		}
        	} catch (IOException e) {
        		// Closing before rethrowing means a failed handshake or rejected certificate never
        		// leaves an open socket behind.
        		s.close();
        		throw e;
        	}
		}
	}
}
