/*
 * Declares the setters a patient-demographics query builder must offer. They cover response and
 * quantity controls, match algorithm, weight and minimum degree, and query parameters for subject
 * ids, names, birth and death times, birthplace, address parts, gender, telecom, mother's maiden
 * name and status. Most parameters are added rather than replaced, and ids, names, addresses and
 * maiden names each have a separate alternative variant. The default methods turn plain strings
 * into HL7 data types through NameCreator, AddressCreator, IdentifierCreator or a new TEL. They
 * then hand the result to the matching abstract adder.
 */
package com.lanbelor.hl7v3.messages.creators.interfaces;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.ResponseModality;
import com.lanbelor.hl7v3.ws.common.ResponseMode;
import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.Arrays;

public interface FindCandidatesQueryCreator {

	public void setResponsePriorityCode(ResponseMode resposePriorityCode);

	public void setResponseModalityCode(ResponseModality responseModalityCode);

	/**
	 * setInitialQuantityCode takes the quantity unit code as a string, while setInitialQuantity
	 * takes the count itself.
	 */
	public void setInitialQuantityCode(String resposeQuantity);

	public void setExecutionAndDeliveryTime(String executionAndDeliveryTime);

	public void setModifyCode(String modifyCode);

	public void setInitialQuantity(int quantity);

	public void setMatchAlgorithm(String matchAlgorithm);

	public void setMatchWeight(double matchWeight);

	public void setMinimumDegreeMatch(int minimumDegreeMatch);

	public void setQueryId(II queryId);

	public void addLivingSubjectId(II livingSubjectId);

	public void addAlternativeLivingSubjectId(II livingSubjectId);

	/**
	 * Each name part comes with its own allowSynonyms flag, so synonym matching can differ between
	 * family, given, prefix, suffix and use.
	 */
	public void addLivingSubjectNameFamily(String livingSubjectNameFamily, boolean allowSynonyms);

	public void addLivingSubjectNameGiven(String livingSubjectNameGiven, boolean allowSynonyms);

	public void addLivingSubjectNamePrefix(String livingSubjectNamePrefix, boolean allowSynonyms);

	public void addLivingSubjectNameSuffix(String livingSubjectNameSuffix, boolean allowSynonyms);

	public void addLivingSubjectNameUse(String livingSubjectNameUse, boolean allowSynonyms);

	public void addLivingSubjectName(PN livingSubjectName);

	public void addAlternativeLivingSubjectName(PN livingSubjectName);

	public void addLivingSubjectBirthTime(String livingSubjectBirthTime);

	public void addLivingSubjectDeceasedTime(String livingSubjectDeceasedTime);

	public void addLivingSubjectBirthPlaceName(String livingSubjectBirthPlaceName);

	public void addPatientAddressStreetAddress(String addressStreetAddress);

	public void addPatientAddressCity(String addressCity);

	public void addPatientAddressState(String addressState);

	public void addPatientAddressPostalCode(String addressPostalCode);

	public void addPatientAddressCountry(String addressCountry);

	public void addPatientAddress(AD address);

	public void addAlternativePatientAddress(AD address);

	public void addLivingSubjectAdministrativeGender(String livingSubjectAdministrativeGender);

	public void addOtherIDsScopingOrganization(II otherIDsScopingOrganization);

	public void addPatientTelecom(TEL patientTelecom);

	public void addMothersMaidenName(PN mothersMaidenName);

	public void addAlternativeMothersMaidenName(PN alternateMothersMaidenName);

	public void addPatientStatusCode(CV patientStatusCode);

	public default void addAlternativeLivingSubjectName(String familyName, String givenName, String suffix,
			String prefix, boolean exactName) {
		// When exactName is false, the use list holds only the HL7 search-name use code SRCH; when
		// it is true, null is passed as the use list. For example, ("Smith", "Ann", null, null,
		// false) builds a PN with use [SRCH], and the same arguments with true build it with no
		// use list.
		addAlternativeLivingSubjectName(NameCreator.createName(familyName, givenName, suffix, prefix,
				exactName ? null : Arrays.asList("SRCH"), PN.class));
	}

	public default void addAlternativePatientAddress(String streetAddressLine, String city, String state,
			String postalCode, String country) {
		// The parts are passed in the order street line, city, state, postal code, country. How
		// null parts are treated is up to AddressCreator.
		addAlternativePatientAddress(AddressCreator.createAddress(streetAddressLine, city, state, postalCode, country));
	}

	public default void addOtherIDsScopingOrganization(String otherIDsScopingOrganizationRoot) {
		// A null or empty root adds nothing at all. Otherwise an identifier is built from the
		// root, with null as the second argument, and added as a scoping organization.
		if (otherIDsScopingOrganizationRoot != null && otherIDsScopingOrganizationRoot.length() > 0)
			addOtherIDsScopingOrganization(IdentifierCreator.createIdentifier(otherIDsScopingOrganizationRoot, null));
	}

	public default void addPatientTelecom(String patientTelecom) {
		// Only null is skipped here. An empty string still adds a TEL whose value is empty, unlike
		// the empty-root check above.
		if (patientTelecom != null) {
			TEL telecom = new TEL();
			telecom.setValue(patientTelecom);
			addPatientTelecom(telecom);
		}
	}

	public default void addMothersMaidenName(String familyName, String givenName, String suffix, String prefix,
			boolean exactName) {
		// Same exactName rule as for alternative names: false adds the SRCH use and true passes
		// null. There is no null check, so the created name is always passed on.
		PN name = NameCreator.createName(familyName, givenName, suffix, prefix,
				exactName ? null : Arrays.asList("SRCH"), PN.class);
		addMothersMaidenName(name);
	}
}
