package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.configuration.StreetTag;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;

import java.util.Arrays;

/**
 * Maps one IN1 segment onto a single covered party of the given creator. It is stateless, so it
 * can be shared across threads as long as the creator is not.
 */
public class IN1Converter {


	/**
	 * This method adds insurance data to a patientCreator from a HL7 ADT message IN1 segment.
	 *
	 * @param IN1 An HL7 Segment
	 * @param patientCreator A PatientCreator to store insurance data in
	 * @param mapperConfiguration configuration controlling street tag, telecom and name mapping
	 * @throws MappingException Exception occurred during request transformation/mapping process
	 */
	public static void convertIN1(Segment IN1, PatientCreator<?> patientCreator, MapperConfiguration mapperConfiguration) throws MappingException {
		// Only HL7Exception and NumberFormatException (a non-numeric IN1-1) are wrapped. Other
		// runtime exceptions, including the IllegalArgumentException for null arguments, pass
		// through unchanged.
		try {
			// The arguments below follow the parameter order of addCoveredParty, not IN1 field
			// order, so sorting them by field number would assign values to the wrong attributes.
			MappingUtils.requireNonNull(Arrays.asList(new Object[]{IN1, patientCreator, mapperConfiguration}));
			//IN1 - INSURANCE
			patientCreator.addCoveredParty(
					// IN1-1
					IN1Extractor.extractSetId(IN1),
					// IN1-2
					IN1Extractor.extractInsurancePlanId(IN1),
					// IN1-15
					IN1Extractor.extractPlanType(IN1),
					// IN1-36
					IN1Extractor.extractPolicyNumber(IN1),
					// IN1-3
					IN1Extractor.extractInsuranceCompanyId(IN1),
					// IN1-4
					IN1Extractor.extractInsuranceCompanyName(IN1),
					// IN1-5
					IN1Extractor.extractInsuranceCompanyAddress(IN1, StreetTag.STREETNAME.equals(mapperConfiguration.getStreetTag())),
					// IN1-7
					IN1Extractor.extractInsuranceCompanyContactPersonTelecom(IN1, mapperConfiguration.isUseMultipleTelecomFields()),
					// IN1-6
					IN1Extractor.extractInsuranceCompanyContactPersonName(IN1,mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(),mapperConfiguration.getAcDegreePrefixValues()),
					// IN1-8
					IN1Extractor.extractGroupNumber(IN1),
					// IN1-9
					IN1Extractor.extractGroupName(IN1),
					// IN1-12
					IN1Extractor.extractPlanEffectiveDate(IN1),
					// IN1-13
					IN1Extractor.extractPlanExpirationDate(IN1),
					// IN1-16
					IN1Extractor.extractEnsuredsName(IN1, mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues()),
					// IN1-19
					IN1Extractor.extractEnsuredsAddress(IN1, StreetTag.STREETNAME.equals(mapperConfiguration.getStreetTag())),
					// IN1-18
					IN1Extractor.extractEnsuredsBirthTime(IN1),
					// IN1-17
					IN1Extractor.extractEnsuredsRelationshipToPatient(IN1),
					// IN1-10
					IN1Extractor.extractGroupEmpID(IN1),
					// IN1-11
					IN1Extractor.extractGroupEmpName(IN1));
		} catch (HL7Exception | NumberFormatException e) {
			// Java evaluates every argument before addCoveredParty runs, so a failing field leaves
			// the creator without a partial covered party.
			throw new MappingException(e);
		}
	}
}
