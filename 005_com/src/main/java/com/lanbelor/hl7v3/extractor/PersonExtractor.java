package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ImageMediaType;
import com.lanbelor.hl7v3.ws.holders.AddressHolder;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;
import com.lanbelor.hl7v3.ws.holders.TelecomHolder;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.BirthPlace;
import com.lanbelor.hl7v3.ws.interfaces.Citizen;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;
import com.lanbelor.hl7v3.ws.interfaces.LanguageCommunication;
import com.lanbelor.hl7v3.ws.interfaces.Member;
import com.lanbelor.hl7v3.ws.interfaces.Person;
import com.lanbelor.hl7v3.ws.interfaces.PersonalRelationship;
import com.lanbelor.hl7v3.ws.interfaces.RelationshipHolder;
import com.lanbelor.hl7v3.ws.interfaces.Telecom;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.JAXBElement;

public class PersonExtractor {

	/**
	 * Extract a list of other ids of the person
	 * 
	 * @param person
	 * @return list of other ids
	 */
	public static List<II> extractOtherIDs(Person person) {
		// Any failure along the chain, such as a null person or a null other-ids list, is
		// swallowed by the catch below, so the method returns null instead of throwing.
		ArrayList<II> otherids = new ArrayList<II>();
		try {
			person.getAsOtherIDs().forEach(x -> {
				// Null other-ids entries and null ids inside them are skipped, so the result never
				// holds a null element.
				if (x != null) {
					if (x.getId() != null) {
						x.getId().forEach(y -> {
							if (y != null) {
								otherids.add(y);
							}
						});
					}
				}
			});
		} catch (Exception e) {
			// ignore
		}

		// An empty result is reported as null, not as an empty list, so callers must null-check
		// before iterating.
		if (otherids.size() > 0) {
			return otherids;
		} else {
			return null;
		}
	}

	/**
	 * Return the number of patient names based on the Person provided as argument
	 * 
	 * @param person
	 * @return the number of names Entity Name list
	 */
	public static int countPatientNames(Person person) {
		// A null person or a null name list both count as zero names.
		if (person != null && person.getName() != null) {
			return person.getName().size();
		}
		return 0;
	}

	/**
	 * Extract the patient name from the specific nameNumber of the Person provided
	 * as argument
	 * 
	 * @param person
	 *            argument
	 * @param nameNumber
	 *            index of the name inside the ArrayList of names
	 * @return the nameNumber position in the names Entity Name list
	 */
	public static EntityName extractPatientName(Person person, int nameNumber) {
		// The raw EN is wrapped in a new EntityNameHolder on each call. Null is passed through
		// when no name exists at that index.
		EN name = extractRawPatientName(person, nameNumber);
		if (name != null) {
			return new EntityNameHolder(name);
		}
		return null;
	}

	/**
	 * Extract the patient name from the specific nameNumber of the Person provided
	 * as argument
	 * 
	 * @param person
	 *            argument
	 * @param nameNumber
	 *            index of the name inside the ArrayList of names
	 * @return the nameNumber position in the names Entity Name list
	 */
	public static EN extractRawPatientName(Person person, int nameNumber) {
		// Only indexes below the list size are read. A larger index gives null instead of an
		// IndexOutOfBoundsException.
		if (person != null && person.getName() != null && person.getName().size() > nameNumber) {
			return person.getName().get(nameNumber);
		}
		return null;
	}

	/**
	 * Extract the mother name based on the Person to whom this relationship applies
	 * 
	 * @param person
	 * @return the nameNumber entity name
	 */
	public static EntityName extractMotherName(Person person, int nameNumber) {
		// Null when there is no mother relationship, or no name at that index.
		EN name = extractRawMotherName(person, nameNumber);
		if (name != null) {
			return new EntityNameHolder(name);
		}
		return null;
	}

	/**
	 * Extract the mother given name based on the Person to whom this relationship
	 * applies
	 * 
	 * @param person
	 * @return the given name of the first mother name on the list
	 */
	public static String extractMotherGivenName(Person person) {
		// Only the first mother name and its first given part are read. Further given names are
		// ignored.
		EntityName name = extractMotherName(person, 0); // get the mother name on the first position of the list
		// Null when the mother name has no given parts.
		if (name != null && name.getGiven().size() > 0) {
			// get the given name inside the mother name of the first position on the list
			return name.getGiven().get(0).getValue();
		}
		return null;
	}

