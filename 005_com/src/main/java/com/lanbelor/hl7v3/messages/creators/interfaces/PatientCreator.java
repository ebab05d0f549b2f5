package com.lanbelor.hl7v3.messages.creators.interfaces;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.ImageMediaType;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;

import java.util.Arrays;
import java.util.List;

/**
 * This interface shall be shared by all message creators which have the subject Patient.
 *
 * @param <T> the type of the constructed Patient node.
 */
public interface PatientCreator<T> {

	/**
	 * Returns the constructed C&C node Patient.
	 *
	 * @return the constructed C&C node Patient.
	 */
	T getPatient();

	/**
	 * Validates the Patient node before building it.
	 * @return true if the node is valid and false if it is not.
	 */
	boolean validate();

	/**
	 * Adds an identifier of the patient.
	 *
	 * @param id identifier of the patient.
	 */
	void addPatientId(II id);
	
	/**
	 * This method adds the confidentiality code of the patient.
	 *
	 * @param confidentialityCode Confidentiality code of the patient.
	 */
	public void addPatientConfidentialityCode(CE confidentialityCode);

	/**
	 * Last Action Time
	 * <p>
	 * This effective time specification is used to indicate the last time that the Patient element or any of the
	 * sub elements are changed.
	 *
	 * @param time interval where the patient was updated.
	 */
	void setPatientLastUpdateTime( IVLTS time );

	/**
	 * Adds a name of the patient represented by this node.
	 * @param name to add.
	 */
	void addPersonName( PN name );


	/**
	 * Set the birth date and time of the patient.
	 *
	 * @param birthTime Birth time or date.
	 */
	void setPersonBirthTime( TS birthTime );

	/**
	 * Set the death time of the patient, if one.
	 *
	 * @param deathTime Death date or time.
	 */
	void setPersonDeceasedTime( TS deathTime );

	/**
	 * Adds a birth place of the patient.
	 *
	 * @param birthPlace Where the patient was born.
	 */
	void addPersonBirthPlace( AD birthPlace );

	/**
	 * Adds the addresses of the patient. Multiple addresses are allowed.
	 *
	 * @param address Adds the addresses of the patient.
	 */
	void addPersonAddress(AD address);

	/**
	 * Sets the administrative gender of the patient.
	 * @param administrativeGender Administrative gender of the patient.
	 */
	void setPersonAdministrativeGender(CE administrativeGender);

	/**
	 * Adds a communication address for the patient, including telephone numbers, mobile numbers, pager numbers, and
	 * email addresses.
	 *
	 * @param telecom Adds a communication address for the patient.
	 */
	void addPersonTelecom(TEL telecom);

	/**
	 * Multiple birth indicator of the patient.
	 * @param multipleBirthInd multiple birth indicator.
	 */
	void setPersonMultipleBirthInd(BL multipleBirthInd);

	/**
	 * Deceased indicator of the patient.
	 * @param deceasedInd Deceased indicator.
	 */
	void setPersonDeceasedInd(BL deceasedInd);

	/**
	 * Multiple birth order of the patient.
	 * @param multipleBirthOrderNumber position of the patient in the multiple birth.
	 */
	void setPersonMultipleBirthOrder(INT multipleBirthOrderNumber);

	/**
	 * Other identifiers of the patient.
	 * @param id Other identifiers of the patient.
	 * @param scopingOrganizationId Scoping organization identifier.
	 * @param scopingOrganizationName Scoping organization name.
	 * @param scopingOrganizationAddress Scoping organization address.
	 */
	void addPersonOtherIDs( II id, II scopingOrganizationId, ON scopingOrganizationName, AD scopingOrganizationAddress );

	/**
	 * Allows to add a provider and its organization and role in this organization.
	 * @param providerId Unique ID of the provider.
	 * @param providerName Name of the provider.
	 * @param providerRole Role of the provider in the organization.
	 */
	void addProviderOrganization( II providerId, String providerName, String providerRole );

