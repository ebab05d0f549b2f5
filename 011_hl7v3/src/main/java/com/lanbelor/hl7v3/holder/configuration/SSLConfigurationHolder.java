/*
 * Carries the private and trusted certificate bytes, their passwords, alias and types, and a
 * cipher-suite list for TLS. isSSLPossible reports whether enough of this material is present.
 * Getters return values as their setters stored them; the only logic is isSSLPossible and the
 * array overload of setCipherSuites.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.CertificateType;
import com.lanbelor.hl7v3.interfaces.configuration.SSLConfiguration;

import java.util.Arrays;
import java.util.List;

public class SSLConfigurationHolder implements SSLConfiguration {

    /**
     * Raw certificate bytes, held by reference like trustedCertificate, so changes made to the
     * caller's array show up here.
     */
    private byte[] privateCertificate;

    private String privateCertificatePassword;

    private String privateCertificateAlias;

    private CertificateType privateCertificateType;

    private byte[] trustedCertificate;

    private String trustedCertificatePassword;

    private CertificateType trustedCertificateType;

    private List<String> cipherSuites;

    /**
     * Returns true only when both certificate arrays are non-null and both passwords are non-null
     * and non-empty. The alias, the two types and the cipher suites play no part. For example, a
     * private certificate with password "" gives false even if everything else is set, while an
     * empty byte array still counts as present.
     */
    @Override
    public boolean isSSLPossible() {

        if (getPrivateCertificate() == null || getPrivateCertificatePassword() == null || getPrivateCertificatePassword().length() == 0
                        || getTrustedCertificate() == null || getTrustedCertificatePassword() == null || getTrustedCertificatePassword().length() == 0) {
            return false;
        }
        return true;

    }

    @Override
    public byte[] getPrivateCertificate() {

        return privateCertificate;
    }

    @Override
    public String getPrivateCertificatePassword() {

        return privateCertificatePassword;
    }

    @Override
    public String getPrivateCertificateAlias() {

        return privateCertificateAlias;
    }

    @Override
    public CertificateType getPrivateCertificateType() {

        return privateCertificateType;
    }

    @Override
    public byte[] getTrustedCertificate() {

        return trustedCertificate;
    }

    @Override
    public String getTrustedCertificatePassword() {

        return trustedCertificatePassword;
    }

    @Override
    public CertificateType getTrustedCertificateType() {

        return trustedCertificateType;
    }

    @Override
    public List<String> getCipherSuites() {

        return cipherSuites;
    }

    public void setPrivateCertificate(byte[] privateCertificate) {

        this.privateCertificate = privateCertificate;
    }

    public void setPrivateCertificatePassword(String privateCertificatePassword) {

        this.privateCertificatePassword = privateCertificatePassword;
    }

    public void setPrivateCertificateAlias(String privateCertificateAlias) {

        this.privateCertificateAlias = privateCertificateAlias;
    }

    public void setPrivateCertificateType(CertificateType privateCertificateType) {

        this.privateCertificateType = privateCertificateType;
    }

    public void setTrustedCertificate(byte[] trustedCertificate) {

        this.trustedCertificate = trustedCertificate;
    }

    public void setTrustedCertificatePassword(String trustedCertificatePassword) {

        this.trustedCertificatePassword = trustedCertificatePassword;
    }

    public void setTrustedCertificateType(CertificateType trustedCertificateType) {

        this.trustedCertificateType = trustedCertificateType;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the same array, so later writes to the
     * array show through, and add or remove on the list throws UnsupportedOperationException. Null
     * stays null. A literal null argument matches both overloads and needs a cast to compile.
     */
    public void setCipherSuites(String[] cipherSuites) {

        this.cipherSuites = cipherSuites != null ? Arrays.asList(cipherSuites) : null;
    }

    public void setCipherSuites(List<String> cipherSuites) {

        this.cipherSuites = cipherSuites;
    }

}
