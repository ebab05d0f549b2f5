/*
 * Converts an HL7 v2 QPD query segment into calls on HL7 v3 query creators: one overload fills a
 * find-candidates query, one a get-identifiers query and one only the query id of a continuation
 * query. Each overload first sets the query id through QPDExtractor and then, except for the
 * continuation overload, hands the segment to a convertParameterList overload that reads its
 * repeating fields with Terser. For find-candidates, QPD-3 repetitions are name/value pairs keyed
 * by "@PID…" or "@PD1…" paths, and their values are grouped per component and then joined by index
 * into identifiers, names, addresses and telecoms. HL7Exception is wrapped in MappingException
 * except in the continuation overload.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.configuration.StreetTag;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.FindCandidatesQueryCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.GetIdentifiersQueryCreator;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Stream;

public class QPDConverter {

	/**
	 * Maps a one-letter representation code to the code added to a name or address use list; a
	 * letter not in this table yields null, and that null is still added to the use list.
	 */
	private static Hashtable<String, String> REPRESENTATION_CODE_MAPPING = new Hashtable<>();

	static{
		REPRESENTATION_CODE_MAPPING.put("A", "ABC");
		REPRESENTATION_CODE_MAPPING.put("I", "IDE");
		REPRESENTATION_CODE_MAPPING.put("P", "SYL");
	}

	public static void convertQPD(Segment seg, FindCandidatesQueryCreator creator, MapperConfiguration mapperConfiguration, String sendingApplicationUniversalID) throws MappingException{
		try {
			MappingUtils.requireNonNull(Arrays.asList(seg, creator, mapperConfiguration));
			// The query id root falls back to the configured PDQ query root when the caller
			// supplies no sending application universal ID.
			creator.setQueryId(QPDExtractor.extractQueryID(seg, sendingApplicationUniversalID != null ? sendingApplicationUniversalID : mapperConfiguration.getPdqQueryRoot()));
			creator.setMatchAlgorithm(QPDExtractor.extractMatchAlgorithm(seg));
			convertParameterList(seg, creator, mapperConfiguration);
		} catch (HL7Exception e) {
			// Parsing errors from Terser or QPDExtractor surface to callers only as
			// MappingException.
			throw new MappingException(e);
		}

	}
	
	public static void convertQPD(Segment seg, GetIdentifiersQueryCreator creator, String sendingApplicationUniversalID) throws MappingException{
		try {
			MappingUtils.requireNonNull(Arrays.asList(seg, creator));
			// Unlike the find-candidates overload, there is no configured fallback here, so a null
			// universal ID is passed on as it is.
			creator.setQueryIdentifier(QPDExtractor.extractQueryID(seg, sendingApplicationUniversalID));
			convertParameterList(seg, creator);
		} catch (HL7Exception e) {
			throw new MappingException(e);
		}
	}

	/**
	 * Sets only the query id and reads no parameters; parsing errors propagate as HL7Exception
	 * instead of being wrapped.
	 */
	public static void convertQPD(Segment seg, FindCandidatesContinueQueryCreator creator, String queryRootId) throws HL7Exception {
		MappingUtils.requireNonNull(Arrays.asList(seg, creator));
		creator.setQueryId(QPDExtractor.extractQueryID(seg, queryRootId));
	}

	private static void convertParameterList(Segment qpd, GetIdentifiersQueryCreator creator) throws HL7Exception {
		// A null segment or creator makes this a silent no-op rather than an error.
		if(qpd != null && creator != null){
			// Each QPD-3 repetition is one patient identifier: component 4 subcomponent 2 is
			// passed as the root, component 1 as the extension and component 4 subcomponent 1 as
			// the assigning authority, the same argument order used for living-subject ids below.
			int idsSize = qpd.getField(3).length;
			for (int i = 0; i < idsSize; i++){
				creator.addPatientIdentifierToParameterList(IdentifierCreator.createIdentifier(
						Terser.get(qpd, 3, i, 4, 2), Terser.get(qpd, 3, i, 1, 1), Terser.get(qpd, 3, i, 4, 1)));
			}
			// QPD-4 repetitions carry only the assigning authority, so the extension is passed as
			// null.
			int dataSourceSize = qpd.getField(4).length;
			for (int i = 0; i < dataSourceSize; i++){
				creator.addDataSourceToParameterList(IdentifierCreator.createIdentifier(
						Terser.get(qpd, 4, i, 4, 2), null, Terser.get(qpd, 4, i, 4, 1)));
			}
		}
	}

	/**
	 * Does no null checks of its own; the public overload has already required all three
	 * arguments.
	 */
	private static void convertParameterList(Segment qpd, FindCandidatesQueryCreator creator, MapperConfiguration mapperConfiguration) throws HL7Exception {
		int qpd3length = qpd.getField(3).length;
		// An empty QPD-3 adds nothing at all, including the QPD-8 scoping organizations, which are
		// read inside this block.
		if (qpd3length > 0) {
			// Values are collected per component and joined by position afterwards, so the nth
			// value in each list belongs to the nth composite; e.g. two "@PID.5.1" values and one
			// "@PID.5.2" give two names, the given name only on the first.
			List<String> extension = new ArrayList<>();
			List<String> root = new ArrayList<>();
			List<String> assigningAuthority = new ArrayList<>();
			List<String> givenName = new ArrayList<>();
			List<String> familyName = new ArrayList<>();
			List<String> middleName = new ArrayList<>();
			List<String> prefix = new ArrayList<>();
			List<String> suffix = new ArrayList<>();
			List<String> nameUses = new ArrayList<>();
			List<String> nameRepresentationCode = new ArrayList<>();
			List<String> streetAddressLine = new ArrayList<>();
			List<String> city = new ArrayList<>();
			List<String> postalCode = new ArrayList<>();
			List<String> country = new ArrayList<>();
			List<String> state = new ArrayList<>();
			List<String> addressUses = new ArrayList<>();
			List<String> addressRepresentationCode = new ArrayList<>();

			List<String> motherGivenName = new ArrayList<>();
			List<String> motherFamilyName = new ArrayList<>();
			List<String> motherMiddleName = new ArrayList<>();
			List<String> motherPrefix = new ArrayList<>();
			List<String> motherSuffix = new ArrayList<>();
			List<String> motherUses = new ArrayList<>();
			List<String> motherRepresentationCode = new ArrayList<>();

			List<String> homePhoneCountryCode = new ArrayList<>();
			List<String> homePhoneAreaCode = new ArrayList<>();
			List<String> homePhoneLocalNumber = new ArrayList<>();
			List<String> businessPhoneCountryCode = new ArrayList<>();
			List<String> businessPhoneAreaCode = new ArrayList<>();
			List<String> businessPhoneLocalNumber = new ArrayList<>();

			// A single value; a later "@PID.18.1" pair overwrites an earlier one.
			String accountNumber = null;

			for (int  i = 0; i < qpd3length; i++){
				// Component 1 of the repetition holds the field path and component 2 its value.
				String parameter = Terser.get(qpd, 3, i, 1, 1);
				String value = Terser.get(qpd, 3, i, 2, 1);
				// Pairs with no path or a blank value are dropped, so they never occupy a position
				// in the component lists.
				if(parameter == null || value == null || value.trim().length() == 0){
					continue;
				}
				// Most fields accept both the component path and its first-subcomponent path, e.g.
				// "@PID.3.1" and "@PID.3.1.1", as the same parameter.
				switch (parameter) {
				case "@PID.3.1.1":
				case "@PID.3.1":
					extension.add(value);
					break;
				case "@PID.3.4.1":
					assigningAuthority.add(value);
					break;
				case "@PID.3.4.2":
					root.add(value);
					break;
				case "@PID.5.2":
					givenName.add(value);
					break;
				case "@PID.5.1":
				case "@PID.5.1.1":
					familyName.add(value);
					break;
				case "@PID.5.3":
					middleName.add(value);
					break;
				case "@PID.5.4":
					suffix.add(value);
					break;
				case "@PID.5.5":
					prefix.add(value);
					break;
				case "@PID.5.7":
					nameUses.add(value);
					break;
				case "@PID.5.8":
					nameRepresentationCode.add(value);
					break;

				case "@PID.6.2":
					motherGivenName.add(value);
					break;
				case "@PID.6.1":
				case "@PID.6.1.1":
					motherFamilyName.add(value);
					break;
				case "@PID.6.3":
					motherMiddleName.add(value);
					break;
				case "@PID.6.4":
					motherSuffix.add(value);
					break;
				case "@PID.6.5":
					motherPrefix.add(value);
					break;
				case "@PID.6.7":
					motherUses.add(value);
					break;
				case "@PID.6.8":
					motherRepresentationCode.add(value);
					break;
				case "@PID.8":
				case "@PID.8.1":
					// Gender, birth time, direct telecoms, deceased time and VIP status go
					// straight to the creator because they need no joining with other components.
					creator.addLivingSubjectAdministrativeGender(value);
					break;
				case "@PID.7":
				case "@PID.7.1":
					creator.addLivingSubjectBirthTime(value);
					break;
				case "@PID.11.1":
				case "@PID.11.1.1":
				case "@PID.11.2":
				case "@PID.11.2.1":
					streetAddressLine.add(value);
					break;
				case "@PID.11.3":
				case "@PID.11.3.1":
					city.add(value);
					break;
				case "@PID.11.4":
				case "@PID.11.4.1":
					state.add(value);
					break;
				case "@PID.11.5":
				case "@PID.11.5.1":
					postalCode.add(value);
					break;
				case "@PID.11.6":
				case "@PID.11.6.1":
					country.add(value);;
					break;
				case "@PID.11.7":
					addressUses.add(value);
					break;
				case "@PID.11.11":
					addressRepresentationCode.add(value);
					break;
				case "@PID.13":
				case "@PID.13.1":
					// Home phone and email become telecom URLs with use "H"; business ones below
					// use "PUB".
					creator.addPatientTelecom(createTEL("tel:"+value, "H"));
					break;
				case "@PID.13.4":
					creator.addPatientTelecom(createTEL("mailto:"+value, "H"));
					break;
				case "@PID.13.5":
					homePhoneCountryCode.add(value);
					break;
				case "@PID.13.6":
					homePhoneAreaCode.add(value);
					break;
				case "@PID.13.7":
					homePhoneLocalNumber.add(value);
					break;
				case "@PID.14":
				case "@PID.14.1":
					creator.addPatientTelecom(createTEL("tel:"+value, "PUB"));
					break;
				case "@PID.14.4":
					creator.addPatientTelecom(createTEL("mailto:"+value, "PUB"));
					break;
				case "@PID.14.5":
					businessPhoneCountryCode.add(value);
					break;
				case "@PID.14.6":
					businessPhoneAreaCode.add(value);
					break;
				case "@PID.14.7":
					businessPhoneLocalNumber.add(value);
					break;
				case "@PID.18.1":
					accountNumber = value;
					break;
				case "@PID.29":
				case "@PID.29.1":
					creator.addLivingSubjectDeceasedTime(value);
					break;
				case "@PD1.12":
				case "@PD1.12.1":
					// "Y" and "N" map to the VIP and NOVIP codes in the same code system; any
					// other value adds no status code.
					if (value.equals("Y")) {
						creator.addPatientStatusCode(CodeCreator.createCode("VIP",
								"2.16.840.1.113883.5.1075", CV.class));
					} else if (value.equals("N")) {
						creator.addPatientStatusCode(CodeCreator.createCode("NOVIP",
								"2.16.840.1.113883.5.1075", CV.class));
					}
					break;
				// Unrecognized parameter paths are ignored.
				default:
					break;
				}
			}

			// The count of entries is the longest of the related lists; missing parts at an index
			// are passed as null. max() on a non-empty stream always has a value, so get() cannot
			// fail.
			int limit = Stream.of(extension.size(), root.size(), assigningAuthority.size()).max(Comparator.naturalOrder()).get();

			for (int i = 0; i < limit; i++){
				creator.addLivingSubjectId(IdentifierCreator.createIdentifier(root.size() > i ? root.get(i) : null, extension.size() > i ? extension.get(i) : null ,
						assigningAuthority.size() > i ? assigningAuthority.get(i) : null));
			}

			// Any of the seven name lists, including uses or representation code alone, yields a
			// name entry at that index.
			limit = Stream.of(familyName.size(), givenName.size(), middleName.size(), prefix.size(), suffix.size(), nameUses.size(), nameRepresentationCode.size()).max(Comparator.naturalOrder()).get();

			for(int i = 0; i < limit; i++){
				List<String> nameUse = new ArrayList<>();
				if(nameUses.size() > i){
					// A use value may hold several space-separated codes, e.g. "L A" adds "L" and
					// "A", with the mapped representation code appended after them.
					nameUse.addAll(Arrays.asList(nameUses.get(i).split(" ")));
				}
				if(nameRepresentationCode.size() > i) {
					nameUse.add(REPRESENTATION_CODE_MAPPING.get(nameRepresentationCode.get(i)));
				}
				creator.addLivingSubjectName(
						NameCreator.createName(familyName.size() > i ? familyName.get(i) : null, givenName.size() > i  ? givenName.get(i) : null,
								middleName.size() > i ? middleName.get(i) : null, suffix.size() > i ? suffix.get(i) : null, prefix.size() > i ? prefix.get(i) : null, null, nameUse, PN.class));
			}

			// Only family, given, prefix and suffix count here, so a mother's middle name, use or
			// representation code alone at an index yields no mother's maiden name entry.
			limit = Stream.of(
					motherFamilyName.size(),
					motherGivenName.size(),
					motherPrefix.size(),
					motherSuffix.size()).max(Comparator.naturalOrder()).get();

			for(int i = 0; i < limit; i++) {
				List<String> nameUse = new ArrayList<>();
				if(motherUses.size() > i) {
					nameUse.addAll(Arrays.asList(motherUses.get(i).split(" ")));
				}
				if(motherRepresentationCode.size() > i) {
					nameUse.add(REPRESENTATION_CODE_MAPPING.get(motherRepresentationCode.get(i)));
				}
				creator.addMothersMaidenName(NameCreator.createName(
						motherFamilyName.size() > i ? motherFamilyName.get(i) : null, motherGivenName.size() > i ? motherGivenName.get(i) : null,
								motherMiddleName.size() > i ? motherMiddleName.get(i) : null,
								motherSuffix.size() > i ? motherSuffix.get(i) : null, motherPrefix.size() > i ? motherPrefix.get(i) : null,
										null, nameUse, PN.class));
			}

			// Street text goes in the first address argument unless the configured street tag is
			// STREETNAME, in which case it goes in the second; it is never set in both.
			limit = Stream.of(streetAddressLine.size(), city.size(), state.size(), country.size(), postalCode.size(), addressUses.size(), addressRepresentationCode.size()).max(Comparator.naturalOrder()).get();

			for(int i = 0; i < limit; i++) {
				List<String> addressUse = new ArrayList<>();
				if(addressUses.size() > i) {
					addressUse.addAll(Arrays.asList(addressUses.get(i).split(" ")));
				}
				if(addressRepresentationCode.size() > i) {
					addressUse.add(REPRESENTATION_CODE_MAPPING.get(addressRepresentationCode.get(i)));
				}
				creator.addPatientAddress(AddressCreator.createAddress(streetAddressLine.size() > i && !StreetTag.STREETNAME.equals(mapperConfiguration.getStreetTag()) ? streetAddressLine.get(i) : null,
						streetAddressLine.size() > i && StreetTag.STREETNAME.equals(mapperConfiguration.getStreetTag()) ? streetAddressLine.get(i) : null, city.size() > i ? city.get(i) : null, state.size() > i ? state.get(i) : null,
								postalCode.size() > i ? postalCode.get(i) : null, null, country.size() > i ? country.get(i) : null, null, null, addressUse));
			}

			// Home phone parts are joined by index with "-" between present parts: country "1",
			// area "555", local "1234" give "tel:1-555-1234"; only area and local give
			// "tel:555-1234".
			limit = Stream.of(homePhoneCountryCode.size(), homePhoneAreaCode.size(), homePhoneLocalNumber.size()).max(Comparator.naturalOrder()).get();

			for(int i = 0; i < limit; i++) {
				String phoneNumber = "";
				if(homePhoneCountryCode.size() > i) {
					phoneNumber += homePhoneCountryCode.get(i);
				}
				if(homePhoneAreaCode.size() > i) {
					if(phoneNumber.length() > 0) {
						phoneNumber += "-";
					}
					phoneNumber += homePhoneAreaCode.get(i);
				}
				if(homePhoneLocalNumber.size() > i) {
					if(phoneNumber.length() > 0) {
						phoneNumber += "-";
					}
					phoneNumber += homePhoneLocalNumber.get(i);
				}
				// An index where every part is absent would leave an empty string, so no telecom
				// is added.
				if(phoneNumber.length() > 0) {
					TEL telecom = new TEL();
					telecom.setValue("tel:"+phoneNumber);
					telecom.getUse().add("H");
					creator.addPatientTelecom(telecom);
				}
			}

			// Same joining as for the home phone, but the telecom use is "PUB".
			limit = Stream.of(businessPhoneCountryCode.size(), businessPhoneAreaCode.size(), businessPhoneLocalNumber.size()).max(Comparator.naturalOrder()).get();

			for(int i = 0; i < limit; i++) {
				String phoneNumber = "";
				if(businessPhoneCountryCode.size() > i) {
					phoneNumber += businessPhoneCountryCode.get(i);
				}
				if(businessPhoneAreaCode.size() > i) {
					if(phoneNumber.length() > 0) {
						phoneNumber += "-";
					}
					phoneNumber += businessPhoneAreaCode.get(i);
				}
				if(businessPhoneLocalNumber.size() > i) {
					if(phoneNumber.length() > 0) {
						phoneNumber += "-";
					}
					phoneNumber += businessPhoneLocalNumber.get(i);
				}
				if(phoneNumber.length() > 0) {
					TEL telecom = new TEL();
					telecom.setValue("tel:"+phoneNumber);
					telecom.getUse().add("PUB");
					creator.addPatientTelecom(telecom);
				}
			}

			// The account number becomes a living-subject id only when a root for it is
			// configured; otherwise it is dropped.
			if(accountNumber != null && mapperConfiguration.getAccountNumberRoot() != null) {
				creator.addLivingSubjectId(IdentifierCreator.createIdentifier(mapperConfiguration.getAccountNumberRoot(), accountNumber));
			}
			
			// Each QPD-8 repetition becomes a scoping organization from its assigning authority
			// parts, with a null extension.
			for(int i = 0; i < qpd.getField(8).length; i++) {
				creator.addOtherIDsScopingOrganization(IdentifierCreator.createIdentifier(
						Terser.get(qpd, 8, i, 4, 2), null, Terser.get(qpd, 8, i, 4, 1)));
			}

		}
	}

	/**
	 * Returns null when either argument is null; callers in this class always pass a prefixed
	 * value and a literal use, so both are non-null there.
	 */
	private static TEL createTEL(String value, String use) {
		TEL ret = null;
		if(value != null && use != null) {
			ret = new TEL();
			ret.setValue(value);
			ret.getUse().add(use);
		}
		return ret;
	}

}