	/**
	 * Adds a person and relationship with the patient.
	 * @param personName Name of the related person.
	 * @param relationshipTypeCode Type of relationship (mother, father...).
	 */
	void addPersonPersonalRelationshipName( EN personName, String relationshipTypeCode );

	/**
	 * Adds an identifier of a person and relationship with the patient.
	 * @param personId Id of the related person.
	 * @param relationshipTypeCode Type of relationship (mother, father...).
	 */
	void addPersonPersonalRelationshipId( II personId, String relationshipTypeCode );

	/**
	 * Person marital status.
	 * @param maritalStatusCode Person marital status.
	 */
	void setPersonMaritalStatus( CE maritalStatusCode );

	/**
	 * Person living arrangement.
	 * @param livingArrangementCode Person living arrangement.
	 */
	void setPersonLivingArrangement( CE livingArrangementCode );

	/**
	 * Person ethnic group. Multiple values are allowed.
	 * @param ethnicGroupCode Person ethnic group.
	 */
	void addPersonEthnicGroup( CE ethnicGroupCode );

	/**
	 * Person education level (e.g., grade level).
	 * @param educationLevelCode Person education level (e.g., grade level).
	 */
	void setPersonEducationLevel( CE educationLevelCode );

	/**
	 * Person race. Multiple values are allowed.
	 * @param raceCode Person race.
	 */
	void addPersonRace( CE raceCode );

	/**
	 * Person religion labels.
	 * @param religionCode Person religion labels.
	 */
	void setPersonReligion( CE religionCode );

	/**
	 * Person language.  Multiple values are allowed.
	 * @param languageCode Person language.
	 */
	void addPersonLanguage( CE languageCode );

	/**
	 * Person citizenship. Multiple values are allowed.
	 * @param citizenship Person citizenship.
	 */
	void addPersonCitizenship( CD citizenship );

	/**
	 * Person membership in organizations and groups.  May also be used as credentials.  
	 * Multiple values are allowed.
	 * @param membershipRoleCode Person membership in organizations and groups.
	 * @param membershipClassCode Code that characterizes the kind of membership.
	 */
	void addPersonMembership( CE membershipRoleCode, String membershipClassCode );

	/**
	 * Person disability code. Multiple values allowed.
	 * @param disabilityCode Person disability code.
	 */
	void addPersonDisabilityCode( CE disabilityCode );

	/**
	 * Photo or other graphical representation.
	 * @param description Photo or other graphical representation.
	 * @param mediaTypeCode Media type code.
	 */
	void setPersonDescription( String description, String mediaTypeCode );

	/**
	 * Set to TRUE if a potential organ donor.
	 * @param organDonorInd TRUE/FALSE
	 */
	void setOrganDonorInd( BL organDonorInd );

	/**
	 * Indicates very important person status.
	 * @param patientVip Indicates very important person status.
	 */
	void setPatientVIPCode( CE patientVip );
	
	/**
	 * Adds an insurance element to the C&C node Patient.
	 *
	 * @param priorityNumber               - Sequence number of the insurance element.
	 * @param policyId                     - Policy identifiers.
	 * @param planType                     - Type of insurance plan.
	 * @param functionCode                 - Relationship of patient to subscriber.
	 * @param payorId                      - Insurance company organization identifiers.
	 * @param payorName                    - Insurance company organization names.
	 * @param payorAddress                 - Insurance company addresses.
	 * @param payorTelecom                 - Insurance company telecoms.
	 * @param payorContactName             - Insurance company contact names.
	 * @param groupId                      - Group identifiers.
	 * @param groupName                    - Group name.
	 * @param planEffectiveDate            - Plan effective date.
	 * @param planExpirationDate           - Plan expiration date.
	 * @param policyHolderName             - Policy holder names.
	 * @param policyHolderAddress          - Policy holder addresses.
	 * @param policyHolderBirthTime        - Policy holder date of birth.
	 * @param policyHolderRelationshipCode - Relationship of the policy holder to the patient.
	 * @param sponsorId                    - Sponsor organization identifiers.
	 * @param sponsorName                  - Sponsor organization names.
	 */
	public void addCoveredParty( Integer priorityNumber, List<II> policyId, CD planType,
			CD functionCode,  List<II> payorId, 
			List<ON> payorName, List<AD> payorAddress, List<TEL> payorTelecom,
			List<EN> payorContactName, List<II> groupId, String groupName, String planEffectiveDate, String planExpirationDate,
			List<PN> policyHolderName, List<AD> policyHolderAddress,String policyHolderBirthTime,
			CD policyHolderRelationshipCode,List<II> sponsorId,
			List<ON> sponsorName );
	
