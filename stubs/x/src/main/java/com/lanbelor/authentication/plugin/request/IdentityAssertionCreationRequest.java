// Stand-in for the maker's com.lanbelor.authentication.plugin.request.IdentityAssertionCreationRequest:
// the values of an identity assertion to create.
package com.lanbelor.authentication.plugin.request;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class IdentityAssertionCreationRequest {
  private String[] audienceRestrictions;
  private String authnCtxClassReference;
  private X509Certificate cert;
  private String issuer;
  private PrivateKey key;
  private int minutesValidity;
  private String purposeOfUse;
  private String user;
  private String xspaOrganization;
  private String xspaOrganizationId;
  private String xspaRole;
  private String xspaSubject;

  public String[] getAudienceRestrictions() {
    return audienceRestrictions;
  }

  public void setAudienceRestrictions(String[] audienceRestrictions) {
    this.audienceRestrictions = audienceRestrictions;
  }

  public String getAuthnCtxClassReference() {
    return authnCtxClassReference;
  }

  public void setAuthnCtxClassReference(String authnCtxClassReference) {
    this.authnCtxClassReference = authnCtxClassReference;
  }

  public X509Certificate getCert() {
    return cert;
  }

  public void setCert(X509Certificate cert) {
    this.cert = cert;
  }

  public String getIssuer() {
    return issuer;
  }

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }

  public PrivateKey getKey() {
    return key;
  }

  public void setKey(PrivateKey key) {
    this.key = key;
  }

  public int getMinutesValidity() {
    return minutesValidity;
  }

  public void setMinutesValidity(int minutesValidity) {
    this.minutesValidity = minutesValidity;
  }

  public String getPurposeOfUse() {
    return purposeOfUse;
  }

  public void setPurposeOfUse(String purposeOfUse) {
    this.purposeOfUse = purposeOfUse;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getXspaOrganization() {
    return xspaOrganization;
  }

  public void setXspaOrganization(String xspaOrganization) {
    this.xspaOrganization = xspaOrganization;
  }

  public String getXspaOrganizationId() {
    return xspaOrganizationId;
  }

  public void setXspaOrganizationId(String xspaOrganizationId) {
    this.xspaOrganizationId = xspaOrganizationId;
  }

  public String getXspaRole() {
    return xspaRole;
  }

  public void setXspaRole(String xspaRole) {
    this.xspaRole = xspaRole;
  }

  public String getXspaSubject() {
    return xspaSubject;
  }

  public void setXspaSubject(String xspaSubject) {
    this.xspaSubject = xspaSubject;
  }
}
