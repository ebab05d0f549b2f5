/*
 * Sorts a list of HL7 v3 TEL addresses into fixed contact slots such as home phone, business email
 * or pager. The constructor parses each TEL value as a URI and derives flags from its use codes.
 * It then picks a slot from the URI scheme and those flags and stores the part after the scheme.
 * Slots that no entry matches stay null, and a later entry for the same slot overwrites an earlier
 * one.
 */
package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.interfaces.Telecom;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * 
 * Holds contact information.
 * 
 *
 */
public class TelecomHolder implements Telecom {
	/**
	 * Each slot holds only the scheme-specific part, so "tel:+15551234" is stored as "+15551234".
	 */
	private String homePhone;
	private String homeEmail;
	private String homeFax;
	private String businessPhone;
	private String businessEmail;
	private String businessFax;
	private String emergencyContactPhone;
	private String mobilePhone;
	private String pagerPhone;
	private String httpPage;
	private String ftpPage;
	
	/**
	 * Creates a new telecom holder.
	 * 
	 * @param telecom a list of telecom objects
	 */
	public TelecomHolder(List<TEL> telecom) {
		if (telecom != null && telecom.size() > 0) {
			for (int i = 0; i < telecom.size(); i++) {
				// A value that is null or fails URI parsing leaves url null, and the entry is
				// skipped without error. A value with no scheme, such as "5551234", parses but
				// matches none of the scheme branches below.
				URI url = null;
				try {
					if (telecom.get(i) != null && telecom.get(i).getValue() != null) {
						url = new URI(telecom.get(i).getValue());
					}
				}
				catch(URISyntaxException e)
				{}
				if (url != null) {
					String urlvalue = url.getSchemeSpecificPart();
					List<String> uses = telecom.get(i).getUse();
					boolean business = false;
					boolean mobile = false;
					boolean pager = false;
					boolean emergency = false;
					// WP and PUB both count as business, and any other code, such as H, sets no
					// flag, which leaves the entry to the home slot for phone, email and fax.
					for (int j = 0; j < uses.size(); j++) {
						if (uses.get(j).equals("WP")) {
							business = true;
						}
						else if (uses.get(j).equals("PUB")) {
							business = true;
						}
						else if (uses.get(j).equals("MC")) {
							mobile = true;
						}
						else if (uses.get(j).equals("PG")) {
							pager = true;
						}
						else if (uses.get(j).equals("EC")) {
							emergency = true;
						}
					}
					// Scheme matching is exact and case-sensitive. For phones the flags are tried
					// in a fixed order (emergency, business, mobile, pager), so a tel entry with
					// uses [MC, WP] lands in businessPhone, not mobilePhone.
					if (url.getScheme() != null && url.getScheme().equals("tel")) {
						if (emergency) {
							this.emergencyContactPhone = urlvalue;
						}
						else if (business) {
							this.businessPhone = urlvalue;
						}
						else if (mobile) {
							this.mobilePhone = urlvalue;
						}
						else if (pager) {
							this.pagerPhone = urlvalue;
						}
						else {
							this.homePhone = urlvalue;
						}
					}
					else if (url.getScheme() != null && url.getScheme().equals("mailto")) {
						// Email and fax split only business from home, so mobile, pager and
						// emergency flags fall through to the home slot.
						if (business) {
							this.businessEmail = urlvalue;
						}
						else {
							this.homeEmail = urlvalue;
						}
					}
					else if (url.getScheme() != null && url.getScheme().equals("fax")) {						
						if (business) {
							this.businessFax = urlvalue;
						}
						else {
							this.homeFax = urlvalue;
						}
					}
					else if (url.getScheme() != null && url.getScheme().equals("http")) {						
						// Web and FTP entries ignore the use codes entirely, so "ftp:host" with WP
						// still fills ftpPage.
						this.httpPage = urlvalue;
					}
					else if (url.getScheme() != null && url.getScheme().equals("ftp")) {						
						this.ftpPage = urlvalue;
					}
				}
			}
		}
	}
	/**
	 * Each getter returns null for any slot that no parsed entry filled.
	 */
	@Override
	public String getHomePhone() {
		return homePhone;
	}
	@Override
	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}
	@Override
	public String getHomeEmail() {
		return homeEmail;
	}
	@Override
	public void setHomeEmail(String homeEmail) {
		this.homeEmail = homeEmail;
	}
	@Override
	public String getHomeFax() {
		return homeFax;
	}
	@Override
	public void setHomeFax(String homeFax) {
		this.homeFax = homeFax;
	}
	@Override
	public String getBusinessPhone() {
		return businessPhone;
	}
	@Override
	public void setBusinessPhone(String businessPhone) {
		this.businessPhone = businessPhone;
	}
	@Override
	public String getBusinessEmail() {
		return businessEmail;
	}
	@Override
	public void setBusinessEmail(String businessEmail) {
		this.businessEmail = businessEmail;
	}
	@Override
	public String getBusinessFax() {
		return businessFax;
	}
	@Override
	public void setBusinessFax(String businessFax) {
		this.businessFax = businessFax;
	}
	@Override
	public String getEmergencyContactPhone() {
		return emergencyContactPhone;
	}
	@Override
	public void setEmergencyContactPhone(String emergencyContactPhone) {
		this.emergencyContactPhone = emergencyContactPhone;
	}
	@Override
	public String getMobilePhone() {
		return mobilePhone;
	}
	@Override
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	@Override
	public String getPagerPhone() {
		return pagerPhone;
	}
	@Override
	public void setPagerPhone(String pager) {
		this.pagerPhone = pager;
	}
	@Override
	public String getHttpPage() {
		return httpPage;
	}
	@Override
	public void setHttpPage(String httpPage) {
		this.httpPage = httpPage;
	}
	@Override
	public String getFtpPage() {
		return ftpPage;
	}
	@Override
	public void setFtpPage(String ftpPage) {
		this.ftpPage = ftpPage;
	}
}
