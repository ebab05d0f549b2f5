/*
 * Supplies SSL key material: private and trusted certificates as raw byte arrays, each with a
 * password and a CertificateType, plus an alias for the private certificate only and a list of
 * cipher suites.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

import java.util.List;

public interface SSLConfiguration {

	public boolean isSSLPossible();

	public byte[] getPrivateCertificate();
	public String getPrivateCertificatePassword();
	public String getPrivateCertificateAlias();
	public CertificateType getPrivateCertificateType();

	public byte[] getTrustedCertificate();
	public String getTrustedCertificatePassword();
	public CertificateType getTrustedCertificateType();

	public List<String> getCipherSuites();

}