	/**
	 * Adds a contact entity responsible for the patient
	 * 
	 * @param startDate Start date of the contact role.
	 * @param endDate End date of the contact role.
	 * @param code Code specifying the role of the contact.
	 * @param address Contact addresses.
	 * @param telecom Contact telecommunications.
	 * @param organizationName Name(s) of the organization acting in the contact role.
	 * @param organizationId One or more identifiers of the organization acting in the contact role.
	 * @param organizationCode Code of the organization acting in the contact role.
	 * @param organizationContactPartyId Identifiers of the organization's contact party.
	 * @param organizationContactPartyAddress Addresses of the organization's contact party.
	 * @param organizationContactPartyTelecom Telecommunications of the organization's contact party.
	 * @param organizationContactPersonName Names of the organization's contact person.
	 * @param contactPersonId Contact person identifiers.
	 * @param contactPersonName Contact person names.
	 * @param contactPersonGender Contact person administrative gender.
	 * @param contactPersonBirthTime Contact person birth time.
	 * @param contactPersonAddress Contact person addresses.
	 * @param contactPersonTelecom Contact person telecommunications.
	 * @param contactPersonLanguage Contact person language.
	 */
	void addContactParty( String startDate, String endDate, CE code, 
			List<AD> address, List<TEL> telecom,
			List<ON> organizationName,List<II> organizationId, 
			CE organizationCode, List<II> organizationContactPartyId,  
			List<AD> organizationContactPartyAddress,List<TEL> organizationContactPartyTelecom,
			List<PN> organizationContactPersonName, List<II> contactPersonId,
			List<PN> contactPersonName, CE contactPersonGender,
			String contactPersonBirthTime, List<AD> contactPersonAddress, List<TEL> contactPersonTelecom,
			CE contactPersonLanguage);

	
	/* ======================== Guarantor ==============================================*/
	/**
	 * This node transmits information about entities that guarantee payment or that otherwise hold financial responsibility
	 * for the care of the patient.
	 * 
	 * @param id identifiers of the guarantor
	 * @param address address of the guarantor
	 * @param telecom phone number of the guarantor
	 * @param startDate start date of the guarantor role
	 * @param endDate end date of the guarantor role
	 * @param guarantorPersonId identifiers of the guarantor person
	 * @param guarantorPersonName names of the guarantor person
	 * @param guarantorPersonLanguageCode language codes of the guarantor person
	 * @param guarantorPersonPersonalRelationshipCode relationship of the guarantor person with the patient
	 */
	void addGuarantor(List<II> id, AD address, TEL telecom,
			 String startDate, String endDate, List<II> guarantorPersonId,
			List<PN> guarantorPersonName, List<CS> guarantorPersonLanguageCode, CS guarantorPersonPersonalRelationshipCode);

	/**
	 * Adds an identifier of the patient built from its parts.
	 * @param extension identifier extension.
	 * @param root identifier root.
	 * @param assigningAuthorityName name of the assigning authority.
	 */
	default void addPatientId( String extension, String root, String assigningAuthorityName ) {
		// Root is passed first and extension second, the reverse of this method's own parameter
		// order. Keep that swap when editing, or the two identifier parts will trade places.
		addPatientId(IdentifierCreator.createIdentifier(root, extension, assigningAuthorityName));
	}

