/*
 * Holds the option values read by ConfigurationParser: three boolean switches plus an
 * academic-degree switch, identifier roots, a street tag, two string lists and a table of
 * AsOtherIdDomain entries keyed by domain root. Unset values keep the field defaults: false for
 * three switches, true for the academic-degree switch and null for the rest. The list getters
 * create an empty list on first use instead of returning null, and the domain table is created on
 * the first add. The copy constructor gives lists and a table that can change independently of the
 * source while sharing the domain entries.
 */
package com.lanbelor.hl7v3.mapping.configuration;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MapperConfiguration {

	private boolean useMultipleTelecomFieldsEnabled = false;
	private boolean patientAliasMappingEnabled = false;
	private boolean personalRelationshipNameMappingEnabled = false;
	private String accountNumberRoot = null;
	private String socialSecurityNumberRoot = null; 
	private StreetTag streetTag = null;
	private String pdqQueryRoot = null; 
	private List<String> defaultIdValues = null;
	/**
	 * Unlike the other switches this one starts true, so it stays enabled unless a configuration
	 * explicitly sets it to false.
	 */
	private boolean academicDegreeAsSuffixQualifierMappingEnabled = true;
	private List<String> academicDegreePrefixValues = null;
	/**
	 * Hashtable rejects null keys and values, which is why add, get and remove check for null
	 * before touching it. The table stays null until the first domain is added.
	 */
	private Hashtable<String, AsOtherIdDomain> asOtherIdDomains;

	public MapperConfiguration() {
		super();
	}
	
	/**
	 * Copies from other, or keeps the defaults when other is null. The default-ID list, the prefix
	 * list and the domain table are new containers, but the AsOtherIdDomain entries are the same
	 * objects.
	 */
	public MapperConfiguration(MapperConfiguration other) {
		if (other != null) {
			this.useMultipleTelecomFieldsEnabled = other.useMultipleTelecomFieldsEnabled;
			this.patientAliasMappingEnabled = other.patientAliasMappingEnabled;
			this.personalRelationshipNameMappingEnabled = other.personalRelationshipNameMappingEnabled;
			this.accountNumberRoot = other.accountNumberRoot;
			this.socialSecurityNumberRoot = other.socialSecurityNumberRoot;
			this.streetTag = other.streetTag;
			this.pdqQueryRoot = other.pdqQueryRoot;
			// A null list stays null in the copy; getDefaultIdValues then creates an empty one on
			// demand.
			if (other.defaultIdValues != null) {
				this.defaultIdValues = new ArrayList<>(other.defaultIdValues);
			}
			this.academicDegreeAsSuffixQualifierMappingEnabled = other.academicDegreeAsSuffixQualifierMappingEnabled;
			this.academicDegreePrefixValues = other.academicDegreePrefixValues != null ? new ArrayList<>(other.academicDegreePrefixValues) : null;
			if (other.asOtherIdDomains != null) {
				this.asOtherIdDomains = new Hashtable<>(other.asOtherIdDomains);
			}
		}
	}

	public boolean isUseMultipleTelecomFields() {
		return useMultipleTelecomFieldsEnabled;
	}
	
	public void setUseMultipleTelecomFields(boolean useMultipleTelecomFieldsEnabled) {
		this.useMultipleTelecomFieldsEnabled = useMultipleTelecomFieldsEnabled;
	}

	public String getAccountNumberRoot() {
		return accountNumberRoot;
	}

	public void setAccountNumberRoot(String accountNumberRoot) {
		this.accountNumberRoot = accountNumberRoot;
	}

	public String getSocialSecurityNumberRoot() {
		return socialSecurityNumberRoot;
	}

	public void setSocialSecurityNumberRoot(String socialSecurityNumberRoot) {
		this.socialSecurityNumberRoot = socialSecurityNumberRoot;
	}
	
	public StreetTag getStreetTag() {
		return streetTag;
	}

	public void setStreetTag(StreetTag streetTag) {
		this.streetTag = streetTag;
	}

	public boolean isPatientAliasMappingEnabled() {
		return patientAliasMappingEnabled;
	}

	public void setPatientAliasMappingEnabled(boolean patientAliasMappingEnabled) {
		this.patientAliasMappingEnabled = patientAliasMappingEnabled;
	}

	public boolean isPersonalRelationshipNameMappingEnabled() {
		return personalRelationshipNameMappingEnabled;
	}

	public void setPersonalRelationshipNameMappingEnabled(boolean personalRelationshipNameMappingEnabled) {
		this.personalRelationshipNameMappingEnabled = personalRelationshipNameMappingEnabled;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this configuration. A list passed to
	 * the setter is kept by reference, and a null one is replaced by an empty list on the next
	 * call here.
	 */
	public List<String> getDefaultIdValues() {
		if (defaultIdValues == null) {
			defaultIdValues = new ArrayList<>();
		}
		return defaultIdValues;
	}

	public void setDefaultIdValues(List<String> defaultIdValues) {
		this.defaultIdValues = defaultIdValues;
	}
	
	public String getPdqQueryRoot() {
		return pdqQueryRoot;
	}

	public void setPdqQueryRoot(String pdqQueryRoot) {
		this.pdqQueryRoot = pdqQueryRoot;
	}

	public boolean isAcademicDegreeAsSuffixQualifierMappingEnabled() {
		return academicDegreeAsSuffixQualifierMappingEnabled;
	}

	public void setAcademicDegreeAsSuffixQualifierMappingEnabled(boolean academicDegreeAsSuffixQualifierMappingEnabled) {
		this.academicDegreeAsSuffixQualifierMappingEnabled = academicDegreeAsSuffixQualifierMappingEnabled;
	}

	/**
	 * Behaves like getDefaultIdValues: it returns the stored list and creates an empty one when
	 * none is set.
	 */
	public List<String> getAcDegreePrefixValues() {
		if (academicDegreePrefixValues == null) {
			academicDegreePrefixValues = new ArrayList<>();
		}
		return academicDegreePrefixValues;
	}

	public void setAcDegreePrefixValues(List<String> academicDegreePrefixValues) {
		this.academicDegreePrefixValues = academicDegreePrefixValues;
	}
	
	/**
	 * Entries without a domain root are dropped without notice; an entry whose root is already
	 * present replaces the earlier one.
	 */
	public void addAsOtherIdDomain(AsOtherIdDomain asOtherIdDomain) {
		if (asOtherIdDomain != null && asOtherIdDomain.getDomainRootID() != null) {
			if (asOtherIdDomains == null) {
				asOtherIdDomains = new Hashtable<>();
			}
			asOtherIdDomains.put(asOtherIdDomain.getDomainRootID(), asOtherIdDomain);
		}
	}
	
	/**
	 * Returns null for a null root, for an unknown root, or before any domain has been added.
	 */
	public AsOtherIdDomain getAsOtherIdDomain(String asOtherIdDomainRootId) {
		AsOtherIdDomain res = null;
		if (asOtherIdDomainRootId != null && asOtherIdDomains != null) {
			res = asOtherIdDomains.get(asOtherIdDomainRootId);
		}
		return res;
	}
	
	/**
	 * Returns true only when an entry was present and removed, so removing the same root twice
	 * gives true and then false.
	 */
	public boolean removeAsOtherIdDomain(String asOtherIdDomainRootId) {
		boolean ret = false;
		if (asOtherIdDomainRootId != null && asOtherIdDomains != null
				&& asOtherIdDomains.containsKey(asOtherIdDomainRootId)) {
			asOtherIdDomains.remove(asOtherIdDomainRootId);
			ret = true;
		}
		return ret;
	}
	
}
