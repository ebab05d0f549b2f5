/*
 * Holds the settings for one other-ID domain: the domain's root, plus the root, name and address
 * parts of the organization that scopes it, each as a plain string that may be null.
 * ConfigurationParser fills an instance through the no-argument constructor and setters, and
 * MapperConfiguration stores it under its domain root. The three getOrganization methods pass the
 * stored strings to IdentifierCreator, NameCreator and AddressCreator to build HL7 data types.
 * equals and hashCode compare all ten strings, so two instances built from the same values count
 * as equal.
 */
package com.lanbelor.hl7v3.mapping.configuration;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;

public class AsOtherIdDomain {
	
	/**
	 * MapperConfiguration.addAsOtherIdDomain files this object under this value and drops any
	 * instance whose root is still null, so it must be set before the object is added.
	 */
	private String domainRootID;
	/**
	 * getOrganizationId hands this root to IdentifierCreator. The parser sets it only when
	 * scopingOrganization has an id element with a root attribute; otherwise it stays null.
	 */
	private String scopingOrganizationRootID;
	/**
	 * The parser sets this and the address fields below only when the matching element's text is
	 * non-blank after trimming, but it stores the text untrimmed. So " Paris " keeps its spaces,
	 * while "   " leaves the field null.
	 */
	private String scopingOrganizationName;
	private String scopingOrganizationStreetAddressLine;
	private String scopingOrganizationStreetName;
	private String scopingOrganizationCity;
	private String scopingOrganizationState;
	private String scopingOrganizationPostalCode;
	private String scopingOrganizationCounty;
	private String scopingOrganizationCountry;
		
	/**
	 * Leaves every field null; the parser uses this form and fills the fields one by one with
	 * setters.
	 */
	public AsOtherIdDomain() {
		super();		
	}

