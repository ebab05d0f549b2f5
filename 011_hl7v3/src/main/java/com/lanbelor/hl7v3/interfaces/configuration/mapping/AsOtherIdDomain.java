package com.lanbelor.hl7v3.interfaces.configuration.mapping;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;

/**
 * One other-ID domain: the domain root ID plus the id, name and address of its scoping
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

	public II getOrganizationId();

	public ON getOrganizationName();

	public AD getOrganizationAddress();

}