	/**
	 * Adds the confidentiality code of the patient, coded in the Confidentiality code system.
	 * @param value code value; nothing is added when null.
	 */
	default void addPatientConfidentialityCode( String value ) {
		// Null means nothing is added at all, rather than a code with an empty value. Both
		// overloads accept null, so a literal null argument has to be cast to String or CE to
		// compile.
		if (value != null) {
			// The code system is fixed by the OID and name given here; only the code value comes
			// from the caller.
			addPatientConfidentialityCode(CodeCreator.createCode(value, "2.16.840.1.113883.5.25", "Confidentiality",
					null, null, CE.class));
		}
	}

	/**
	 * Sets the last update time of the patient.
	 * @param value time value; nothing is set when null.
	 */
	default void setPatientLastUpdateTime( String value ) {
		if (value != null) {
			// Only the value of the interval is set; no low or high bound is given.
			IVLTS effectiveTime = new IVLTS();
			effectiveTime.setValue(value);
			setPatientLastUpdateTime(effectiveTime);
		}
	}

	/**
	 * Adds a legal name of the patient without middle name and degree.
	 */
	default void addPersonName( String family, String given, String suffix, String prefix ) {
		// Middle name and degree are left null. The full overload adds the "L" use.
		addPersonName(family, given, null, suffix, prefix, null);
	}

	/**
	 * Adds a legal name ("L" use) of the patient.
	 */
	default void addPersonName( String family, String given, String middle, String suffix, String prefix, String degree ) {
		// Every name added through this path gets the single use "L". For any other use, build the
		// PN and call addPersonName(PN) directly.
		addPersonName(NameCreator.createName(family, given, middle, suffix, prefix, degree,
				Arrays.asList(new String[]{"L"}), PN.class));
	}

	/**
	 * Sets the birth time of the patient; nothing is set when null.
	 */
	default void setPersonBirthTime( String value ) {
		if (value != null) {
			TS ts = new TS();
			ts.setValue(value);
			setPersonBirthTime(ts);
		}
	}

	/**
	 * Sets the death time of the patient; nothing is set when null.
	 */
	default void setPersonDeceasedTime( String value ) {
		if (value != null) {
			TS ts = new TS();
			ts.setValue(value);
			setPersonDeceasedTime(ts);
		}
	}

