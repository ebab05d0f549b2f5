/*
 * Maps one row of V3_SPLIT: a flat, all-text record of a person's name parts and qualifiers,
 * telecom addresses, gender, birth and death data, address, coded demographics, mother's name and
 * soundex fields, linked to a Patient and carrying a position number. Because @Id sits on getPk,
 * JPA uses property access, so mapping annotations are read from the getters and the provider
 * moves data through the getter/setter pairs. Every setter is a plain assignment with no check,
 * trimming or conversion, so whoever fills the object must supply valid, correctly sized values
 * before it is persisted.
 */
package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * V3_SPLIT_SEQ starts at 1, and with no allocationSize given it uses the JPA default of 50, so ids
 * may be reserved in blocks and stored pk values need not be consecutive.
 */
@Entity
@Table(name = "V3_SPLIT", indexes = { 
	@Index(name = "V3_FAMILY_INDEX", 			columnList = "SB_NF"),
	@Index(name = "V3_GIVEN_INDEX", 			columnList = "SB_NG"),
	@Index(name = "V3_FAMILY_QF_INDEX", 		columnList = "SB_NF_QF"),
	@Index(name = "V3_GIVEN_QF_INDEX", 			columnList = "SB_NG_QF"),
	@Index(name = "V3_PREFIX_QF_INDEX", 		columnList = "SB_NP_QF"),
	@Index(name = "V3_SUFFIX_QF_INDEX", 		columnList = "SB_NS_QF"),
	@Index(name = "V3_GENDER_INDEX", 			columnList = "SB_AGC"),
	@Index(name = "V3_BIRTHTIME_INDEX", 		columnList = "SB_BT"),
	@Index(name = "V3_CITY_INDEX", 				columnList = "SB_AC"),
	@Index(name = "V3_POSTALCODE_INDEX", 		columnList = "SB_APC"),
	@Index(name = "V3_FAMILY_SNDX_INDEX", 		columnList = "SB_NF_SD"),
	@Index(name = "V3_GIVEN_SNDX_INDEX", 		columnList = "SB_NG_SD"),
	@Index(name = "V3_PATIENT_SPLITBLOB_INDEX", columnList = "PATIENT_PK") 
})
@SequenceGenerator(
		initialValue = 1,
		name = "SPLIT_SEQUENCE", sequenceName = "V3_SPLIT_SEQ")
public class SplitBlob implements Serializable {

	// Pinned so that Java serialization does not derive a new id from the class shape each time it
	// is recompiled.
	private static final long serialVersionUID = -2447319035354646477L;
	
	// name of person
	protected String name_family;
	// The given name is indexed just like the family name, so either can be filtered on alone; the
	// middle name that follows has no declared index.
	protected String name_given;
	protected String name_middle;
	protected String name_prefix;
	protected String name_suffix;
	// Kept in the 8-character SB_DE column, much narrower than the 64-character family, given and
	// middle name columns.
	protected String name_delimiter;
	// Each of the four qualifier fields maps to a 32-character column, and all four are indexed,
	// while the prefix and suffix values themselves are not.
	protected String name_family_qualifier;
	protected String name_given_qualifier;
	protected String name_prefix_qualifier;
	protected String name_suffix_qualifier;
	
	// telecommunication addresses
	protected String telecom_businessEmail;
	// Fax, phone, pager and FTP values get 32-character columns, while the two e-mail fields and
	// the HTTP page get 64; none of the telecom columns is indexed.
	protected String telecom_businessFax;
	protected String telecom_businessPhone;
	protected String telecom_emergencyContactPhone;
	protected String telecom_ftpPage;
	protected String telecom_homeEmail;
	protected String telecom_homeFax;
	protected String telecom_homePhone;
	protected String telecom_httpPage;
	protected String telecom_mobilePhone;
	protected String telecom_pagerPhone;
	
	// gender
	protected String administrativeGenderCode;
	
	// birth time
	protected String birthTime;
	
	// deceased
	protected String deceasedInd;
	// Like the birth time, the death time is kept as text in a 32-character column rather than as
	// a date type, but unlike the birth time it has no index.
	protected String deceasedTime;
	
	
	// multiple birth
	protected String multipleBirthInd;
	// The order number is a String in an 8-character column, so any SQL sort on it compares
	// characters: '10' sorts before '2'.
	protected String multipleBirthOrderNumber;

