package com.lanbelor.hl7v3.interfaces.configuration.mapping;

/**
 * One other-ID domain: the domain root ID plus the id, name and address parts of its scoping
 * organization.
 */
public interface AsOtherIdDomain {

	public String getDomainRootID();

	public String getScopingOrganizationRootID();

	public String getScopingOrganizationName();

	public String getScopingOrganizationStreetAddressLine();

	public String getScopingOrganizationStreetName();

	public String getScopingOrganizationCity();

	public String getScopingOrganizationState();

	public String getScopingOrganizationPostalCode();

	public String getScopingOrganizationCounty();

	public String getScopingOrganizationCountry();

}