	/**
	 * 
	 * Extract the mother family name based on the Person to whom this relationship
	 * applies
	 * 
	 * @param person
	 * @return the family name of the first mother name on the list
	 */
	public static String extractMotherFamilyName(Person person) {
		// Only the first family part of the first mother name is returned.
		EntityName name = extractMotherName(person, 0); // get the mother name on the first position of the list
		if (name != null && name.getFamily().size() > 0) {
			// get the mother family name
			return name.getFamily().get(0).getValue();
		}
		return null;
	}

	/**
	 * Extract the specified entity name raw data at specified naming number
	 * 
	 * @param person
	 * @param nameNumber
	 * @return RawInstance of the entity name at defined name number
	 */
	public static EN extractRawMotherName(Person person, int nameNumber) {
		// Looks for a relationship with role code "MTH", compared case-insensitively.
		return extractRawPersonalRelationshipName(person, nameNumber, "MTH");
	}

	/**
	 * Extract the mother id at the idNumber position based on the Person to whom
	 * this relationship applies
	 * 
	 * @param person
	 * @param idNumber
	 *            inside the list of ids
	 * @return the II for the given mother id
	 */
	public static II extractMotherId(Person person, int idNumber) {
		// Null when there is no mother relationship, or no id entry at that index.
		return extractPersonalRelationshipId(person, idNumber, "MTH");

	}

	/**
	 * Extract the father name at the nameNumber position based on the Person to
	 * whom this relationship applies
	 * 
	 * @param person
	 * @param nameNumber
	 *            inside the list of names
	 * @return the entityName at defined position
	 */
	public static EntityName extractFatherName(Person person, int nameNumber) {
		// Null when there is no father relationship, or no name at that index.
		EN name = extractRawFatherName(person, nameNumber);
		if (name != null) {
			return new EntityNameHolder(name);
		}
		return null;
	}

	/**
	 * Extract the father given name based on the Person to whom this relationship
	 * applies
	 * 
	 * @param person
	 * @return the given name of the first father name on the list
	 */
	public static String extractFatherGivenName(Person person) {
		// Only the first father name and its first given part are read.
		EntityName name = extractFatherName(person, 0); // get the father name on the first position of the list
		if (name != null && name.getGiven().size() > 0) {
			// get the given name inside the father name of the first position on the list
			return name.getGiven().get(0).getValue();
		}
		return null;
	}

	/**
	 * 
	 * Extract the father family name based on the Person to whom this relationship
	 * applies
	 * 
	 * @param person
	 * @return the family name of the first father name on the list
	 */
	public static String extractFatherFamilyName(Person person) {
		// Only the first family part of the first father name is returned.
		EntityName name = extractFatherName(person, 0); // get the father name on the first position of the list
		if (name != null && name.getFamily().size() > 0) {
			// get the father family name
			return name.getFamily().get(0).getValue();
		}
		return null;
	}

	/**
	 * Extract the father name at the nameNumber position based on the Person to
	 * whom this relationship applies
	 * 
	 * @param person
	 * @param nameNumber
	 *            inside the list of names
	 * @return the entityName at defined position
	 */
	public static EN extractRawFatherName(Person person, int nameNumber) {
		// Looks for a relationship with role code "FTH", compared case-insensitively.
		return extractRawPersonalRelationshipName(person, nameNumber, "FTH");
	}

	/**
	 * Extract the personal relationship name at the nameNumber position based on
	 * the Person to whom this relationship applies using the codeSystem for the
	 * specified relationshipCode
	 * 
	 * @param person
	 * @param nameNumber
	 *            inside the list of names
	 * @param relationshipCode
	 *            RoleCode for the relationship
	 * @return RawInstance of the entity name at defined name number
	 */
	private static EN extractRawPersonalRelationshipName(Person person, int nameNumber, String relationshipCode) {
		EN ret = null;
		try {
			// Every failure here gives null instead of an exception. That covers no matching
			// relationship, a holder that is not a RelationshipHolder, and an index past the end
			// of the name list.
			ret = ((RelationshipHolder) extractPersonalRelationship(person, relationshipCode).getRelationshipHolder1()
					.getValue()).getName().get(nameNumber);
		} catch (Exception e) {
			// ignore
		}
		return ret;
	}

