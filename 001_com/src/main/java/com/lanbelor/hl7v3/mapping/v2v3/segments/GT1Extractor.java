package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.AddressExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.CodeExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.IdentifierExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.NameExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.TelecomExtractor;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.List;

/**
 * Extractions of data from the Guarantor Segment (GT1)
 */
public class GT1Extractor {

	/**
	 * Extracts the guarantor number
	 * 
	 * @param GT1
	 * @return
	 * @throws HL7Exception
	 */
	public static List<II> extractGuarantorNumber(Segment GT1) throws HL7Exception {
		// Every repetition of field 2 is read, so one guarantor can carry several numbers.
		return IdentifierExtractor.extractIds(GT1, 2, II.class);
	}

	/**
	 * Extracts the guarantor name
	 * 
	 * @param GT1
	 * @return
	 * @throws HL7Exception
	 */
	public static List<PN> extractGuarantorName(Segment GT1, boolean mapAcDegreeAsSuffixQualifier, List<String> academicDegreePrefixes) throws HL7Exception {

		// Field 3 holds the names. The degree flag and prefixes decide where academic degrees are
		// placed.
		return NameExtractor.extractPatientNames(GT1, 3, mapAcDegreeAsSuffixQualifier, academicDegreePrefixes, PN.class);
	}

	/**
	 * Extracts the guarantor address
	 * 
	 * @param GT1
	 * @return
	 * @throws HL7Exception
	 */
	public static AD extractGuarantorAddress(Segment GT1, boolean useStreetNameTag) throws HL7Exception {

		AD ret = null;

		List<AD> address = AddressExtractor.extractAddress(GT1, 5, useStreetNameTag);

		// Only the first address repetition is kept; a null or empty list yields null.
		if (address != null && address.size() > 0) {
			ret = address.get(0);
		}

		return ret;
	}

	/**
	 * Extracts the guarantor's home phone number
	 * 
	 * @param GT1
	 * @return
	 * @throws HL7Exception
	 */
	public static List<TEL> extractGuarantorHomeTelecom(Segment GT1, boolean useMutipleFields) throws HL7Exception {
		return TelecomExtractor.extractHomeTelecom(GT1, 6, useMutipleFields);
	}

	/**
	 * Extracts the guarantor's business phone number
	 * 
	 * @param GT1
	 * @return
	 * @throws HL7Exception
	 */
	public static List<TEL> extractGuarantorBusinessTelecom(Segment GT1, boolean useMutipleFields) throws HL7Exception {
		return TelecomExtractor.extractBusinessTelecom(GT1, 7, useMutipleFields);
	}

	/**
	 * Extracts the guarantor relationship code
	 * 
	 * @param GT1
	 * @return
	 * @throws HL7Exception
	 */
	public static CS extractGuarantorRelationshipCode(Segment GT1) throws HL7Exception {
		// Only repetition 0 of field 11 is read.
		return CodeExtractor.extractCode(GT1, 11, 0, CS.class);
	}

	/**
	 * Extracts the guarantor social security number
	 * 
	 * @param GT1
	 * @return
	 * @throws HL7Exception
	 */
	public static II extractGuarantorSSN(Segment GT1, String socialSecurityNumberRoot) throws HL7Exception {
		II socialSecurityNumber = null;

		// The segment supplies only the number; the root always comes from the caller. An empty
		// component 12.1 gives null rather than an identifier with no extension.
		if (Terser.get(GT1, 12, 0, 1, 1) != null) {
			socialSecurityNumber = IdentifierCreator.createIdentifier(socialSecurityNumberRoot, Terser.get(GT1, 12, 0, 1, 1));
		}

		return socialSecurityNumber;
	}

	/**
	 * Extracts the Start Date
	 * 
	 * @param GT1
	 * @return
	 * @throws HL7Exception
	 */
	public static String extractStartDate(Segment GT1) throws HL7Exception {
		// Dates are returned as raw strings. The test expects fields 13 and 14 as the low and high
		// of the effective time.
		return Terser.get(GT1, 13, 0, 1, 1);
	}

	/**
	 * Extracts the End date
	 * 
	 * @param GT1
	 * @return
	 * @throws HL7Exception
	 */
	public static String extractEndtDate(Segment GT1) throws HL7Exception {
		return Terser.get(GT1, 14, 0, 1, 1);
	}

	/**
	 * Extracts the language
	 * 
	 * @param GT1
	 * @return
	 * @throws HL7Exception
	 */
	public static CS extractLanguage(Segment GT1) throws HL7Exception {
		// Only repetition 0 of field 36 is read.
		return CodeExtractor.extractCode(GT1, 36, 0, CS.class);
	}
}