	// The deceased, multiple-birth and organ-donor indicators are all Strings in 8-character
	// columns; no boolean conversion happens in this class.
	protected String organDonorInd;
	
	// address
	protected String addr_streetAddressLine;
	// Street name and street address line are separate 64-character columns; of the address
	// fields, only city and postal code are indexed.
	protected String addr_streetName;
	protected String addr_city;
	protected String addr_state;
	protected String addr_postalCode;
	protected String addr_country;
	
	// marital status
	protected String maritalStatusCode;
	
	// education level
	protected String educationLevelCode;	
	
	// disability
	protected String disabilityCode;
	
	// living arrangement
	protected String livingArrangementCode;
	
	// religious affiliation
	protected String religiousAffiliationCode;
	
	// race
	protected String raceCode;
	
	// ethnic group
	protected String ethnicGroupCode;
	
	// citizenship
	protected String citizenship;
	
	// birth place
	protected String birthPlace_city;

	// mother name
	protected String mother_given;
	// The mother's given and family names map to SB_MGN and SB_MFN, each 64 characters wide and
	// with no index.
	protected String mother_family;
	
	// The five soundex fields are stored strings only: nothing here derives them from the name or
	// address fields, so they must be set whenever those fields change, or they fall out of step.
	protected String name_family_soundex;
	protected String name_given_soundex;
	// Unlike the family and given soundex columns, the street name, street line and city soundex
	// columns have no index declared on the table.
	protected String addr_streetName_soundex;
	protected String addr_streetAddressLine_soundex;
	protected String addr_city_soundex;
	
	
 	// patient reference
	protected Patient patient;
	
	// splitblob order
	protected Integer splitBlobOrder;
	
	// A boxed Integer, so a new, unsaved object can hold null as its id.
	protected Integer pk;
	
