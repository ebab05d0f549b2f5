package com.lanbelor.susi.core.resource.hl7;

import com.lanbelor.susi.core.resource.SusiResourceImpl;

/**
 * Stand-in for the maker's "susi" configuration runtime (the COB class "AsOtherIdDomain"): an other-ID domain and its scoping organization,
 * one attribute each (domainRootID, scopingOrganizationRootID, scopingOrganizationName, ...).
 */
public class AsOtherIdDomainConfigurationlmpl extends SusiResourceImpl {

	private static final long serialVersionUID = 1L;

	public String getDomainRootID() {
		return getAttrVal("domainRootID");
	}

	public String getScopingOrganizationRootID() {
		return getAttrVal("scopingOrganizationRootID");
	}

	public String getScopingOrganizationName() {
		return getAttrVal("scopingOrganizationName");
	}

	public String getScopingOrganizationStreetAddressLine() {
		return getAttrVal("scopingOrganizationStreetAddressLine");
	}

	public String getScopingOrganizationStreetName() {
		return getAttrVal("scopingOrganizationStreetName");
	}

	public String getScopingOrganizationCity() {
		return getAttrVal("scopingOrganizationCity");
	}

	public String getScopingOrganizationState() {
		return getAttrVal("scopingOrganizationState");
	}

	public String getScopingOrganizationPostalCode() {
		return getAttrVal("scopingOrganizationPostalCode");
	}

	public String getScopingOrganizationCounty() {
		return getAttrVal("scopingOrganizationCounty");
	}

	public String getScopingOrganizationCountry() {
		return getAttrVal("scopingOrganizationCountry");
	}

}
