/*
 * Stand-in for the maker's directory-based configuration library (not available): the SSL section of a
 * configuration object.
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.exception.ConfigurationException;

class SSLSection implements SSL {

    private static final String[] PRIVATE = { "SSL", "Private Certificate" };
    private static final String[] TRUSTED = { "SSL", "Trusted Certificate" };

    private final Configuration configuration;

    SSLSection(Configuration configuration) {
        this.configuration = configuration;
    }

    /** A private certificate is held in the directory or named by a file path. */
    public boolean isSSLPossible() throws ConfigurationException {
        String path = getFileSystemPrivateCertificate();
        return "LDAP".equals(getPrivateCertificateAccessType()) ? getPrivateCertificate() != null : path != null && !path.isEmpty();
    }

    public byte[] getPrivateCertificate() throws ConfigurationException {
        return configuration.getBinaryValue(PRIVATE, "Certificate");
    }

    public String getPrivateCertificatePassword() throws ConfigurationException {
        return configuration.getStringValue(PRIVATE, "Password");
    }

    public String getPrivateCertificateAlias() throws ConfigurationException {
        return configuration.getStringValue(PRIVATE, "Alias");
    }

    public String getPrivateCertificateType() throws ConfigurationException {
        return configuration.getStringValue(PRIVATE, "Type");
    }

    public String getPrivateCertificateAccessType() throws ConfigurationException {
        return configuration.getStringValue(PRIVATE, "Access Type");
    }

    public String getFileSystemPrivateCertificate() throws ConfigurationException {
        return configuration.getStringValue(PRIVATE, "File Path");
    }

    public byte[] getTrustedCertificate() throws ConfigurationException {
        return configuration.getBinaryValue(TRUSTED, "Certificate");
    }

    public String getTrustedCertificatePassword() throws ConfigurationException {
        return configuration.getStringValue(TRUSTED, "Password");
    }

    public String getTrustedCertificateType() throws ConfigurationException {
        return configuration.getStringValue(TRUSTED, "Type");
    }

    public String getTrustedCertificateAccessType() throws ConfigurationException {
        return configuration.getStringValue(TRUSTED, "Access Type");
    }

    public String getFileSystemTrustedCertificate() throws ConfigurationException {
        return configuration.getStringValue(TRUSTED, "File Path");
    }

    public String[] getCipherSuites() throws ConfigurationException {
        return configuration.getStringMultiValue(new String[] { "SSL", "Cipher Suites" }, "Cipher Suite");
    }
}
