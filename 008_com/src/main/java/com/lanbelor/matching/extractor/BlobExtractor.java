/*
 * Flattens one patient into a list of string maps for the split blob table and PDQ comparisons.
 * patientToHashtables first fills a map of patient-wide values (codes, times, telecom and, when
 * asked, identifiers), then builds name rows and address rows. It returns their cross product,
 * each row a fresh copy of the shared map with one name row and one address row laid over it.
 * Values written through put are trimmed, lower-cased unless case-sensitive, and dropped when
 * blank, so missing data shows as a missing key rather than an empty one.
 */
package com.lanbelor.matching.extractor;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Telecom;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Splits a patient into flat rows, one for each combination of name, given name and address, keyed
 * like the SplitBlob properties with '.' for '_' (name.family, addr.city, birthTime, ...). The
 * values are what the split blob table stores and PDQ queries compare: lower case, times without
 * their offset.
 */
public class BlobExtractor {

	/**
	 * @param patient the patient to split
	 * @param withIdentifiers also put every identifier of the patient (its ids, then its other ids) in each row, keyed by its root
	 * @param caseSensitive keep the values as written instead of lower case
	 */
	public static List<Hashtable<String, String>> patientToHashtables(Patient patient, boolean withIdentifiers, boolean caseSensitive) {
		// Holds the values shared by every returned row; it is never returned itself, only copied
		// at the end.
		Hashtable<String, String> common = new Hashtable<String, String>();
		put(common, "administrativeGenderCode", PatientExtractor.extractAdministrativeGenderCode(patient), caseSensitive);
		// Birth and deceased times are stored without their time zone offset, so a stored time and
		// a query time compare as plain strings; see noOffset.
		put(common, "birthTime", noOffset(PatientExtractor.extractHL7BirthTime(patient)), caseSensitive);
		put(common, "deceasedInd", toString(PatientExtractor.extractDeceasedInd(patient)), caseSensitive);
		put(common, "deceasedTime", noOffset(PatientExtractor.extractHL7DeceasedTime(patient)), caseSensitive);
		put(common, "multipleBirthInd", toString(PatientExtractor.extractMultipleBirthInd(patient)), caseSensitive);
		put(common, "multipleBirthOrderNumber", toString(PatientExtractor.extractMultipleBirthOrderNumber(patient)), caseSensitive);
		put(common, "organDonorInd", toString(PatientExtractor.extractOrganDonorInd(patient)), caseSensitive);
		put(common, "maritalStatusCode", PatientExtractor.extractMaritalStatusCode(patient), caseSensitive);
		put(common, "educationLevelCode", PatientExtractor.extractEducationLevelCode(patient), caseSensitive);
		put(common, "livingArrangementCode", PatientExtractor.extractLivingArrangementCode(patient), caseSensitive);
		put(common, "religiousAffiliationCode", PatientExtractor.extractReligiousAffiliationCode(patient), caseSensitive);
		// Only the first entry (index 0) of each of these repeatable codes is kept.
		put(common, "disabilityCode", PatientExtractor.extractDisabilityCode(patient, 0), caseSensitive);
		put(common, "raceCode", PatientExtractor.extractRaceCode(patient, 0), caseSensitive);
		put(common, "ethnicGroupCode", PatientExtractor.extractEthnicGroupCode(patient, 0), caseSensitive);
		put(common, "citizenship", PatientExtractor.extractCitizenship(patient, 0), caseSensitive);
		put(common, "birthPlace.city", PatientExtractor.extractBirthCity(patient), caseSensitive);
		put(common, "mother.given", PatientExtractor.extractMotherGivenName(patient), caseSensitive);
		put(common, "mother.family", PatientExtractor.extractMotherFamilyName(patient), caseSensitive);
		Telecom telecom = PatientExtractor.extractTelecom(patient);
		// A patient without telecom data gets none of the telecom keys.
		if (telecom != null) {
			put(common, "telecom.homePhone", telecom.getHomePhone(), caseSensitive);
			put(common, "telecom.homeEmail", telecom.getHomeEmail(), caseSensitive);
			put(common, "telecom.homeFax", telecom.getHomeFax(), caseSensitive);
			put(common, "telecom.businessPhone", telecom.getBusinessPhone(), caseSensitive);
			put(common, "telecom.businessEmail", telecom.getBusinessEmail(), caseSensitive);
			put(common, "telecom.businessFax", telecom.getBusinessFax(), caseSensitive);
			put(common, "telecom.emergencyContactPhone", telecom.getEmergencyContactPhone(), caseSensitive);
			put(common, "telecom.mobilePhone", telecom.getMobilePhone(), caseSensitive);
			put(common, "telecom.pagerPhone", telecom.getPagerPhone(), caseSensitive);
			put(common, "telecom.httpPage", telecom.getHttpPage(), caseSensitive);
			put(common, "telecom.ftpPage", telecom.getFtpPage(), caseSensitive);
		}
		if (withIdentifiers) {
			for (II id : PatientExtractor.extractGroupedIDs(patient)) {
				// The first identifier seen for a root wins; a later one with the same root, or
				// one whose root is already a key, is skipped. Unlike put, the extension is not
				// trimmed and is kept even when blank.
				if (id != null && id.getRoot() != null && id.getExtension() != null && !common.containsKey(id.getRoot())) {
					common.put(id.getRoot(), caseSensitive ? id.getExtension() : id.getExtension().toLowerCase());
				}
			}
		}

		// one row for each given name of each name, each with every address
		List<Hashtable<String, String>> names = new ArrayList<Hashtable<String, String>>();
		// countPatientNames is called again on every pass; names that come back null are skipped
		// and give no row.
		for (int i = 0; i < PatientExtractor.countPatientNames(patient); i++) {
			EntityName name = PatientExtractor.extractPatientName(patient, i);
			if (name == null) {
				continue;
			}
			Hashtable<String, String> row = new Hashtable<String, String>();
			putPart(row, "name.family", first(name.getFamily()), caseSensitive);
			putPart(row, "name.prefix", first(name.getPrefix()), caseSensitive);
			putPart(row, "name.suffix", first(name.getSuffix()), caseSensitive);
			putPart(row, "name.delimiter", first(name.getDelimiter()), caseSensitive);
			// A name whose given list is null is handled like one with no given names.
			List<EntityNamePart> givens = name.getGiven() == null ? new ArrayList<EntityNamePart>() : name.getGiven();
			// A name with no given names still yields one row, carrying only its family, prefix,
			// suffix and delimiter parts.
			if (givens.isEmpty()) {
				names.add(row);
			}
			for (EntityNamePart given : givens) {
				// Each given-name row copies the base row, so no two rows share a map.
				Hashtable<String, String> givenRow = new Hashtable<String, String>(row);
				putPart(givenRow, "name.given", given, caseSensitive);
				StringBuilder middle = new StringBuilder();
				for (EntityNamePart other : givens) {
					// Identity comparison: the current part is left out and every other given name
					// with a value is joined with single spaces, in list order. For givens MARIO,
					// LUIGI, ANNA the MARIO row gets name.middle "luigi anna" and the LUIGI row
					// "mario anna" (lower case unless caseSensitive).
					if (other != given && other.getValue() != null) {
						middle.append(middle.length() > 0 ? " " : "").append(other.getValue());
					}
				}
				// With a single given name there is no middle part, and put skips the null, so the
				// key is absent.
				put(givenRow, "name.middle", middle.length() > 0 ? middle.toString() : null, caseSensitive);
				names.add(givenRow);
			}
		}
		// An empty placeholder row keeps the cross product below from being empty when the patient
		// has no usable name.
		if (names.isEmpty()) {
			names.add(new Hashtable<String, String>());
		}

		List<Hashtable<String, String>> addresses = new ArrayList<Hashtable<String, String>>();
		for (int i = 0; i < PatientExtractor.countAddresses(patient); i++) {
			Address address = PatientExtractor.extractPatientAddress(patient, i);
			if (address != null) {
				Hashtable<String, String> row = new Hashtable<String, String>();
				put(row, "addr.streetAddressLine", address.getStreetAddressLine(), caseSensitive);
				put(row, "addr.streetName", address.getStreetName(), caseSensitive);
				put(row, "addr.city", address.getCity(), caseSensitive);
				put(row, "addr.state", address.getState(), caseSensitive);
				put(row, "addr.postalCode", address.getPostalCode(), caseSensitive);
				put(row, "addr.country", address.getCountry(), caseSensitive);
				addresses.add(row);
			}
		}
		// Same for addresses: with no address each name row still comes out once, without addr
		// keys.
		if (addresses.isEmpty()) {
			addresses.add(new Hashtable<String, String>());
		}

		// Rows = name rows × address rows: 2 given names and 3 addresses give 6 rows; no names and
		// no addresses give 1 row holding only the shared values.
		List<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();
		for (Hashtable<String, String> name : names) {
			for (Hashtable<String, String> address : addresses) {
				// The putAll order decides collisions: address keys overwrite name keys, which
				// overwrite the shared ones.
				Hashtable<String, String> row = new Hashtable<String, String>(common);
				row.putAll(name);
				row.putAll(address);
				ret.add(row);
			}
		}
		return ret;
	}

