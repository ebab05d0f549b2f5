package com.lanbelor.hl7v3.ssl;

import java.security.cert.X509CRL;

/**
 * Settings read by CustomSSLSocketFactory to build its SSL context. Arrays are stored and returned
 * by reference.
 */
public class SSLConfiguration {
	/**
	 * Null or blank selects "TLS".
	 */
	private String protocol;
	/**
	 * Optional. When null, no key managers are built and privateCertificatePassword is not read.
	 */
	private byte[] privateCertificate;
	private byte[] trustedCertificate;
	/**
	 * Required whenever privateCertificate is set.
	 */
	private String privateCertificatePassword;
	/**
	 * Must be non-null, because the factory converts it to a char array unconditionally.
	 */
	private String trustedCertificatePassword;
	private X509CRL crl509;
	/**
	 * Null or empty leaves the default cipher suites enabled.
	 */
	private String[] ciphersuites;
	
	public SSLConfiguration(){
		
	}
	
	/**
	 * Parameter order pairs each certificate with its password, unlike the field order.
	 */
	public SSLConfiguration(String protocol,
			byte[] privateCertificate,
			String privateCertificatePassword,
			byte[] trustedCertificate,
			String trustedCertificatePassword,
			X509CRL crl509,
			String[] ciphersuites){
		this.protocol = protocol;
		this.privateCertificate = privateCertificate;
		this.privateCertificatePassword = privateCertificatePassword;
		this.trustedCertificate = trustedCertificate;
		this.trustedCertificatePassword = trustedCertificatePassword;
		this.crl509 = crl509;
		this.ciphersuites = ciphersuites;
	}
	
	/**
	 * see ssl protocol
	 * @return the protocol
	 */
	public String getProtocol() {
		return protocol;
	}
	/**
	 * see ssl protocol
	 * @param protocol the protocol to set
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	/**
	 * see privateCertificate
	 * @return the privateCertificate
	 */
	public byte[] getPrivateCertificate() {
		return privateCertificate;
	}
	/**
	 * see privateCertificate
	 * @param privateCertificate the privateCertificate to set
	 */
	public void setPrivateCertificate(byte[] privateCertificate) {
		this.privateCertificate = privateCertificate;
	}
	/**
	 * see trustedCertificate
	 * @return the trustedCertificate
	 */
	public byte[] getTrustedCertificate() {
		return trustedCertificate;
	}
	/**
	 * see trustedCertificate
	 * @param trustedCertificate the trustedCertificate to set
	 */
	public void setTrustedCertificate(byte[] trustedCertificate) {
		this.trustedCertificate = trustedCertificate;
	}
	/**
	 * see privateCertificatePassword
	 * @return the privateCertificatePassword
	 */
	public String getPrivateCertificatePassword() {
		return privateCertificatePassword;
	}
	/**
	 * see privateCertificatePassword
	 * @param privateCertificatePassword the privateCertificatePassword to set
	 */
	public void setPrivateCertificatePassword(String privateCertificatePassword) {
		this.privateCertificatePassword = privateCertificatePassword;
	}
	/**
	 * see trustedCertificatePassword
	 * @return the trustedCertificatePassword
	 */
	public String getTrustedCertificatePassword() {
		return trustedCertificatePassword;
	}
	/**
	 * see trustedCertificatePassword
	 * @param trustedCertificatePassword the trustedCertificatePassword to set
	 */
	public void setTrustedCertificatePassword(String trustedCertificatePassword) {
		this.trustedCertificatePassword = trustedCertificatePassword;
	}
	/**
	 * see crl509
	 * @return the crl509
	 */
	public X509CRL getX509CRL() {
		return crl509;
	}
	/**
	 * see crl509
	 * @param crl509 the crl509 to set
	 */
	public void setX509CRL(X509CRL crl509) {
		this.crl509 = crl509;
	}
	/**
	 * see ciphersuites
	 * @return the ciphersuites
	 */
	public String[] getCiphersuites() {
		return ciphersuites;
	}
	/**
	 * see ciphersuites
	 * @param ciphersuites the ciphersuites to set
	 */
	public void setCiphersuites(String[] ciphersuites) {
		this.ciphersuites = ciphersuites;
	}

	
	
	
}