	// The id comes from the SPLIT_SEQUENCE generator declared on the class, so pk stays null on a
	// new object and receives the next V3_SPLIT_SEQ value when the provider persists it.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SPLIT_SEQUENCE")
	@Column(name = "FLATBLOB_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}
	
	// name
	@Column(name = "SB_NF", length = 64)
	public String getName_family() {
		return name_family;
	}
	// length = 64 only sizes the SB_NF column; this setter does not truncate, so a longer family
	// name reaches the database unchanged.
	public void setName_family(String nameFamily) {
		this.name_family = nameFamily;
	}
	@Column(name = "SB_NG", length = 64)
	public String getName_given() {
		return name_given;
	}
	public void setName_given(String nameGiven) {
		this.name_given = nameGiven;
	}
	@Column(name = "SB_NM", length = 64)
	public String getName_middle() {
		return name_middle;
	}
	public void setName_middle(String name_middle) {
		this.name_middle = name_middle;
	}
	@Column(name = "SB_NP", length = 32)
	public String getName_prefix() {
		return name_prefix;
	}
	public void setName_prefix(String namePrefix) {
		this.name_prefix = namePrefix;
	}
	@Column(name = "SB_NS", length = 32)
	public String getName_suffix() {
		return name_suffix;
	}
	public void setName_suffix(String nameSuffix) {
		this.name_suffix = nameSuffix;
	}
	@Column(name = "SB_DE", length = 8)
	public String getName_delimiter() {
		return name_delimiter;
	}
	public void setName_delimiter(String nameDelimiter) {
		this.name_delimiter = nameDelimiter;
	}


	// qualified names
	@Column(name = "SB_NF_QF", length = 32)
	public String getName_family_qualifier() {
		return name_family_qualifier;
	}
	public void setName_family_qualifier(String name_family_qualifier) {
		this.name_family_qualifier = name_family_qualifier;
	}
	@Column(name = "SB_NG_QF", length = 32)
	public String getName_given_qualifier() {
		return name_given_qualifier;
	}
	public void setName_given_qualifier(String name_given_qualifier) {
		this.name_given_qualifier = name_given_qualifier;
	}
	@Column(name = "SB_NP_QF", length = 32)
	public String getName_prefix_qualifier() {
		return name_prefix_qualifier;
	}
	public void setName_prefix_qualifier(String name_prefix_qualifier) {
		this.name_prefix_qualifier = name_prefix_qualifier;
	}
	@Column(name = "SB_NS_QF", length = 32)
	public String getName_suffix_qualifier() {
		return name_suffix_qualifier;
	}
	public void setName_suffix_qualifier(String name_suffix_qualifier) {
		this.name_suffix_qualifier = name_suffix_qualifier;
	}

	// telecom addresses
	@Column(name = "SB_BE", length = 64)
	public String getTelecom_businessEmail() {
		return telecom_businessEmail;
	}
	public void setTelecom_businessEmail(String telecomBusinessEmail) {
		this.telecom_businessEmail = telecomBusinessEmail;
	}
	@Column(name = "SB_BF", length = 32)
	public String getTelecom_businessFax() {
		return telecom_businessFax;
	}
	public void setTelecom_businessFax(String telecomBusinessFax) {
		this.telecom_businessFax = telecomBusinessFax;
	}
	@Column(name = "SB_BP", length = 32)
	public String getTelecom_businessPhone() {
		return telecom_businessPhone;
	}
	public void setTelecom_businessPhone(String telecomBusinessPhone) {
		this.telecom_businessPhone = telecomBusinessPhone;
	}
	@Column(name = "SB_ECP", length = 32)
	public String getTelecom_emergencyContactPhone() {
		return telecom_emergencyContactPhone;
	}
	public void setTelecom_emergencyContactPhone(
			String telecomEmergencyContactPhone) {
		this.telecom_emergencyContactPhone = telecomEmergencyContactPhone;
	}
	@Column(name = "SB_FTP", length = 32)
	public String getTelecom_ftpPage() {
		return telecom_ftpPage;
	}
	public void setTelecom_ftpPage(String telecomFtpPage) {
		this.telecom_ftpPage = telecomFtpPage;
	}
	@Column(name = "SB_HE", length = 64)
	public String getTelecom_homeEmail() {
		return telecom_homeEmail;
	}
	public void setTelecom_homeEmail(String telecomHomeEmail) {
		this.telecom_homeEmail = telecomHomeEmail;
	}
	@Column(name = "SB_HF", length = 32)
	public String getTelecom_homeFax() {
		return telecom_homeFax;
	}
	public void setTelecom_homeFax(String telecomHomeFax) {
		this.telecom_homeFax = telecomHomeFax;
	}
	@Column(name = "SB_HP", length = 32)
	public String getTelecom_homePhone() {
		return telecom_homePhone;
	}
	public void setTelecom_homePhone(String telecomHomePhone) {
		this.telecom_homePhone = telecomHomePhone;
	}
	@Column(name = "SB_HTTP", length = 64)
	public String getTelecom_httpPage() {
		return telecom_httpPage;
	}
	public void setTelecom_httpPage(String telecomHttpPage) {
		this.telecom_httpPage = telecomHttpPage;
	}
	@Column(name = "SB_MP", length = 32)
	public String getTelecom_mobilePhone() {
		return telecom_mobilePhone;
	}
	public void setTelecom_mobilePhone(String telecomMobilePhone) {
		this.telecom_mobilePhone = telecomMobilePhone;
	}
	@Column(name = "SB_PP", length = 32)
	public String getTelecom_pagerPhone() {
		return telecom_pagerPhone;
	}
	public void setTelecom_pagerPhone(String telecomPagerPhone) {
		this.telecom_pagerPhone = telecomPagerPhone;
	}

	// administrative gender
	@Column(name = "SB_AGC", length = 16)
	public String getAdministrativeGenderCode() {
		return administrativeGenderCode;
	}


	// The gender code is kept in the 16-character indexed SB_AGC column as whatever string the
	// caller passes; no code list is checked.
	public void setAdministrativeGenderCode(String administrativeGenderCode) {
		this.administrativeGenderCode = administrativeGenderCode;
	}

	// birth time
	@Column(name = "SB_BT", length = 32)
	public String getBirthTime() {
		return birthTime;
	}

	// Birth time is indexed text, so ordering or range queries on SB_BT compare characters, not
	// instants: '20010101' sorts after '19991231' only because both use the same digit layout, and
	// a value in another layout would sort out of place.
	public void setBirthTime(String birthTime) {
		this.birthTime = birthTime;
	}
	
	// deceased
	@Column(name = "SB_DI", length = 8)
	public String getDeceasedInd() {
		return deceasedInd;
	}
	public void setDeceasedInd(String deceasedInd) {
		this.deceasedInd = deceasedInd;
	}

	@Column(name = "SB_DT", length = 32)
	public String getDeceasedTime() {
		return deceasedTime;
	}


	public void setDeceasedTime(String deceasedTime) {
		this.deceasedTime = deceasedTime;
	}

	
	// multiple birth
	@Column(name = "SB_MBI", length = 8)
	public String getMultipleBirthInd() {
		return multipleBirthInd;
	}

	public void setMultipleBirthInd(String multipleBirthInd) {
		this.multipleBirthInd = multipleBirthInd;
	}
	
	@Column(name = "SB_MBO", length = 8)
	public String getMultipleBirthOrderNumber() {
		return multipleBirthOrderNumber;
	}

	public void setMultipleBirthOrderNumber(String multipleBirthOrderNumber) {
		this.multipleBirthOrderNumber = multipleBirthOrderNumber;
	}

	// organ donor
	@Column(name = "SB_ODI", length = 8)
	public String getOrganDonorInd() {
		return organDonorInd;
	}

	public void setOrganDonorInd(String organDonorInd) {
		this.organDonorInd = organDonorInd;
	}

	// address
	@Column(name = "SB_ASA", length = 64)
	public String getAddr_streetAddressLine() {
		return addr_streetAddressLine;
	}
	
	public void setAddr_streetAddressLine(String addrStreetAddressLine) {
		this.addr_streetAddressLine = addrStreetAddressLine;
	}

	@Column(name = "SB_ASN", length = 64)
	public String getAddr_streetName() {
		return addr_streetName;
	}
	
	public void setAddr_streetName(String addrStreetName) {
		this.addr_streetName = addrStreetName;
	}
	@Column(name = "SB_AC", length = 64)
	public String getAddr_city() {
		return addr_city;
	}
	public void setAddr_city(String addrCity) {
		this.addr_city = addrCity;
	}
	@Column(name = "SB_AS", length = 64)
	public String getAddr_state() {
		return addr_state;
	}
	public void setAddr_state(String addrState) {
		this.addr_state = addrState;
	}
	// The postal code column is 16 characters and indexed; nothing trims input, so ' 12345' and
	// '12345' are stored and matched as different values.
	@Column(name = "SB_APC", length = 16)
	public String getAddr_postalCode() {
		return addr_postalCode;
	}
	public void setAddr_postalCode(String addrPostalCode) {
		this.addr_postalCode = addrPostalCode;
	}

	@Column(name = "SB_ACY", length = 64)
	public String getAddr_country() {
		return addr_country;
	}

	@Column(name = "SB_ACR", length = 64)
	public void setAddr_country(String addrCountry) {
		this.addr_country = addrCountry;
	}
	
	// marital status
	@Column(name = "SB_MSC", length = 32)
	public String getMaritalStatusCode() {
		return maritalStatusCode;
	}
	public void setMaritalStatusCode(String maritalStatusCode) {
		this.maritalStatusCode = maritalStatusCode;
	}
	
	// education level
	@Column(name = "SB_ELC", length = 32)
	public String getEducationLevelCode() {
		return educationLevelCode;
	}
	public void setEducationLevelCode(String educationLevelCode) {
		this.educationLevelCode = educationLevelCode;
	}

	// Disability, living arrangement, religious affiliation, race, ethnic group and citizenship
	// values, like marital status and education level, are free strings in 32-character columns
	// with no declared index.
	@Column(name = "SB_DIS", length = 32)
	public String getDisabilityCode() {
		return disabilityCode;
	}
	public void setDisabilityCode(String disabilityCode) {
		this.disabilityCode = disabilityCode;
	}

	@Column(name = "SB_LAC", length = 32)
	public String getLivingArrangementCode() {
		return livingArrangementCode;
	}
	public void setLivingArrangementCode(String livingArrangementCode) {
		this.livingArrangementCode = livingArrangementCode;
	}

	@Column(name = "SB_RAC", length = 32)
	public String getReligiousAffiliationCode() {
		return religiousAffiliationCode;
	}
	public void setReligiousAffiliationCode(String religiousAffiliationCode) {
		this.religiousAffiliationCode = religiousAffiliationCode;
	}

	@Column(name = "SB_RC", length = 32)
	public String getRaceCode() {
		return raceCode;
	}
	public void setRaceCode(String raceCode) {
		this.raceCode = raceCode;
	}
	
	@Column(name = "SB_EGC", length = 32)
	public String getEthnicGroupCode() {
		return ethnicGroupCode;
	}
	public void setEthnicGroupCode(String ethnicGroupCode) {
		this.ethnicGroupCode = ethnicGroupCode;
	}
	
	@Column(name = "SB_CIT", length = 32)
	public String getCitizenship() {
		return citizenship;
	}
	public void setCitizenship(String citizenship) {
		this.citizenship = citizenship;
	}
	
	// The birth-place city gets its own 64-character SB_BPC column and, unlike the address city in
	// SB_AC, has no index.
	@Column(name = "SB_BPC", length = 64)
	public String getBirthPlace_city() {
		return birthPlace_city;
	}
	public void setBirthPlace_city(String birthPlaceCity) {
		this.birthPlace_city = birthPlaceCity;
	}
	
	@Column(name = "SB_MGN", length = 64)
	public String getMother_given() {
		return mother_given;
	}
	public void setMother_given(String motherGiven) {
		this.mother_given = motherGiven;
	}
	@Column(name = "SB_MFN", length = 64)
	public String getMother_family() {
		return mother_family;
	}
	public void setMother_family(String motherFamily) {
		this.mother_family = motherFamily;
	}
	
	
	// Only this family soundex column and the given soundex column below carry indexes, which
	// makes them the columns suited to approximate name lookups.
	@Column(name = "SB_NF_SD", length = 64)
	public String getName_family_soundex() {
		return name_family_soundex;
	}

	public void setName_family_soundex(String name_family_soundex) {
		this.name_family_soundex = name_family_soundex;
	}
	@Column(name = "SB_NG_SD", length = 64)
	public String getName_given_soundex() {
		return name_given_soundex;
	}

	public void setName_given_soundex(String name_given_soundex) {
		this.name_given_soundex = name_given_soundex;
	}
	@Column(name = "SB_ASN_SD", length = 64)
	public String getAddr_streetName_soundex() {
		return addr_streetName_soundex;
	}
	public void setAddr_streetName_soundex(String addr_streetName_soundex) {
		this.addr_streetName_soundex = addr_streetName_soundex;
	}
	@Column(name = "SB_ASA_SD", length = 64)
	public String getAddr_streetAddressLine_soundex() {
		return addr_streetAddressLine_soundex;
	}
	public void setAddr_streetAddressLine_soundex(
			String addr_streetAddressLine_soundex) {
		this.addr_streetAddressLine_soundex = addr_streetAddressLine_soundex;
	}
	@Column(name = "SB_AC_SD", length = 64)
	public String getAddr_city_soundex() {
		return addr_city_soundex;
	}
	public void setAddr_city_soundex(String addr_city_soundex) {
		this.addr_city_soundex = addr_city_soundex;
	}
	

	// Patient reference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PATIENT_PK", insertable = false, updatable = false)
	public Patient getPatient() {
		// With LAZY fetching, a loaded SplitBlob may return an uninitialized Hibernate proxy here,
		// and reading its fields after the session has closed fails.
		return patient;
	}

	// Assigning a Patient changes only the in-memory link: the join column is marked neither
	// insertable nor updatable, so PATIENT_PK is not written from this property on insert or
	// update.
	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	// The position number is a nullable Integer stored in SPLITBLOB_POS; this class never assigns
	// or renumbers it, so callers that rely on order must keep the values consistent themselves.
	@Column(name = "SPLITBLOB_POS", length = 16)
	public Integer getSplitBlobOrder() {
		return splitBlobOrder;
	}

	public void setSplitBlobOrder(Integer splitBlobOrder) {
		this.splitBlobOrder = splitBlobOrder;
	}

}
