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
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds one static reader per IN1 field. Every reader looks only at the segment passed in and
 * keeps no state.
 */
public class IN1Extractor {

	/**
	 * Used for setting the 'priorityNumber' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return 'integer' value of IN1-1 field
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 * @throws NumberFormatException when IN1-1 is not a valid integer
	 */
	public static Integer extractSetId(Segment IN1) throws NumberFormatException, HL7Exception {
		// The result is null when IN1-1 is empty. A non-numeric value such as "A" throws
		// NumberFormatException, which convertIN1 wraps.
		Integer ret = null;
		if (Terser.get(IN1, 1, 0, 1, 1) != null)
			ret =  Integer.parseInt(Terser.get(IN1, 1, 0, 1, 1));
		return ret;
	}

	/**
	 * Used for setting the 'InsurancePlanID' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return list of extracted IIs or null
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static List<II> extractInsurancePlanId(Segment IN1) throws HL7Exception {
		// IN1-2 is read as coded values. Each code becomes an identifier whose root is the code
		// system and whose extension is the code.
		List<CD> codes = CodeExtractor.extractCodes(IN1, 2, CD.class);
		List<II> ret = null;
		// Null means no codes were found. A non-null but empty list means codes were found but
		// none produced an identifier.
		if (codes!=null){
			ret = new ArrayList<>();
			for (CD code : codes){
				// Entries for which no identifier is created are dropped instead of being stored
				// as null.
				CommandUtils.addIfNotNull(ret, IdentifierCreator.createIdentifier(code.getCodeSystem(), code.getCode()));
			}
		}
		return ret;
	}

	/**
	 * Used for setting the 'insuranceCompanyId' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return list of extracted IIs or null
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static List<II> extractInsuranceCompanyId(Segment IN1) throws HL7Exception {
		return IdentifierExtractor.extractIds(IN1, 3, II.class);
	}

	/**
	 * Used for setting the 'insuranceCompanyName' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return list of extracted ON or null
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static List<ON> extractInsuranceCompanyName(Segment IN1) throws HL7Exception {
		// IN1-4 and IN1-11 share this organization-name reader.
		return NameExtractor.extractOrganizationNames(IN1, 4);
	}

	/**
	 * Used for setting the 'insuranceCompanyAddress' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @param useStreetNameTag determines which tag will be used for street name
	 *                         (streetName or streetNameBase)
	 * @return list of extracted ADs or null
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static List<AD> extractInsuranceCompanyAddress(Segment IN1, boolean useStreetNameTag) throws HL7Exception {
		return AddressExtractor.extractAddress(IN1, 5, useStreetNameTag);
	}

	/**
	 * Used for setting the 'insuranceCompanyContactPersonName' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @param mapAcDegreeAsSuffixQualifier Indicates if academic degree should be mapped as suffix
	 *                                     with qualifier, or just as academic degree suffix
	 * @param academicDegreePrefixes list of academic degrees that should be added to prefix as well as
	 *                               to suffix
	 * @return list of extracted ENs or null
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static List<EN> extractInsuranceCompanyContactPersonName(Segment IN1, boolean mapAcDegreeAsSuffixQualifier, List<String> academicDegreePrefixes) throws HL7Exception {
		// This uses the same person-name reader as the insured's name in IN1-16, but yields EN
		// instead of PN.
		return NameExtractor.extractPatientNames(IN1, 6, mapAcDegreeAsSuffixQualifier, academicDegreePrefixes, EN.class);
	}

	/**
	 * Used for setting the 'insuranceCompanyContactPersonTelecom' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @param useMutipleFields determines whether a single telecom field or separate telecom
	 * 			fields are used
	 * @return list of extracted TELs or null
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static List<TEL> extractInsuranceCompanyContactPersonTelecom(Segment IN1, boolean useMutipleFields) throws HL7Exception {
		return TelecomExtractor.extractBusinessTelecom(IN1, 7, useMutipleFields);
	}

	/**
	 * Used for setting the 'groupNumber' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return list of extracted IIs or null
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static List<II> extractGroupNumber(Segment IN1) throws HL7Exception {
		// Only IN1-8.1 of the first repetition is used, and it becomes an identifier without a
		// root. Null is returned when that component is empty.
		List<II> ret = null;
		// Arrays.asList returns a fixed-size list, so callers cannot add to it.
		if (Terser.get(IN1, 8, 0, 1, 1) != null)
			ret = Arrays.asList(IdentifierCreator.createIdentifier(null, Terser.get(IN1, 8, 0, 1, 1)));
		return ret;
	}

	/**
	 * Used for setting the 'groupName' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return group name string
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static String extractGroupName(Segment IN1) throws HL7Exception {
		// The raw component is returned, or null when empty. No trimming or validation is done.
		return Terser.get(IN1, 9, 0, 1, 1);
	}

	/**
	 * Used for setting the 'groupEmpID' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return list of extracted IIs or null
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static List<II> extractGroupEmpID(Segment IN1) throws HL7Exception {
		return IdentifierExtractor.extractIds(IN1, 10, II.class);
	}

	/**
	 * Used for setting the 'groupEmpName' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return list of extracted ON or null
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static List<ON> extractGroupEmpName(Segment IN1) throws HL7Exception {
		return NameExtractor.extractOrganizationNames(IN1, 11);
	}

	/**
	 * Used for setting the 'effectiveTime.low' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return string value of IN1-12 field
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static String extractPlanEffectiveDate(Segment IN1) throws HL7Exception {
		// The date string is returned unparsed, so malformed dates reach the model unchanged.
		return Terser.get(IN1, 12, 0, 1, 1);
	}

	/**
	 * Used for setting the 'effectiveTime.high' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return string value of IN1-13 field
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static String extractPlanExpirationDate(Segment IN1) throws HL7Exception {
		return Terser.get(IN1, 13, 0, 1, 1);
	}

	/**
	 * Used for setting the 'code' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return code from field with path 'IN1-15'
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static CD extractPlanType(Segment IN1) throws HL7Exception {
		// Only the first component of IN1-15 is used, and the other components are ignored.
		return CodeCreator.createCode(Terser.get(IN1, 15, 0, 1, 1));
	}

	/**
	 * Used for setting the 'name' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @param mapAcDegreeAsSuffixQualifier Indicates if academic degree should be mapped as suffix
	 *                                     with qualifier, or just as academic degree suffix
	 * @param academicDegreePrefixes list of academic degrees that should be added to prefix as well as
	 *                               to suffix
	 * @return list of extracted PNs or null
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static List<PN> extractEnsuredsName(Segment IN1, boolean mapAcDegreeAsSuffixQualifier, List<String> academicDegreePrefixes) throws HL7Exception {
		return NameExtractor.extractPatientNames(IN1, 16, mapAcDegreeAsSuffixQualifier, academicDegreePrefixes, PN.class);
	}

	/**
	 * Used for setting the 'relationshipToPatient' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return code from field with path 'IN1-17'
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static CD extractEnsuredsRelationshipToPatient(Segment IN1) throws HL7Exception {
		// Only the first component of IN1-17 is used.
		return CodeCreator.createCode(Terser.get(IN1, 17, 0, 1, 1));
	}

	/**
	 * Used for setting the 'birthTime' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return string value of IN1-18 field
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static String extractEnsuredsBirthTime(Segment IN1) throws HL7Exception {
		// The birth time string is passed through unparsed.
		return Terser.get(IN1, 18, 0, 1, 1);
	}

	/**
	 * Used for setting the 'address' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @param useStreetNameTag determines which tag will be used for street name
	 *                         (streetName or streetNameBase)
	 * @return list of ADs extracted from IN1-19 or null
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static List<AD> extractEnsuredsAddress(Segment IN1, boolean useStreetNameTag) throws HL7Exception {
		return AddressExtractor.extractAddress(IN1, 19, useStreetNameTag);
	}

	/**
	 * Used for setting the 'policyNumber' attribute of the data model.
	 *
	 * @param IN1 An HL7 Segment
	 * @return code from field with path 'IN1-36'
	 * @throws HL7Exception when it can't retrieve the input from the given path
	 */
	public static CD extractPolicyNumber(Segment IN1) throws HL7Exception {
		// Only IN1-36.1 is used, and the policy number is modelled as a code rather than an
		// identifier.
		return CodeCreator.createCode(Terser.get(IN1, 36, 0, 1, 1));
	}
}