	/**
	 * Only the first part of a repeated family, prefix, suffix or delimiter list is used; a null
	 * or empty list gives null, which putPart ignores.
	 */
	private static EntityNamePart first(List<EntityNamePart> parts) {
		return parts != null && parts.size() > 0 ? parts.get(0) : null;
	}

	/**
	 * Writes the part's value under key and its qualifiers, joined by spaces, under key.qualifier;
	 * a part with a blank value but qualifiers still writes the qualifier key.
	 */
	private static void putPart(Hashtable<String, String> row, String key, EntityNamePart part, boolean caseSensitive) {
		if (part != null) {
			put(row, key, part.getValue(), caseSensitive);
			if (part.getQualifier() != null && part.getQualifier().size() > 0) {
				put(row, key + ".qualifier", String.join(" ", part.getQualifier()), caseSensitive);
			}
		}
	}

	/**
	 * Trims first, then lower-cases unless caseSensitive; null, empty or all-blank values leave
	 * the row unchanged.
	 */
	private static void put(Hashtable<String, String> row, String key, String value, boolean caseSensitive) {
		if (value != null && value.trim().length() > 0) {
			row.put(key, caseSensitive ? value.trim() : value.trim().toLowerCase());
		}
	}

	/**
	 * Null-safe text of the booleans and numbers the extractor returns.
	 */
	private static String toString(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * Parses the HL7 time and returns it without its offset; null stays null.
	 */
	private static String noOffset(String hl7Time) {
		if (hl7Time == null) {
			return null;
		}
		try {
			return new CommonTS(hl7Time).getDateTimeValueNoOffset();
		} catch (Exception e) {
			// Any parse failure returns the time unchanged, so an unparsable value is still stored
			// and compared as written.
			return hl7Time;
		}
	}
}
