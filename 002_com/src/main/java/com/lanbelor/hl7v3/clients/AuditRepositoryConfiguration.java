package com.lanbelor.hl7v3.clients;

import com.lanbelor.audit.client.configuration.ConfigurationInterface;

import java.security.KeyStore;

/**
 * The Class AuditRepositoryConfiguration.
 * 
 */
public class AuditRepositoryConfiguration implements ConfigurationInterface {

	private String host;
	private boolean validate = false;
	/**
	 * UDP is the default transport, and TLS over TCP stays off until setIstcpovertls(true) is
	 * called.
	 */
	private boolean isUdp = true;
	private boolean istcpovertls = false;
	private String clientprotocol;
	private int udpport;
	private int tcpsport;
	/**
	 * Default application name, kept unless setAppname replaces it.
	 */
	private String appname = "Tiani_Spirit_EHR";
	/**
	 * This is static and final and has no setter, so isQueueAudits returns false for every
	 * instance. Setting a queue file does not turn queueing on.
	 */
	private static final boolean isqueueing = false;
	private String queuefile;
	private String tlsprotocol;
	private String tlsciphersuite;
	private KeyStore keystore;
	private KeyStore truststore;
	private String keystorepassword;
	private boolean isusedisruptor = false;
	/**
	 * 64 * 1024 = 65536, which is a power of two as getRingBufferSize requires.
	 */
	private int ringbuffersize = 64 * 1024;
	/**
	 * Also 65536 by default, set separately from the ring buffer size.
	 */
	private int abqsize = 64 * 1024;
	/**
	 * By default errors are thrown rather than only logged.
	 */
	private boolean isThrowException = true;
	/**
	 * No default is assigned, so this stays 0 until setSocketTimeout is called.
	 */
	private int socketTimeout;

	/**
	 * Gets the host.
	 * 
	 * @return String host, SLF Host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Checks if should validate the Audit message or not.
	 * 
	 * @return boolean validate
	 */
	public boolean isValidate() {
		return validate;
	}

	/**
	 * Checks if it uses udp.
	 * 
	 * @return boolean isUdp
	 */
	@Override
	public boolean isUdp() {
		// True unless setUdp(false) is called.
		return isUdp;
	}

	/**
	 * Checks if it uses tcp over tls.
	 * 
	 * @return boolean istcpovertls
	 */
	public boolean isTcpOverTls() {
		return istcpovertls;
	}

	/**
	 * Gets the client protocol used (TCP or TLS)
	 * 
	 * @return String clientprotocol
	 */
	public String getClientprotocol() {
		return clientprotocol;
	}

	/**
	 * Gets the UDP port
	 * 
	 * @return int UDP port
	 */
	public int getUdpport() {
		return udpport;
	}

	/**
	 * Gets the TCP over TLS port
	 * 
	 * @return int TCP over TLS port
	 */
	public int getTcpsport() {
		return tcpsport;
	}

	/**
	 * Gets the application name
	 * 
	 * @return String application name
	 */
	public String getAppname() {
		return appname;
	}

	/**
	 * Determines if SLF should queue audit messages.
	 * 
	 * @return boolean isQueueing
	 */
	public boolean isQueueAudits() {
		// Always false, because the value is the static constant above.
		return isqueueing;
	}

	/**
	 * Gets the Queue file
	 * 
	 * @return String Queue file
	 */
	public String getQueueFile() {
		return queuefile;
	}

	/**
	 * Gets the TLS protocol used, ex TLSv1.2
	 * 
	 * @return String TLS protocol
	 */
	public String getTlsProtocol() {
		return tlsprotocol;
	}

	/**
	 * Gets the Ciphersuite used
	 * 
	 * @return String Ciphersuite
	 */
	public String getCiphersuite() {
		return tlsciphersuite;
	}

	/**
	 * Gets the keystore used
	 * 
	 * @return KeyStore Keystore
	 */
	public KeyStore getMyKeystore() {
		return keystore;
	}
	
	/**
	 * Gets the truststore used
	 * 
	 * @return KeyStore Truststore
	 */
	public KeyStore getMyTruststore() {
		return truststore;
	}

	/**
	 * Gets the password to the keystore
	 * 
	 * @return String password to keystore
	 */
	public String getMyKeystorePassword() {
		return keystorepassword;
	}