	/**
	 * Adds a birth place containing only the city; nothing is added when null.
	 */
	default void addPersonBirthPlaceCity( String value ) {
		if (value != null) {
			AD add = new AD();
			AdxpCity data = new AdxpCity();
			data.setValue(value);
			// The city is wrapped by the object factory before it goes into the AD content list,
			// rather than being added as the bare AdxpCity. The resulting AD holds no other
			// address part.
			add.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADCity(data));
			addPersonBirthPlace(add);
		}
	}

	/**
	 * Adds an address of the patient built from its parts.
	 */
	default void addPersonAddress( String streetAddress, String city, String state, String postalCode, String country ) {
		// There is no null check. Each part, even when all of them are null, goes to the factory,
		// and the resulting address is always added.
		addPersonAddress(AddressCreator.createAddress(streetAddress, city, state, postalCode, country));
	}

	/**
	 * Sets the administrative gender, coded in the AdministrativeGender code system; nothing is set when null.
	 */
	default void setPersonAdministrativeGender( String value ) {
		if (value != null) {
			setPersonAdministrativeGender(CodeCreator.createCode(value, "2.16.840.1.113883.5.1", "AdministrativeGender",
					null, null, CE.class));
		}
	}

	/**
	 * Adds a work place ("WP") telecom of the patient.
	 */
	default void addPersonBusinessTelecom( String value ) {
		if (value != null) {
			// This is skipped on null, so the fixed "WP" use never produces a telecom without a
			// value.
			addPersonTelecom(value, "WP");
		}
	}

	/**
	 * Adds a home ("H") telecom of the patient.
	 */
	default void addPersonHomeTelecom( String value ) {
		if (value != null) {
			addPersonTelecom(value, "H");
		}
	}

	/**
	 * Adds a telecom of the patient with the given use.
	 */
	default void addPersonTelecom( String value, String use ) {
		// A TEL is built when either value or use is non-null, so one of the two may still be null
		// here. A null use is added to the use list as given. The WP and H helpers above always
		// pass a non-null value and a fixed use.
		if (value != null || use != null) {
			TEL val = new TEL();
			val.setValue(value);
			val.getUse().add(use);
			addPersonTelecom(val);
		}
	}

	/**
	 * This takes a primitive, so a value is always set. Unlike the String helpers, there is no
	 * null input that skips the call.
	 */
	default void setPersonMultipleBirthInd( boolean value ) {
		BL val = new BL();
		val.setValue(Boolean.valueOf(value));
		setPersonMultipleBirthInd(val);
	}

	default void setPersonDeceasedInd( boolean value ) {
		BL val = new BL();
		val.setValue(Boolean.valueOf(value));
		setPersonDeceasedInd(val);
	}

	/**
	 * The number is stored as its decimal text, so 2 becomes "2". No range check is made here, so
	 * zero and negative numbers pass through as well.
	 */
	default void setPersonMultipleBirthOrder( int value ) {
		INT val = new INT();
		val.setValue(String.valueOf(value));
		setPersonMultipleBirthOrder(val);
	}

	/**
	 * Adds another identifier of the patient without scoping organization.
	 */
	default void addPersonOtherIDs( II id ) {
		// Scoping organization id, name and address are all passed as null.
		addPersonOtherIDs(id, null, null, null);
	}

	default void addPersonMotherName( String family, String given, String suffix, String prefix ) {
		// Middle name and degree are left null, as in addPersonName.
		addPersonMotherName(family, given, null, suffix, prefix, null);
	}

	default void addPersonMotherName( String family, String given, String middle, String suffix, String prefix,
			String degree ) {
		// This is built as EN, not PN as in addPersonName, because the relationship methods take
		// EN. The single "L" use marks it as a legal name, as for the patient's own name.
		addPersonMotherName(NameCreator.createName(family, given, middle, suffix, prefix, degree,
				Arrays.asList(new String[]{"L"}), EN.class));
	}

	/**
	 * Adds the name of the mother ("MTH" relationship); nothing is added when null.
	 */
	default void addPersonMotherName( EN name ) {
		if (name != null) {
			// "MTH" is the relationship code sent with the mother's name and id. The father
			// helpers use "FTH" through the same relationship methods.
			addPersonPersonalRelationshipName(name, "MTH");
		}
	}

	default void addPersonMotherId( String extension, String root, String assigningAuthorityName ) {
		// Root goes first and extension second, as in addPatientId. There is no null check here,
		// so an identifier is always built and handed to addPersonMotherId(II), which drops it
		// only when it is null.
		addPersonMotherId(IdentifierCreator.createIdentifier(root, extension, assigningAuthorityName));
	}

	/**
	 * Adds the identifier of the mother ("MTH" relationship); nothing is added when null.
	 */
	default void addPersonMotherId( II id ) {
		if (id != null) {
			addPersonPersonalRelationshipId(id, "MTH");
		}
	}

	default void addPersonFatherName( String family, String given, String suffix, String prefix ) {
		addPersonFatherName(family, given, null, suffix, prefix, null);
	}

	default void addPersonFatherName( String family, String given, String middle, String suffix, String prefix,
			String degree ) {
		// This is built as EN with the single "L" use, like the mother's name, so that it fits
		// addPersonPersonalRelationshipName.
		addPersonFatherName(NameCreator.createName(family, given, middle, suffix, prefix, degree,
				Arrays.asList(new String[]{"L"}), EN.class));
	}

	/**
	 * Adds the name of the father ("FTH" relationship); nothing is added when null.
	 */
	default void addPersonFatherName( EN name ) {
		if (name != null) {
			addPersonPersonalRelationshipName(name, "FTH");
		}
	}

	default void addPersonFatherId( String extension, String root, String assigningAuthorityName ) {
		// Root goes first and extension second, as in addPatientId. The identifier is always built
		// and handed to addPersonFatherId(II), which drops it only when it is null.
		addPersonFatherId(IdentifierCreator.createIdentifier(root, extension, assigningAuthorityName));
	}

	/**
	 * Adds the identifier of the father ("FTH" relationship); nothing is added when null.
	 */
	default void addPersonFatherId( II id ) {
		if (id != null) {
			addPersonPersonalRelationshipId(id, "FTH");
		}
	}

	default void addPersonEthnicGroup( String value ) {
		if (value != null) {
			addPersonEthnicGroup(CodeCreator.createCode(value, "2.16.840.1.113883.5.50", "Ethnicity", null, null,
					CE.class));
		}
	}

	default void setPersonEducationLevel( String value ) {
		if (value != null) {
			setPersonEducationLevel(CodeCreator.createCode(value, "2.16.840.1.113883.5.1077", "EducationLevel", null,
					null, CE.class));
		}
	}

	default void setPersonLivingArrangement( String value ) {
		if (value != null) {
			setPersonLivingArrangement(CodeCreator.createCode(value, "2.16.840.1.113883.5.63", "LivingArrangement",
					null, null, CE.class));
		}
	}

	default void setPersonMaritalStatus( String value ) {
		if (value != null) {
			setPersonMaritalStatus(CodeCreator.createCode(value, "2.16.840.1.113883.5.2", "MaritalStatus", null, null,
					CE.class));
		}
	}

	default void addPersonRace( String value ) {
		if (value != null) {
			addPersonRace(CodeCreator.createCode(value, "2.16.840.1.113883.5.104", "Race", null, null, CE.class));
		}
	}

	default void setPersonReligion( String value ) {
		if (value != null) {
			setPersonReligion(CodeCreator.createCode(value, "2.16.840.1.113883.5.1076", "ReligiousAffiliation", null,
					null, CE.class));
		}
	}

	default void addPersonLanguage( String value ) {
		if (value != null) {
			// Languages are coded in the IETF3066 system, so the value has to be a language tag,
			// not a free-text language name.
			addPersonLanguage(CodeCreator.createCode(value, "2.16.840.1.113883.6.121", "IETF3066", null, null, CE.class));
		}
	}

	default void addPersonCitizenship( String value ) {
		if (value != null) {
			// Only the one-argument factory is used, so no code system OID or name is supplied
			// here, unlike every other coded field in this interface.
			addPersonCitizenship(CodeCreator.createCode(value));
		}
	}

	default void addPersonMembership( String value, String classCode ) {
		if (value != null) {
			// Only the role code is checked for null. classCode is passed on unchanged and may be
			// null.
			addPersonMembership(CodeCreator.createCode(value, "2.16.840.1.113883.5.111", "RoleCode", null, null,
					CE.class), classCode);
		}
	}

	default void addPersonDisabilityCode( String value ) {
		if (value != null) {
			addPersonDisabilityCode(CodeCreator.createCode(value, "2.16.840.1.113883.5.93", "PersonDisabilityType",
					null, null, CE.class));
		}
	}

	default void setOrganDonorInd( boolean value ) {
		BL bl = new BL();
		bl.setValue(Boolean.valueOf(value));
		setOrganDonorInd(bl);
	}

	default void setPatientVIPCode( String value ) {
		if (value != null) {
			setPatientVIPCode(CodeCreator.createCode(value, "2.16.840.1.113883.5.1075", "PatientImportance", null, null,
					CE.class));
		}
	}

	/**
	 * Sets a JPEG photo of the patient as the person description.
	 */
	default void setPersonPhoto( String value ) {
		// There is no null check, so a null value still reaches setPersonDescription. The media
		// type is always the JPEG one.
		setPersonDescription(value, ImageMediaType.IMAGE_JPEG.value());
	}

}