	/**
	 * Extract the father id at the idNumber position based on the Person to whom
	 * this relationship applies
	 * 
	 * @param person
	 * @param idNumber
	 *            inside the list of ids
	 * @return the II for the given father id
	 */
	public static II extractFatherId(Person person, int idNumber) {
		return extractPersonalRelationshipId(person, idNumber, "FTH");
	}

	/**
	 * Extract the personal id at the idNumber position based on the Person to whom
	 * this relationship applies using the codeSystem for the specified
	 * relationshipCode
	 * 
	 * @param person
	 * @param idNumber
	 *            inside the list of ids
	 * @param relationshipCode
	 *            RoleCode for the relationship
	 * @return the first II of the other ids at defined id number
	 */
	private static II extractPersonalRelationshipId(Person person, int idNumber, String relationshipCode) {
		II ret = null;
		try {
			// nameNumber selects the other-ids entry, but only the first id inside that entry is
			// returned. For example, idNumber 1 returns the first id of the second entry. Any
			// missing element or failed cast gives null.
			ret = extractPersonalRelationship(person,
					relationshipCode).getRelationshipHolder1().getValue().getAsOtherIDs().get(idNumber).getId()
							.get(0);
		} catch (Exception e) {
			// ignore
		}
		return ret;
	}

	/**
	 * Extract the relationship from patient to person with specified relationshipCode
	 * @param person
	 * @param relationshipCode
	 * @return null or relationship from person using given relationshipCode
	 */
	public static PersonalRelationship extractPersonalRelationship(Person person, String relationshipCode) {
		PersonalRelationship ret = null;

		try {
			// An entry matches when either its code system or its code system name matches, and
			// its code equals relationshipCode ignoring case. findAny does not promise which entry
			// is returned when several match. A null person list or an exception in the filter
			// gives null.
			ret = person.getPersonalRelationship().stream()
					.filter(x -> x != null && x.getCode() != null
							&& ("2.16.840.1.113883.5.111".equalsIgnoreCase(x.getCode().getCodeSystem())
									|| "RoleCode".equalsIgnoreCase(x.getCode().getCodeSystemName()))
							&& relationshipCode.equalsIgnoreCase(x.getCode().getCode()))
					.findAny().orElse(null);
		} catch (Exception e) {
			// ignore
		}

		return ret;
	}

	/**
	 * Return the address of the patient provided as argument
	 * 
	 * @param person
	 *            argument
	 * @param addressNumber
	 *            index of the address inside the ArrayList of addresses
	 * @return the addressNumber position in the address list
	 */
	public static Address extractPatientAddress(Person person, int addressNumber) {
		// The address at the index is wrapped in a new AddressHolder. Out-of-range indexes give
		// null.
		if (person != null && person.getAddr() != null && person.getAddr().size() > addressNumber) {
			return new AddressHolder(person.getAddr().get(addressNumber));
		}
		return null;
	}

	/**
	 * Return the number of addresses allocated to the patient provided as argument
	 * 
	 * @param person
	 *            argument
	 * @return the number of elements in the address list
	 */
	public static int countAddresses(Person person) {
		if (person != null && person.getAddr() != null) {
			return person.getAddr().size();
		}
		return 0;
	}

	/**
	 * Return the HL7 timestamp for patient DOB
	 * 
	 * @param person
	 *            that contains the information
	 * @return a string representation of the HL7 timestamp or null
	 */
	public static String extractHL7BirthTime(Person person) {
		if (person != null && person.getBirthTime() != null) {
			// Returns the raw HL7 timestamp string, unparsed.
			return person.getBirthTime().getValue();
		}
		return null;
	}

	/**
	 * Return the numeric order of multiple birth, 1, 2, 3,...
	 * 
	 * @param person
	 *            that contains the information
	 * @return an int representation of the birth order for a multiple birth or
	 *         null
	 */
	public static Integer extractMultipleBirthOrderNumber(Person person) {
		if (person != null && person.getMultipleBirthOrderNumber() != null) {
			try {
				// The value must be a plain decimal integer: "2" gives 2. A non-numeric or null
				// value makes parseInt throw NumberFormatException, which is mapped to null.
				return Integer.parseInt(person.getMultipleBirthOrderNumber().getValue());
			} catch (NumberFormatException ex) {
				return null;
			}
		}
		return null;
	}

