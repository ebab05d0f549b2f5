/*
 * Reads single fields of an HL7 v2 PID segment and turns each into an HL7 v3 data type, one static
 * method per field, for PIDConverter to hand on. Simple fields are read with the HAPI Terser at
 * component 1 of the first repetition. They are wrapped only when that value is present, so an
 * empty field gives null. Repeating fields are passed, with their field number, to the shared
 * identifier, code, name, address and telecom extractors.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.AddressExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.CodeExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.IdentifierExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.NameExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.TelecomExtractor;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;

import java.util.ArrayList;
import java.util.List;

/**
 * This class extracts the identity trait (PID) from an HL7v2 message
 */
public class PIDExtractor {

	public static List<II> extractPatientIDs(Segment pid) throws HL7Exception {
		return IdentifierExtractor.extractIds(pid, 3, II.class);
	}
	
	/**
	 * Builds an id from PID-18.1 under the configured root, because the value alone carries no
	 * root. Example: root "1.2.3" and value "A100" give an II from createIdentifier("1.2.3",
	 * "A100"). The result is null when either the value or the root is missing.
	 */
	public static II extractPatientAccountNumber(Segment pid, String accountNumberRoot) throws HL7Exception {
		II accountNumber = null;
		
		if (Terser.get(pid, 18, 0, 1, 1) != null && accountNumberRoot != null)
			accountNumber = IdentifierCreator.createIdentifier(accountNumberRoot, Terser.get(pid, 18, 0, 1, 1));
		
		return accountNumber;
	}
	
	/**
	 * Same rule as the account number, applied to PID-19.1 under the social security number root.
	 */
	public static II extractSocialSecurityNumber(Segment pid, String socialSecurityNumberRoot) throws HL7Exception {
		II socialSecurityNumber = null;
		
		if (Terser.get(pid, 19, 0, 1, 1) != null && socialSecurityNumberRoot != null)
			socialSecurityNumber = IdentifierCreator.createIdentifier(socialSecurityNumberRoot, Terser.get(pid, 19, 0, 1, 1));
		
		return socialSecurityNumber;
	}
	
	/**
	 * PID-6 mother's maiden names are built as EN rather than PN.
	 */
	public static List<EN> extractMothersMaidenName(Segment pid, boolean mapAcDegreeAsSuffixQualifier, List<String> academicDegreePrefixes) throws HL7Exception {
		return NameExtractor.extractPatientNames(pid, 6, mapAcDegreeAsSuffixQualifier, academicDegreePrefixes, EN.class);
	}
	
	/**
	 * PID-7.1 is copied into the TS value as is, with no parsing or format check.
	 */
	public static TS extratBirthTime(Segment pid) throws HL7Exception {
		TS birthTime = null;
		
		if (Terser.get(pid, 7, 0, 1, 1) != null) {
			birthTime = new TS();
			birthTime.setValue(Terser.get(pid, 7, 0, 1, 1));
		}
		
		return birthTime;
	}

	/**
	 * Unlike the other single fields, PID-8.1 is handed to createCode without a presence check.
	 */
	public static CE extractGender(Segment pid) throws HL7Exception {
	    return CodeCreator.createCode(Terser.get(pid, 8, 0, 1, 1), CE.class);
	}

	/**
	 * Appends use code A to each PID-9 alias name; a null list from NameExtractor is returned
	 * unchanged.
	 */
	public static List<PN> extractPatientAlias(Segment pid, boolean mapAcDegreeAsSuffixQualifier, List<String> academicDegreePrefixes) throws HL7Exception {
		List<PN> alias = NameExtractor.extractPatientNames(pid, 9, mapAcDegreeAsSuffixQualifier, academicDegreePrefixes, PN.class);
		
		if (alias != null) {
			alias.forEach((x) -> x.getUse().add("A"));
		}
		
		return alias;
	}
	
	public static List<CE> extractRace(Segment pid) throws HL7Exception {
		return CodeExtractor.extractCodes(pid, 10, CE.class);
	}
	
	public static List<AD> extractAddress(Segment pid, boolean useStreetNameTag) throws HL7Exception {
		return AddressExtractor.extractAddress(pid, 11, useStreetNameTag);
	}
	
	/**
	 * Returns a new list, empty when neither field yields entries: PID-13 home entries first, then
	 * PID-14 business entries. Null or empty results from TelecomExtractor add nothing, and the
	 * flag is passed through to both calls.
	 */
	public static List<TEL> extractTelecom(Segment pid, boolean useMutipleFields) throws HL7Exception {
		List<TEL> telecom = new ArrayList<>();
		
		List<TEL> homeTelecom = TelecomExtractor.extractHomeTelecom(pid, 13, useMutipleFields);
		
		if (homeTelecom != null && homeTelecom.size() > 0)
			telecom.addAll(homeTelecom);
		
		List<TEL> businessTelecom = TelecomExtractor.extractBusinessTelecom(pid, 14, useMutipleFields);
		
		if (businessTelecom != null && businessTelecom.size() > 0)
			telecom.addAll(businessTelecom);
		
		return telecom;
	}
	
