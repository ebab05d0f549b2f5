/*
 * Carries one other-ID domain as fixed values: its root ID and the root ID, name and address parts
 * of its scoping organization. The constructor sets all ten, the AsOtherIdDomain getters return
 * them unchanged, and there are no setters to change them afterwards.
 */
package com.lanbelor.hl7v3.interfaces.configuration.mapping.holder;

import com.lanbelor.hl7v3.interfaces.configuration.mapping.AsOtherIdDomain;

/**
 * Holder implementation of an other-ID domain.
 */
public class AsOtherIdDomainHolder implements AsOtherIdDomain {

	private String domainRootID;
	private String scopingOrganizationRootID;
	private String scopingOrganizationName;
	private String scopingOrganizationStreetAddressLine;
	private String scopingOrganizationStreetName;
	private String scopingOrganizationCity;
	private String scopingOrganizationState;
	private String scopingOrganizationPostalCode;
	private String scopingOrganizationCounty;
	private String scopingOrganizationCountry;

	/**
	 * All ten arguments are Strings, taken in the same order as the fields. Swapping two of them
	 * still compiles but returns each value under the other getter. Any argument may be null and
	 * is then returned as null, because nothing here checks or trims the values.
	 */
	public AsOtherIdDomainHolder(String domainRootID, String scopingOrganizationRootID, String scopingOrganizationName, String scopingOrganizationStreetAddressLine, String scopingOrganizationStreetName, String scopingOrganizationCity, String scopingOrganizationState, String scopingOrganizationPostalCode, String scopingOrganizationCounty, String scopingOrganizationCountry) {
		this.domainRootID = domainRootID;
		this.scopingOrganizationRootID = scopingOrganizationRootID;
		this.scopingOrganizationName = scopingOrganizationName;
		this.scopingOrganizationStreetAddressLine = scopingOrganizationStreetAddressLine;
		this.scopingOrganizationStreetName = scopingOrganizationStreetName;
		this.scopingOrganizationCity = scopingOrganizationCity;
		this.scopingOrganizationState = scopingOrganizationState;
		this.scopingOrganizationPostalCode = scopingOrganizationPostalCode;
		this.scopingOrganizationCounty = scopingOrganizationCounty;
		this.scopingOrganizationCountry = scopingOrganizationCountry;
	}

	public String getDomainRootID() {
		return domainRootID;
	}

	public String getScopingOrganizationRootID() {
		return scopingOrganizationRootID;
	}

	public String getScopingOrganizationName() {
		return scopingOrganizationName;
	}

	/**
	 * Both street forms are kept side by side; the StreetTag of HL7v2MapperConfiguration names
	 * which street part the v2 mapper fills.
	 */
	public String getScopingOrganizationStreetAddressLine() {
		return scopingOrganizationStreetAddressLine;
	}

	public String getScopingOrganizationStreetName() {
		return scopingOrganizationStreetName;
	}

	public String getScopingOrganizationCity() {
		return scopingOrganizationCity;
	}

	public String getScopingOrganizationState() {
		return scopingOrganizationState;
	}

	public String getScopingOrganizationPostalCode() {
		return scopingOrganizationPostalCode;
	}

	public String getScopingOrganizationCounty() {
		return scopingOrganizationCounty;
	}

	public String getScopingOrganizationCountry() {
		return scopingOrganizationCountry;
	}

}
