/*
 * Reads single fields of an HL7 v2 NK1 segment and turns them into HL7 v3 data types or raw
 * strings. Every method is static and keeps no state. Each one picks a fixed field number. It then
 * either returns the Terser value as is or passes the segment and field number to a shared
 * extractor or creator. That makes the field choice here the only mapping decision, so callers may
 * call the methods in any order.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.AddressExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.CodeExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.IdentifierExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.NameExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.TelecomExtractor;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.ArrayList;
import java.util.List;

public class NK1Extractor {

	/**
	 * Returns the first component of NK1.8 unparsed. Terser counts the repetition from 0 and the
	 * component and subcomponent from 1, so (8, 0, 1, 1) means the first component of the first
	 * repetition.
	 */
	public static String extractStartDate(Segment nk1) throws HL7Exception {
		return Terser.get(nk1, 8, 0, 1, 1);
	}

	public static String extractEndDate(Segment nk1) throws HL7Exception {
		return Terser.get(nk1, 9, 0, 1, 1);
	}

	public static CE extractRelationshipCode(Segment nk1) throws HL7Exception {
		return CodeExtractor.extractCode(nk1, 3, 0, CE.class);
	}

	public static List<AD> extractAddress(Segment nk1, boolean useStreetNameTag) throws HL7Exception {
		return AddressExtractor.extractAddress(nk1, 4, useStreetNameTag);
	}

	public static List<PN> extractNames(Segment nk1, boolean mapAcDegreeAsSuffixQualifier,
			List<String> academicDegreePrefixes) throws HL7Exception {
		return NameExtractor.extractPatientNames(nk1, 2, mapAcDegreeAsSuffixQualifier, academicDegreePrefixes, PN.class);
	}

	/**
	 * Adds home numbers from NK1.5 first and business numbers from NK1.6 after them. A null or
	 * empty result from either extractor is skipped. The returned list is never null, but it is
	 * empty when both fields are absent.
	 */
	public static List<TEL> extractTelecom(Segment nk1, boolean useMutipleFields) throws HL7Exception {
		List<TEL> telecom = new ArrayList<>();
		List<TEL> homeTelecom = TelecomExtractor.extractHomeTelecom(nk1, 5, useMutipleFields);
		if (homeTelecom != null && homeTelecom.size() > 0)
			telecom.addAll(homeTelecom);
		List<TEL> businessTelecom = TelecomExtractor.extractBusinessTelecom(nk1, 6, useMutipleFields);
		if (businessTelecom != null && businessTelecom.size() > 0)
			telecom.addAll(businessTelecom);
		return telecom;
	}

	public static CE extractContactRole(Segment nk1) throws HL7Exception {
		return CodeExtractor.extractCode(nk1, 7, 0, CE.class);
	}

	public static II extractAssociatedPartiesEmployeeNumber(Segment nk1) throws HL7Exception {
		return IdentifierExtractor.extractId(nk1, 12, 0, II.class);
	}

	public static CE extractLanguage(Segment nk1) throws HL7Exception {
		return CodeExtractor.extractCode(nk1, 20, 0, CE.class);
	}

	public static CE extractGender(Segment nk1) throws HL7Exception {
		// Only the first component of NK1.15 is passed on, so later components never reach the CE.
		return CodeCreator.createCode(Terser.get(nk1, 15, 0, 1, 1), CE.class);
	}

	public static CE extractAssociatedPartiesJobCode(Segment nk1) throws HL7Exception {
		CE code = null;
		// A code is built only when both component 1 (the code) and component 2 (the coding
		// system) of NK1.11 are present. If either is missing, the method returns null rather than
		// a partial CE.
		if (Terser.get(nk1, 11, 0, 1, 1) != null && Terser.get(nk1, 11, 0, 2, 1) != null)
			code = CodeCreator.createCode(Terser.get(nk1, 11, 0, 1, 1), Terser.get(nk1, 11, 0, 2, 1), CE.class);
		return code;
	}

	public static String extratBirthTime(Segment nk1) throws HL7Exception {
		return Terser.get(nk1, 16, 0, 1, 1);
	}

	public static List<ON> extractOrganizationNames(Segment nk1) throws HL7Exception {
		return NameExtractor.extractOrganizationNames(nk1, 13);
	}

	public static List<PN> extractContactPersonNames(Segment nk1, boolean mapAcDegreeAsSuffixQualifier,
			List<String> academicDegreePrefixes) throws HL7Exception {
		return NameExtractor.extractPatientNames(nk1, 30, mapAcDegreeAsSuffixQualifier, academicDegreePrefixes,
				PN.class);
	}

	public static List<AD> extractContactPersonAddress(Segment nk1, boolean useStreetNameTag) throws HL7Exception {
		return AddressExtractor.extractAddress(nk1, 32, useStreetNameTag);
	}

	/**
	 * Contact-person telecom comes from NK1.31 alone, read as home telecom, with no business
	 * field.
	 */
	public static List<TEL> extractContactPersonTelecom(Segment nk1, boolean useMutipleFields) throws HL7Exception {
		return TelecomExtractor.extractHomeTelecom(nk1, 31, useMutipleFields);
	}

	public static II extractSocialSecurityNumber(Segment nk1, String socialSecurityNumberRoot) throws HL7Exception {
		II socialSecurityNumber = null;
		// NK1.37 supplies only the extension and the caller supplies the root. An empty field
		// gives null.
		if (Terser.get(nk1, 37, 0, 1, 1) != null) {
			socialSecurityNumber = IdentifierCreator.createIdentifier(socialSecurityNumberRoot,
					Terser.get(nk1, 37, 0, 1, 1));
		}
		return socialSecurityNumber;
	}
}