	/**
	 * True if born with one or more siblings who share the Person Time.
	 * 
	 * @param person
	 *            that contains the information
	 * @return boolean or null
	 */
	public static Boolean extractMultipleBirthInd(Person person) {
		Boolean ret = null;

		try {
			// A null person or an absent indicator makes this throw, and the catch turns that into
			// null. So null means "not stated", not false.
			ret = person.getMultipleBirthInd().isValue();
		} catch (Exception e) {
			// ignore
		}

		return ret;
	}

	/**
	 * Return the birth city string
	 * 
	 * @param person
	 *            source person
	 * @return the string representation of the birth city
	 */
	public static String extractBirthCity(Person person) {
		if (person != null && person.getBirthPlace() != null) {
			// The birthplace value is cast to BirthPlace, so the JAXB element must hold that type.
			if (((BirthPlace) person.getBirthPlace().getValue()).getAddr() != null) {
				AD birthplace = ((BirthPlace) person.getBirthPlace().getValue()).getAddr();
				String birthCity = null;
				// Address content is mixed text and JAXB elements. Only elements declared as
				// AdxpCity are read, and the loop does not stop, so the last city part wins.
				for (int i = 0; i < birthplace.getContent().size(); i++) {
					if (birthplace.getContent().get(i) instanceof JAXBElement) {
						if (((JAXBElement<?>) birthplace.getContent().get(i)).getDeclaredType()
								.equals(AdxpCity.class)) {
							birthCity = ((AdxpCity) ((JAXBElement<?>) birthplace.getContent().get(i)).getValue())
									.getValue();
						}
					}
				}
				// Null when the address holds no city part.
				return birthCity;
			}
		}
		return null;
	}

	/**
	 * Return the HL7 timestamp for patient time of death
	 * 
	 * @param person
	 *            that contains the information
	 * @return a string representation of the HL7 timestamp or null
	 */
	public static String extractHL7DeceasedTime(Person person) {
		if (person != null && person.getDeceasedTime() != null) {
			return person.getDeceasedTime().getValue();
		}
		return null;
	}

	/**
	 * True if the patient is deceased
	 * 
	 * @param person
	 *            that contains the information
	 * @return boolean true if the patient is deceased or null
	 */
	public static Boolean extractDeceasedInd(Person person) {
		Boolean ret = null;

		try {
			// Null when the person or the indicator is absent, as with the multiple-birth
			// indicator.
			ret = person.getDeceasedInd().isValue();
		} catch (Exception e) {
			// ignore
		}

		return ret;
	}

	/**
	 * Return the administrative gender code for the patient
	 * 
	 * @param person
	 *            that contains the information
	 * @return string with code of the gender or null
	 */
	public static String extractAdministrativeGenderCode(Person person) {
		if (person != null && person.getAdministrativeGenderCode() != null) {
			return person.getAdministrativeGenderCode().getCode();
		}
		return null;
	}

	/**
	 *
	 * Return the religious affiliation code for the patient
	 * 
	 * @param person
	 *            that contains the information
	 * @return string with code of the religious affiliation for the patient or null
	 */
	public static String extractReligiousAffiliationCode(Person person) {
		if (person != null && person.getReligiousAffiliationCode() != null) {
			return person.getReligiousAffiliationCode().getCode();
		}
		return null;
	}

	/**
	 *
	 * Return the education Level Code for the patient
	 * 
	 * @param person
	 *            that contains the information
	 * @return string with code of the education level for the patient or null
	 */
	public static String extractEducationLevelCode(Person person) {
		if (person != null && person.getEducationLevelCode() != null) {
			return person.getEducationLevelCode().getCode();
		}
		return null;
	}

	/**
	 *
	 * Return the marital status code for the patient
	 * 
	 * @param person
	 *            that contains the information
	 * @return string with code of the marital status for the patient or null
	 */
	public static String extractMaritalStatusCode(Person person) {
		if (person != null && person.getMaritalStatusCode() != null) {
			return person.getMaritalStatusCode().getCode();
		}
		return null;
	}