	/**
	 * Determines if the disruptor should be used.
	 * 
	 * @return boolean isUseDisruptor
	 */
	public boolean isUseDisruptor() {
		return isusedisruptor;
	}

	/**
	 * Gets the ring buffer size, this must be a power of two. 
	 * 
	 * @return int ringbuffersize
	 */
	public int getRingBufferSize() {
		return ringbuffersize;
	}

	/**
	 * Gets the size of the Array Based Queue for the disruptor.
	 * @return int ArrayBasedQueue Size
	 */
	public int getAbqSize() {
		return abqsize;
	}

	/**
	 * Sets the host
	 * 
	 * @param host
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Sets whether to validate or not
	 * 
	 * @param validate
	 */
	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	/**
	 * Sets whether to use UDP or not
	 * 
	 * @param isUdp
	 */
	public void setUdp(boolean isUdp) {
		this.isUdp = isUdp;
	}

	/**
	 * Sets tcp over tls
	 * 
	 * @param istcpovertls
	 */
	public void setIstcpovertls(boolean istcpovertls) {
		this.istcpovertls = istcpovertls;
	}

	/**
	 * Sets the client protocol
	 * 
	 * @param clientprotocol
	 */
	public void setClientprotocol(String clientprotocol) {
		this.clientprotocol = clientprotocol;
	}

	/**
	 * Sets the UDP port
	 * 
	 * @param udpport
	 */
	public void setUdpport(int udpport) {
		this.udpport = udpport;
	}

	/**
	 * Sets the TCP over TLS port
	 * 
	 * @param tcpsport
	 */
	public void setTcpsport(int tcpsport) {
		this.tcpsport = tcpsport;
	}

	/**
	 * Sets the application name
	 * 
	 * @param appname
	 */
	public void setAppname(String appname) {
		this.appname = appname;
	}

	/**
	 * Sets the queue file
	 * 
	 * @param queuefile
	 */
	public void setQueuefile(String queuefile) {
		this.queuefile = queuefile;
	}

	/**
	 * Sets the TLS protocol
	 * 
	 * @param tlsprotocol
	 */
	public void setTlsprotocol(String tlsprotocol) {
		this.tlsprotocol = tlsprotocol;
	}

	/**
	 * Sets the ciphersuite
	 * 
	 * @param tlsciphersuite
	 */
	public void setTlsciphersuite(String tlsciphersuite) {
		this.tlsciphersuite = tlsciphersuite;
	}

	/**
	 * Sets the key store
	 * 
	 * @param keystore
	 */
	public void setKeystore(KeyStore keystore){
		this.keystore = keystore;
	}

	/**
	 * Sets the trust store
	 * 
	 * @param truststore
	 */
	public void setTruststore(KeyStore truststore){
		this.truststore = truststore;
	}
	
	/**
	 * Sets the password to the keystore
	 * 
	 * @param keystorepassword
	 */
	public void setKeystorepassword(String keystorepassword){
		this.keystorepassword = keystorepassword;
	}
	
	/**
	 * Sets if disruptor is used
	 * 
	 * @param isusedisruptor
	 */
	public void setIsusedisruptor(boolean isusedisruptor) {
		this.isusedisruptor = isusedisruptor;
	}

	/**
	 * Sets the ringbuffer size
	 * 
	 * @param ringbuffersize
	 */
	public void setRingbuffersize(int ringbuffersize) {
		// No check is made here. Callers must pass a power of two, such as 1024 or 65536, and not
		// a value such as 1000.
		this.ringbuffersize = ringbuffersize;
	}

	/**
	 * Sets the Array Based Queue size
	 * 
	 * @param abqsize
	 */
	public void setAbqsize(int abqsize) {
		this.abqsize = abqsize;
	}

	/**
	 * Determines whether to throw an exception on error or log error.
	 * 
	 * @return boolean isThrowException
	 */
	public boolean isIsthrowexception() {
		return isThrowException;
	}

	/**
	 * Sets whether to throw an exception if it encounters an error.
	 * 
	 * @param isthrowexception
	 */
	public synchronized final void setIsthrowexception(boolean isthrowexception) {
		// This is the only setter that is synchronized and final, so subclasses cannot override
		// it.
		this.isThrowException = isthrowexception;
	}

	public void setSocketTimeout(int timeout) {
		this.socketTimeout = timeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}
}