	/**
	 * PID-15, PID-16 and PID-17 each take only the first repetition, as a single code.
	 */
	public static CE extractLanguage(Segment pid) throws HL7Exception {
		return CodeExtractor.extractCode(pid, 15, 0, CE.class);
	}
	
	public static CE extractMaritalStatus(Segment pid) throws HL7Exception {
		return CodeExtractor.extractCode(pid, 16, 0, CE.class);
	}
	
	public static CE extractReligiousAffiliation(Segment pid) throws HL7Exception  {
		return CodeExtractor.extractCode(pid, 17, 0, CE.class);
	}
	
	public static List<II> extractMotherIds(Segment pid) throws HL7Exception {
		return IdentifierExtractor.extractIds(pid, 21, II.class);
	}
	
	public static List<CE> extractEthnicGroup(Segment pid) throws HL7Exception {
		return CodeExtractor.extractCodes(pid, 22, CE.class);
	}
	
	/**
	 * PID-23.1 is passed as the second argument of createAddress, with every other argument null.
	 */
	public static AD extractBirthPlace(Segment pid) throws HL7Exception {
		return AddressCreator.createAddress(null, Terser.get(pid, 23, 0, 1, 1), null, null, null);
	}
	
	/**
	 * "Y" gives true, and any other non-empty value, such as "N" or lower-case "y", gives false.
	 * An empty PID-24.1 gives null rather than false.
	 */
	public static BL extractMultipleBirthIndicator(Segment pid) throws HL7Exception {
		BL bl = null;
		
		if (Terser.get(pid, 24, 0, 1, 1) != null) {
			bl = new BL();
			
			if (Terser.get(pid, 24, 0, 1, 1).equals("Y"))
				bl.setValue(true);
			else
				bl.setValue(false);
		}
		
		return bl;
	}
	
	/**
	 * The PID-25.1 string is stored as the INT value unchanged.
	 */
	public static INT extractBirthOrder(Segment pid) throws HL7Exception {
		INT birthOrder = null;
		
		if (Terser.get(pid, 25, 0, 1, 1) != null) {
			birthOrder = new INT();
			birthOrder.setValue(Terser.get(pid, 25, 0, 1, 1));
		}
		
		return birthOrder;
	}
	
	/**
	 * PID-26 citizenship is built as CD, while PID-28 nationality below is built as CE.
	 */
	public static List<CD> extractCitizenship(Segment pid) throws HL7Exception {
		return CodeExtractor.extractCodes(pid, 26, CD.class);
	}
	
	public static List<CE> extractNationality(Segment pid) throws HL7Exception {
		return CodeExtractor.extractCodes(pid, 28, CE.class);
	}
	
	public static TS extractDeceasedTime(Segment pid) throws HL7Exception {
		TS deceasedTime = null;
		
		if (Terser.get(pid, 29, 0, 1, 1) != null) {
			deceasedTime = new TS();
			deceasedTime.setValue(Terser.get(pid, 29, 0, 1, 1));
		}
		
		return deceasedTime;
	}
	
	/**
	 * Same "Y"-only rule as the multiple birth indicator, applied to PID-30.1.
	 */
	public static BL extractDeceasedIndicator(Segment pid) throws HL7Exception {
		BL deceasedIndicator = null;
		
		if (Terser.get(pid, 30, 0, 1, 1) != null) {
			deceasedIndicator = new BL();
			
			if (Terser.get(pid, 30, 0, 1, 1).equals("Y"))
				deceasedIndicator.setValue(true);
			else
				deceasedIndicator.setValue(false);
		}
		
		return deceasedIndicator;
	}
	
	/**
	 * PID-33.1 becomes the IVLTS value as a plain string.
	 */
	public static IVLTS extractLastUpdateTime(Segment pid) throws HL7Exception {
		IVLTS lastUpdateTime = null;
		
		if (Terser.get(pid, 33, 0, 1, 1) != null) {
			lastUpdateTime = new IVLTS();
			lastUpdateTime.setValue(Terser.get(pid, 33, 0, 1, 1));
		}
		
		return lastUpdateTime;
	}
	
	/**
	 * Uses component 2 of PID-34 as the root of an id; no extension is set.
	 */
	public static II extractLastUpdateFacilityId(Segment pid) throws HL7Exception {
		II ret = null;
		
		if (Terser.get(pid, 34, 0, 2, 1) != null) {
			ret = new II();
			ret.setRoot(Terser.get(pid, 34, 0, 2, 1));
		}
		
		return ret;
	}
}