	/**
	 *
	 * Return the living arrangement code for the patient
	 * 
	 * @param person
	 *            that contains the information
	 * @return string with code of the living arrangement for the patient or null
	 */
	public static String extractLivingArrangementCode(Person person) {
		if (person != null && person.getLivingArrangementCode() != null) {
			return person.getLivingArrangementCode().getCode();
		}
		return null;
	}

	/**
	 * Return the number of race codes allocated to the patient provided as argument
	 * 
	 * @param person
	 *            argument
	 * @return the number of elements in the race code list
	 */
	public static int countRaceCodes(Person person) {
		if (person != null && person.getRaceCode() != null) {
			return person.getRaceCode().size();
		}
		return 0;
	}

	/**
	 * Return the race code from position raceNumber in the list allocated to patient provided as argument
	 * 
	 * @param person
	 *            argument
	 * @param raceNumber the index of the race in the ArrayList of races
	 * @return the race code in the raceNumber position
	 */
	public static String extractRaceCode(Person person, int raceNumber) {
		if (person != null && person.getRaceCode() != null && person.getRaceCode().size() > raceNumber) {
			return person.getRaceCode().get(raceNumber).getCode();
		}
		return null;
	}

    /**
     * Return the number of ethnic group codes allocated to the patient provided as argument
     *
     * @param person
     *            argument
     * @return the number of elements in the ethnic group code list
     */
    public static int countEthnicGroupCodes(Person person) {
        if (person != null && person.getEthnicGroupCode() != null) {
            return person.getEthnicGroupCode().size();
        }
        return 0;
    }

	/**
	 * Return the ethnic group code from position ethnicGroupNumber in the list allocated to patient provided as argument
	 * 
	 * @param person
	 *            argument
	 * @param ethnicGroupNumber the index of the ethnic group in the ArrayList of ethnic groups
	 * @return the ethnic code in the ethnicGroupNumber position
	 */
	public static String extractEthnicGroupCode(Person person, int ethnicGroupNumber) {
		if (person != null && person.getEthnicGroupCode() != null && person.getEthnicGroupCode().size() > ethnicGroupNumber) {
			return person.getEthnicGroupCode().get(ethnicGroupNumber).getCode();
		}
		return null;
	}

	/**
	 * Return the number of disability codes allocated to the patient provided as argument
	 * 
	 * @param person
	 *            argument
	 * @return the number of elements in the disability code list
	 */
	public static int countDisabilityCodes(Person person) {
		if (person != null && person.getDisabilityCode() != null) {
			return person.getDisabilityCode().size();
		}
		return 0;
	}

	/**
	 * Return the disability code from position disabilityNumber in the list allocated to patient provided as argument
	 * 
	 * @param person
	 *            argument
	 * @param disabilityNumber the index of the disability in the ArrayList of disabilities
	 * @return the disability code in the disabilityNumber position
	 */
	public static String extractDisabilityCode(Person person, int disabilityNumber) {
		if (person != null && person.getDisabilityCode() != null && person.getDisabilityCode().size() > disabilityNumber) {
			return person.getDisabilityCode().get(disabilityNumber).getCode();
		}
		return null;
	}

	/**
	 * Return the number of citizenships allocated to the patient provided as argument
	 * 
	 * @param person
	 *            argument
	 * @return the number of elements in the citizenship list
	 */
	public static int countCitizenships(Person person) {
		if (person != null && person.getAsCitizen() != null) {
			return person.getAsCitizen().size();
		}
		return 0;
	}

	/**
	 * Return the country of citizenship for the patient provided as argument.
	 * 
	 * @param person
	 *            argument
	 * @param citizenshipNumber
	 *            index of the citizenship
	 * @return the code for the country of citizenship
	 */
	public static String extractCitizenship(Person person, int citizenshipNumber) {
		// Each step of the chain is null-checked, so a citizenship without a nation or nation code
		// gives null.
		if (person != null && person.getAsCitizen() != null && person.getAsCitizen().size() > citizenshipNumber
				&& person.getAsCitizen().get(citizenshipNumber).getPoliticalNation() != null
				&& person.getAsCitizen().get(citizenshipNumber).getPoliticalNation().getCode() != null) {
			return person.getAsCitizen().get(citizenshipNumber).getPoliticalNation().getCode().getCode();
		}
		return null;
	}

