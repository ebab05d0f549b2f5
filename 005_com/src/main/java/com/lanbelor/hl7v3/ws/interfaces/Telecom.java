/*
 * Reads and writes one telecom address per use (home, business, emergency contact, mobile, pager,
 * web and FTP) as a plain string, with each getter paired with the setter of the same use.
 */
package com.lanbelor.hl7v3.ws.interfaces;

/**
 * A view of a list of HL7 v3 telecom addresses (TEL) by use.
 */
public interface Telecom {

	/**
	 * The interface fixes only this getter and setter pairing; how a string maps to a TEL entry is
	 * up to each implementation.
	 */
	String getHomePhone();

	void setHomePhone(String homePhone);

	String getHomeEmail();

	void setHomeEmail(String homeEmail);

	String getHomeFax();

	void setHomeFax(String homeFax);

	String getBusinessPhone();

	void setBusinessPhone(String businessPhone);

	String getBusinessEmail();

	void setBusinessEmail(String businessEmail);

	String getBusinessFax();

	void setBusinessFax(String businessFax);

	String getEmergencyContactPhone();

	void setEmergencyContactPhone(String emergencyContactPhone);

	String getMobilePhone();

	void setMobilePhone(String mobilePhone);

	String getPagerPhone();

	void setPagerPhone(String pager);

	String getHttpPage();

	void setHttpPage(String httpPage);

	String getFtpPage();

	void setFtpPage(String ftpPage);
}
