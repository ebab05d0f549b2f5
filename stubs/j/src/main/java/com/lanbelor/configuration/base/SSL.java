/*
 * Stand-in for the maker's directory-based configuration library (not available): a device's certificates and
 * cipher suites.
 */
package com.lanbelor.configuration.base;

import com.lanbelor.configuration.exception.ConfigurationException;

public interface SSL {

    boolean isSSLPossible() throws ConfigurationException;

    byte[] getPrivateCertificate() throws ConfigurationException;

    String getPrivateCertificatePassword() throws ConfigurationException;

    String getPrivateCertificateAlias() throws ConfigurationException;

    String getPrivateCertificateType() throws ConfigurationException;

    /** "LDAP" when the certificate is held in the directory, else it is read from its file path. */
    String getPrivateCertificateAccessType() throws ConfigurationException;

    String getFileSystemPrivateCertificate() throws ConfigurationException;

    byte[] getTrustedCertificate() throws ConfigurationException;

    String getTrustedCertificatePassword() throws ConfigurationException;

    String getTrustedCertificateType() throws ConfigurationException;

    String getTrustedCertificateAccessType() throws ConfigurationException;

    String getFileSystemTrustedCertificate() throws ConfigurationException;

    String[] getCipherSuites() throws ConfigurationException;
}