	/**
	 * Return the number of memberships registered for the Person provided as
	 * argument
	 * 
	 * @param person
	 *            argument
	 * @return the number of elements in the membership list
	 */
	public static int countMemberships(Person person) {
		if (person != null && person.getAsMember() != null) {
			return person.getAsMember().size();
		}
		return 0;
	}

	/**
	 * Return the membership code for the specific membershipNumber index
	 * 
	 * @param person
	 *            argument
	 * @param membershipNumber
	 *            index in interest
	 * @return the membership code
	 */
	public static String extractMembership(Person person, int membershipNumber) {
		// Each step of the chain is null-checked, so a membership without a group or group code
		// gives null.
		if (person != null && person.getAsMember() != null && person.getAsMember().size() > membershipNumber
				&& person.getAsMember().get(membershipNumber).getGroup() != null
				&& person.getAsMember().get(membershipNumber).getGroup().getCode() != null) {
			return person.getAsMember().get(membershipNumber).getGroup().getCode().getCode();
		}
		return null;
	}

	/**
	 * Extract the first membership code in the list for the specified class code
	 * @param person
	 * @param groupClassCode
	 * @return null or first code for specified class code
	 */
	public static String extractMembership(Person person, String groupClassCode) {
		String result = null;

		// A null class code or null person gives null without scanning.
		if (groupClassCode != null && person != null && person.getAsMember() != null) {
			for (int i = 0; i < person.getAsMember().size(); i++) {
				if (person.getAsMember().get(i) != null) {
					if (person.getAsMember().get(i).getGroup() != null) {
						// Class codes are compared ignoring case. A matching group without a code
						// is skipped, and the scan goes on to later members.
						if (groupClassCode.equalsIgnoreCase(person.getAsMember().get(i).getGroup().getClassCode())) {
							if (person.getAsMember().get(i).getGroup().getCode() != null) {
								return person.getAsMember().get(i).getGroup().getCode().getCode();
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Extract the language communication at languageNumber index position
	 * 
	 * @param person
	 *            argument
	 * @param languageNumber
	 *            index in interest
	 * @return the string code representing the language
	 */
	public static String extractLanguageCommunication(Person person, int languageNumber) {
		// Null when the index is past the end or the language code is absent.
		if (person != null && person.getLanguageCommunication() != null
				&& person.getLanguageCommunication().size() > languageNumber
				&& person.getLanguageCommunication().get(languageNumber).getLanguageCode() != null) {
			return person.getLanguageCommunication().get(languageNumber).getLanguageCode().getCode();
		}

		return null;
	}

	/**
	 * True if donor.
	 * 
	 * @param person
	 * @return boolean is donor or null
	 */
	public static Boolean extractOrganDonorInd(Person person) {
		Boolean ret = null;

		try {
			// Null when the person or the indicator is absent.
			ret = person.getOrganDonorInd().isValue();
		} catch (Exception e) {
			// ignore
		}

		return ret;
	}

	/**
	 * Return Telecom holder if defined or null
	 * 
	 * @param person
	 * @return telecom holder or null
	 */
	public static Telecom extractTelecom(Person person) {
		if (person != null && person.getTelecom() != null) {
			// Wraps the whole telecom list, which may be empty, in one holder.
			Telecom ret = new TelecomHolder(person.getTelecom());
			return ret;
		}
		return null;
	}

	/**
	 * Extract description for this person
	 * 
	 * @param person
	 * @return desc content
	 */
	public static ED extractDescription(Person person) {
		ED ret = null;
		if (person != null) {
			ret = person.getDesc();
		}
		return ret;
	}

	/**
	 * Extract the description if type is correct
	 * 
	 * @param person
	 * @param type
	 * @return extracted description or null
	 */
	public static String extractDescription(Person person, String type) {
		String ret = null;
		ED desc = extractDescription(person);
		if (desc != null) {
			// The media type is compared ignoring case. A description of any other type gives
			// null.
			if (type.equalsIgnoreCase(desc.getMediaType())) {
				ret = person.getDesc().getValue();
			}
		}
		return ret;
	}

	/**
	 * Extract patient photo inside desc element if type is JPEG
	 * 
	 * @param person
	 * @return photo content or null
	 */
	public static String extractPhoto(Person person) {
		// Only a description whose media type is JPEG is returned as the photo.
		return extractDescription(person, ImageMediaType.IMAGE_JPEG.value());
	}
}