	/**
	 * The ten values must come in the same order as the fields are declared. All arguments are
	 * Strings, so a swapped pair compiles without complaint and lands in the wrong field.
	 */
	public AsOtherIdDomain(String domainRootID, String scopingOrganizationRootID, String scopingOrganizationName,
			String scopingOrganizationStreetAddressLine, String scopingOrganizationStreetName,
			String scopingOrganizationCity, String scopingOrganizationState, String scopingOrganizationPostalCode,
			String scopingOrganizationCounty, String scopingOrganizationCountry) {
		super();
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

	/**
	 * @return the domainRootID
	 */
	public String getDomainRootID() {
		return domainRootID;
	}

	/**
	 * @param domainRootID the domainRootID to set
	 */
	public void setDomainRootID(String domainRootID) {
		this.domainRootID = domainRootID;
	}

	/**
	 * @return the scopingOrganizationRootID
	 */
	public String getScopingOrganizationRootID() {
		return scopingOrganizationRootID;
	}

	/**
	 * @param scopingOrganizationRootID the scopingOrganizationRootID to set
	 */
	public void setScopingOrganizationRootID(String scopingOrganizationRootID) {
		this.scopingOrganizationRootID = scopingOrganizationRootID;
	}

	/**
	 * @return the scopingOrganizationName
	 */
	public String getScopingOrganizationName() {
		return scopingOrganizationName;
	}

	/**
	 * @param scopingOrganizationName the scopingOrganizationName to set
	 */
	public void setScopingOrganizationName(String scopingOrganizationName) {
		this.scopingOrganizationName = scopingOrganizationName;
	}

	/**
	 * @return the scopingOrganizationStreetAddressLine
	 */
	public String getScopingOrganizationStreetAddressLine() {
		return scopingOrganizationStreetAddressLine;
	}

	/**
	 * @param scopingOrganizationStreetAddressLine the scopingOrganizationStreetAddressLine to set
	 */
	public void setScopingOrganizationStreetAddressLine(String scopingOrganizationStreetAddressLine) {
		this.scopingOrganizationStreetAddressLine = scopingOrganizationStreetAddressLine;
	}

	/**
	 * @return the scopingOrganizationStreetName
	 */
	public String getScopingOrganizationStreetName() {
		return scopingOrganizationStreetName;
	}

	/**
	 * @param scopingOrganizationStreetName the scopingOrganizationStreetName to set
	 */
	public void setScopingOrganizationStreetName(String scopingOrganizationStreetName) {
		this.scopingOrganizationStreetName = scopingOrganizationStreetName;
	}

	/**
	 * @return the scopingOrganizationCity
	 */
	public String getScopingOrganizationCity() {
		return scopingOrganizationCity;
	}
	
	/**
	 * getOrganizationAddress reads this as the fourth address part, between city and postal code.
	 */
	public String getScopingOrganizationState() {
		return scopingOrganizationState;
	}
	
	public void setScopingOrganizationState(String scopingOrganizationState) {
		this.scopingOrganizationState = scopingOrganizationState;
	}

	/**
	 * @param scopingOrganizationCity the scopingOrganizationCity to set
	 */
	public void setScopingOrganizationCity(String scopingOrganizationCity) {
		this.scopingOrganizationCity = scopingOrganizationCity;
	}

	/**
	 * @return the scopingOrganizationPostalCode
	 */
	public String getScopingOrganizationPostalCode() {
		return scopingOrganizationPostalCode;
	}

	/**
	 * @param scopingOrganizationPostalCode the scopingOrganizationPostalCode to set
	 */
	public void setScopingOrganizationPostalCode(String scopingOrganizationPostalCode) {
		this.scopingOrganizationPostalCode = scopingOrganizationPostalCode;
	}

	/**
	 * @return the scopingOrganizationCounty
	 */
	public String getScopingOrganizationCounty() {
		return scopingOrganizationCounty;
	}

	/**
	 * @param scopingOrganizationCounty the scopingOrganizationCounty to set
	 */
	public void setScopingOrganizationCounty(String scopingOrganizationCounty) {
		this.scopingOrganizationCounty = scopingOrganizationCounty;
	}

	/**
	 * @return the scopingOrganizationCountry
	 */
	public String getScopingOrganizationCountry() {
		return scopingOrganizationCountry;
	}

	/**
	 * @param scopingOrganizationCountry the scopingOrganizationCountry to set
	 */
	public void setScopingOrganizationCountry(String scopingOrganizationCountry) {
		this.scopingOrganizationCountry = scopingOrganizationCountry;
	}
	
	@Override
	public int hashCode() {
		// Folds each field's hash into the result in a fixed order, with null counting as 0, and
		// uses the same ten fields as equals so equal instances get equal hashes. Repeated
		// multiplication by 31 can overflow int and wrap, which only changes the hash value.
		// Because every field has a setter, changing one after the object is placed in a
		// hash-based collection changes its hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((domainRootID == null) ? 0 : domainRootID.hashCode());
		result = prime * result + ((scopingOrganizationCity == null) ? 0 : scopingOrganizationCity.hashCode());
		result = prime * result + ((scopingOrganizationCountry == null) ? 0 : scopingOrganizationCountry.hashCode());
		result = prime * result + ((scopingOrganizationCounty == null) ? 0 : scopingOrganizationCounty.hashCode());
		result = prime * result + ((scopingOrganizationName == null) ? 0 : scopingOrganizationName.hashCode());
		result = prime * result + ((scopingOrganizationPostalCode == null) ? 0 : scopingOrganizationPostalCode.hashCode());
		result = prime * result + ((scopingOrganizationRootID == null) ? 0 : scopingOrganizationRootID.hashCode());
		result = prime * result + ((scopingOrganizationState == null) ? 0 : scopingOrganizationState.hashCode());
		result = prime * result + ((scopingOrganizationStreetAddressLine == null) ? 0 : scopingOrganizationStreetAddressLine.hashCode());
		result = prime * result + ((scopingOrganizationStreetName == null) ? 0 : scopingOrganizationStreetName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Checks identity and then the exact class, so a subclass instance never equals an
		// AsOtherIdDomain, even with identical fields.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AsOtherIdDomain other = (AsOtherIdDomain) obj;
		// Each block below treats two nulls as equal and a null against a non-null as different.
		// The first field that differs ends the comparison with false.
		if (domainRootID == null) {
			if (other.domainRootID != null)
				return false;
		} else if (!domainRootID.equals(other.domainRootID))
			return false;
		if (scopingOrganizationCity == null) {
			if (other.scopingOrganizationCity != null)
				return false;
		} else if (!scopingOrganizationCity.equals(other.scopingOrganizationCity))
			return false;
		if (scopingOrganizationCountry == null) {
			if (other.scopingOrganizationCountry != null)
				return false;
		} else if (!scopingOrganizationCountry.equals(other.scopingOrganizationCountry))
			return false;
		if (scopingOrganizationCounty == null) {
			if (other.scopingOrganizationCounty != null)
				return false;
		} else if (!scopingOrganizationCounty.equals(other.scopingOrganizationCounty))
			return false;
		if (scopingOrganizationName == null) {
			if (other.scopingOrganizationName != null)
				return false;
		} else if (!scopingOrganizationName.equals(other.scopingOrganizationName))
			return false;
		if (scopingOrganizationPostalCode == null) {
			if (other.scopingOrganizationPostalCode != null)
				return false;
		} else if (!scopingOrganizationPostalCode.equals(other.scopingOrganizationPostalCode))
			return false;
		if (scopingOrganizationRootID == null) {
			if (other.scopingOrganizationRootID != null)
				return false;
		} else if (!scopingOrganizationRootID.equals(other.scopingOrganizationRootID))
			return false;
		if (scopingOrganizationState == null) {
			if (other.scopingOrganizationState != null)
				return false;
		} else if (!scopingOrganizationState.equals(other.scopingOrganizationState))
			return false;
		if (scopingOrganizationStreetAddressLine == null) {
			if (other.scopingOrganizationStreetAddressLine != null)
				return false;
		} else if (!scopingOrganizationStreetAddressLine.equals(other.scopingOrganizationStreetAddressLine))
			return false;
		if (scopingOrganizationStreetName == null) {
			if (other.scopingOrganizationStreetName != null)
				return false;
		} else if (!scopingOrganizationStreetName.equals(other.scopingOrganizationStreetName))
			return false;
		return true;
	}

	/**
	 * Builds the identifier from the scoping organization's root alone, with null as the second
	 * argument. Each call reads the current field, so later setter changes show up in the result.
	 */
	public II getOrganizationId() {
		return IdentifierCreator.createIdentifier(scopingOrganizationRootID, null);
	}
	
	/**
	 * Passes the stored name with null as the second argument and ON.class as the type to create.
	 */
	public ON getOrganizationName() {
		return NameCreator.createName(scopingOrganizationName, null, ON.class);
	}
	
	/**
	 * Passes the seven address strings in the order street line, street name, city, state, postal
	 * code, county, country, followed by three nulls. Any of the seven may be null when the parser
	 * found its element missing or blank.
	 */
	public AD getOrganizationAddress() {
		return AddressCreator.createAddress(scopingOrganizationStreetAddressLine, scopingOrganizationStreetName, 
				scopingOrganizationCity, scopingOrganizationState, scopingOrganizationPostalCode, scopingOrganizationCounty,
				scopingOrganizationCountry, null, null, null);
	}

}
