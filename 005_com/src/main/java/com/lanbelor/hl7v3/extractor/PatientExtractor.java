/*
 * Gives per-field access to a patient record carried in HL7 v3 PIX messages. extractPatient picks
 * the patient out of a supported message by its concrete type. The remaining static methods take
 * that Patient and do one of two things. They read a value held on the patient itself, such as
 * identifiers, effective time or VIP code. Or they unwrap its patientPerson element to a Person
 * and pass it, with any index or code argument unchanged, to the matching PersonExtractor method.
 * No state is kept between calls, so they may be made in any order.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;
import com.lanbelor.hl7v3.ws.interfaces.PersonalRelationship;
import com.lanbelor.hl7v3.ws.interfaces.Telecom;

import java.util.ArrayList;
import java.util.List;

public class PatientExtractor {

	/**
	 * The patient of a PIX feed or merge message (record added, revised, nullified, duplicates
	 * resolved); null for any other message.
	 */
	public static Patient extractPatient(com.lanbelor.hl7v3.ws.interfaces.Message msg) {
		// The four message types are tested one by one, and each cast is guarded by its own
		// instanceof check; a null msg fails all four and falls through to null.
		if (msg instanceof com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02)
			return RecordAddedExtractor.extractPatient((com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02) msg);
		if (msg instanceof com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02)
			return RecordRevisedExtractor.extractPatient((com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02) msg);
		if (msg instanceof com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02)
			return RecordNullifiedExtractor.extractPatient((com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02) msg);
		if (msg instanceof com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02)
			return DuplicatesResolvedExtractor.extractPatient((com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02) msg);
		return null;
	}


	/**
	 * Returns null when the id list is absent, but throws when the list exists and no entry has a
	 * non-empty extension, which includes an empty list. With ids [null, extension "", extension
	 * "123"], the first two fail the filter and "123" is returned; findAny does not promise which
	 * match is taken when several qualify.
	 */
	public static String extractFirstValidIDext(Patient patient) throws Exception {
		String found = null;
		if (patient.getId() != null) {
			found = patient.getId().stream().filter(x -> x != null && x.getExtension() != null && x.getExtension().length() > 0)
					.findAny().map(x -> x.getExtension()).orElseThrow(() -> new Exception("Valid ID not existing."));
		}
		return found;
	}

	/**
	 * Builds a new list with the patient's own ids first and the person's other ids after them.
	 * The result is never null, is empty when neither source has entries, and keeps duplicates.
	 */
	public static List<II> extractGroupedIDs(Patient patient) {
		ArrayList<II> ids = new ArrayList<II>();
		if (patient.getId() != null) {
				ids.addAll(patient.getId());
		}
		List<II> otherIds = extractOtherIDs(patient);
		// The other ids may come back null, so they are added only when present.
		if(otherIds != null) {
			ids.addAll(otherIds);
		}
		return ids;
	}
	
	/**
	 * Every Person-level method here follows this shape: a missing patientPerson element becomes a
	 * null Person argument, otherwise its value is cast to Person. What PersonExtractor does with
	 * null decides the result. The patient itself must be non-null, since getPatientPerson is
	 * called on it.
	 */
	public static List<II> extractOtherIDs(Patient patient) {
		return PersonExtractor.extractOtherIDs(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}
	
	/**
	 * Unlike the delegating methods, this one accepts a null patient; it returns the raw
	 * effectiveTime value string, or null when either the patient or the time is missing.
	 */
	public static String extractHL7LastUpdateTime(Patient patient) {
		if (patient != null) {
			if(patient.getEffectiveTime() != null) {
				return patient.getEffectiveTime().getValue();
			}
		}
		return null;
	}

	/**
	 * Pairs with extractPatientName and extractRawPatientName, whose nameNumber is passed straight
	 * through without a range check here.
	 */
	public static int countPatientNames(Patient patient) {
		return PersonExtractor.countPatientNames(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}
	
	/**
	 * Returns the name as the EntityName interface type, whereas the raw variant below returns the
	 * EN datatype for the same nameNumber.
	 */
	public static EntityName extractPatientName(Patient patient, int nameNumber) {
		return PersonExtractor.extractPatientName(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), nameNumber);
	}
	
	public static EN extractRawPatientName(Patient patient, int nameNumber) {
		return PersonExtractor.extractRawPatientName(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), nameNumber);
	}
	
	/**
	 * Mother and father lookups share one pattern: the name and id methods forward a number, while
	 * the given-name and family-name methods take none.
	 */
	public static EntityName extractMotherName(Patient patient, int nameNumber) {
		return PersonExtractor.extractMotherName(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), nameNumber);
	}
	
	public static EN extractRawMotherName(Patient patient, int nameNumber) {
		return PersonExtractor.extractRawMotherName(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), nameNumber);
	}
	
	public static String extractMotherGivenName(Patient patient) {
		return PersonExtractor.extractMotherGivenName(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}
	
	public static String extractMotherFamilyName(Patient patient) {
		return PersonExtractor.extractMotherFamilyName(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}
	
	/**
	 * idNumber is forwarded untouched; any bounds handling happens in PersonExtractor.
	 */
	public static II extractMotherId(Patient patient, int idNumber) {
		return PersonExtractor.extractMotherId(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), idNumber);
	}

	public static EntityName extractFatherName(Patient patient, int nameNumber) {
		return PersonExtractor.extractFatherName(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), nameNumber);
	}

	public static EN extractRawFatherName(Patient patient, int nameNumber) {
		return PersonExtractor.extractRawFatherName(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), nameNumber);
	}

	public static String extractFatherGivenName(Patient patient) {
		return PersonExtractor.extractFatherGivenName(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static String extractFatherFamilyName(Patient patient) {
		return PersonExtractor.extractFatherFamilyName(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}
	
	public static II extractFatherId(Patient patient, int idNumber) {
		return PersonExtractor.extractFatherId(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), idNumber);
	}

	/**
	 * relationshipCode is only forwarded; the matching against relationships is done by
	 * PersonExtractor.
	 */
	public static PersonalRelationship extractPersonalRelationship(Patient patient, String relationshipCode) {
		return PersonExtractor.extractPersonalRelationship(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), relationshipCode);
	}

	public static Address extractPatientAddress(Patient patient, int addressNumber) {
		return PersonExtractor.extractPatientAddress(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), addressNumber);
	}

	/**
	 * The count pairs with the addressNumber taken by extractPatientAddress above.
	 */
	public static int countAddresses(Patient patient) {
		return PersonExtractor.countAddresses(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}
	
	public static String extractHL7BirthTime(Patient patient) {
		return PersonExtractor.extractHL7BirthTime(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}
	
	/**
	 * The boxed Integer and Boolean return types allow null to be passed back from PersonExtractor
	 * unchanged, unlike the int counts.
	 */
	public static Integer extractMultipleBirthOrderNumber(Patient patient) {
		return PersonExtractor.extractMultipleBirthOrderNumber(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static Boolean extractMultipleBirthInd(Patient patient) {
		return PersonExtractor.extractMultipleBirthInd(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static String extractBirthCity(Patient patient) {
		return PersonExtractor.extractBirthCity(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	/**
	 * As with extractHL7BirthTime, the time comes back as a String with no parsing done here.
	 */
	public static String extractHL7DeceasedTime(Patient patient) {
		return PersonExtractor.extractHL7DeceasedTime(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static Boolean extractDeceasedInd(Patient patient) {
		return PersonExtractor.extractDeceasedInd(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	/**
	 * The coded attributes from here on are forwarded as plain code strings.
	 */
	public static String extractAdministrativeGenderCode(Patient patient) {
		return PersonExtractor.extractAdministrativeGenderCode(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static String extractReligiousAffiliationCode(Patient patient) {
		return PersonExtractor.extractReligiousAffiliationCode(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static String extractEducationLevelCode(Patient patient) {
		return PersonExtractor.extractEducationLevelCode(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static String extractMaritalStatusCode(Patient patient) {
		return PersonExtractor.extractMaritalStatusCode(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static String extractLivingArrangementCode(Patient patient) {
		return PersonExtractor.extractLivingArrangementCode(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	/**
	 * The count methods for race, ethnic group, disability, citizenship and membership each pair
	 * with the numbered getter that follows them.
	 */
	public static int countRaceCodes(Patient patient) {
		return PersonExtractor.countRaceCodes(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static String extractRaceCode(Patient patient, int raceNumber) {
		return PersonExtractor.extractRaceCode(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), raceNumber);
	}

	public static int countEthnicGroupCodes(Patient patient) {
		return PersonExtractor.countEthnicGroupCodes(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}
	
	public static String extractEthnicGroupCode(Patient patient, int ethnicGroupNumber) {
		return PersonExtractor.extractEthnicGroupCode(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), ethnicGroupNumber);
	}

	public static int countDisabilityCodes(Patient patient) {
		return PersonExtractor.countDisabilityCodes(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static String extractDisabilityCode(Patient patient, int disabilityNumber) {
		return PersonExtractor.extractDisabilityCode(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), disabilityNumber);
	}

	public static int countCitizenships(Patient patient) {
		return PersonExtractor.countCitizenships(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static String extractCitizenship(Patient patient, int citizenshipNumber) {
		return PersonExtractor.extractCitizenship(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), citizenshipNumber);
	}

	public static int countMemberships(Patient patient) {
		return PersonExtractor.countMemberships(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	/**
	 * The int overload takes a position, while the String overload below takes a group class code.
	 * Java picks the overload by argument type, so 2 and "2" reach different lookups.
	 */
	public static String extractMembership(Patient patient, int membershipNumber) {
		return PersonExtractor.extractMembership(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), membershipNumber);
	}

	public static String extractMembership(Patient patient, String groupClassCode) {
		return PersonExtractor.extractMembership(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), groupClassCode);
	}

	/**
	 * languageNumber is forwarded as is.
	 */
	public static String extractLanguageCommunication(Patient patient, int languageNumber) {
		return PersonExtractor.extractLanguageCommunication(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), languageNumber);
	}

	public static Boolean extractOrganDonorInd(Patient patient) {
		return PersonExtractor.extractOrganDonorInd(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	public static Telecom extractTelecom(Patient patient) {
		return PersonExtractor.extractTelecom(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

	/**
	 * Read from the patient rather than the person, and it accepts a null patient like
	 * extractHL7LastUpdateTime; only the code string of the VIP code is returned.
	 */
	public static String extractVIPCode(Patient patient) {
		if (patient != null) {
			if (patient.getVeryImportantPersonCode() != null) {
				return patient.getVeryImportantPersonCode().getCode();
			}
		}
		return null;
	}
	
	/**
	 * The no-argument form returns the ED datatype, while the String overload below takes a type
	 * and returns a String.
	 */
	public static ED extractDescription(Patient patient) {
		return PersonExtractor.extractDescription(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}
	
	public static String extractDescription(Patient patient, String type) {
		return PersonExtractor.extractDescription(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue(), type);
	}
	
	/**
	 * The photo is forwarded as a String from PersonExtractor.
	 */
	public static String extractPhoto(Patient patient) {
		return PersonExtractor.extractPhoto(patient.getPatientPerson() == null ? null : (Person)patient.getPatientPerson().getValue());
	}

}
