/*
 * Maps an HL7 v2 GT1 segment to one guarantor on a patient creator. GT1Extractor reads each field.
 * The mapper configuration supplies the SSN root, whether several telecom fields are read, how the
 * address street is tagged and how academic degrees in names are mapped. All values go into a
 * single addGuarantor call.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.configuration.StreetTag;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.Arrays;
import java.util.List;

/**
 * Converter of the Guarantor Segment (GT1) to the patient.guarantorRole
 * Element
 */
public class GT1Converter {

	/**
	 * Converts the data from the GT1 segment to the creator
	 * 
	 * @param seg
	 * @param patientCreator
	 * @throws MappingException
	 */
	public static void convertGT1(Segment seg, PatientCreator<?> patientCreator, MapperConfiguration mapperConfiguration) throws MappingException {
		try {
			MappingUtils.requireNonNull(Arrays.asList(seg, patientCreator, mapperConfiguration));

			// extract and add the guarantor with all of the data
			CS languageCode = GT1Extractor.extractLanguage(seg);
			// This is null when GT1-12 component 1 is empty. Otherwise it is an identifier under
			// the configured root, later passed as a one-element list.
			II personSSN = GT1Extractor.extractGuarantorSSN(seg, mapperConfiguration.getSocialSecurityNumberRoot());
			// Several numbers may come back, but only the first is passed on; a null or empty list
			// gives a null telecom.
			List<TEL> homeTelecom = GT1Extractor.extractGuarantorHomeTelecom(seg, mapperConfiguration.isUseMultipleTelecomFields());
			// Arguments in order: GT1-2 ids, the first GT1-5 address (street names tagged only
			// when the configured tag is STREETNAME), home telecom, GT1-13 and GT1-14 dates, SSN,
			// GT1-3 names, GT1-36 language, GT1-11 relationship.
			patientCreator.addGuarantor(GT1Extractor.extractGuarantorNumber(seg),
					GT1Extractor.extractGuarantorAddress(seg, StreetTag.STREETNAME.equals(mapperConfiguration.getStreetTag())),
					(homeTelecom != null && homeTelecom.size() > 0) ? homeTelecom.get(0) : null, GT1Extractor.extractStartDate(seg), GT1Extractor.extractEndtDate(seg),
					personSSN != null ? Arrays.asList(personSSN) : null, GT1Extractor.extractGuarantorName(seg, mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues()), languageCode != null ? Arrays.asList(languageCode) : null,
					GT1Extractor.extractGuarantorRelationshipCode(seg));

		} catch (HL7Exception e) {
			throw new MappingException(e);
		}
	}
}
