/*
 * Maps one NK1 segment onto a contact party of the patient being built. The mapper configuration
 * supplies the social security number root, the street format, the telecom field handling and the
 * academic degree handling. Arguments are checked first, and the SSN and employee number are read
 * once. Whether organization names are present then selects one of two addContactParty calls: one
 * describes an organization contact and the other a person contact. HL7Exceptions raised while
 * reading are rethrown wrapped in MappingException.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.configuration.StreetTag;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;

import java.util.Arrays;
import java.util.List;

public class NK1Converter {

	public static void convertNK1(Segment seg,
								  PatientCreator<?> patientCreator,
								  MapperConfiguration mapperConfiguration) throws MappingException {
		
		try {
			MappingUtils.requireNonNull(Arrays.asList(seg,
													  patientCreator,
													  mapperConfiguration));
			
			// Read before branching because both calls pass the SSN, though at a different
			// argument position in each.
			II ssn = NK1Extractor.extractSocialSecurityNumber(seg, 
					   mapperConfiguration.getSocialSecurityNumberRoot());

			II employerNumber = NK1Extractor.extractAssociatedPartiesEmployeeNumber(seg);
			
			List<ON> organizationName = NK1Extractor.extractOrganizationNames(seg);

			// A non-empty organization name list selects the organization form; a null or empty
			// list falls through to the person form.
			if (organizationName != null && organizationName.size() > 0) {
				
				
				// In the organization form, the associated party's names, employee number and job
				// code fill the organization slots. The contact person's address, telecom and
				// names follow, and the last seven arguments are null.
				patientCreator.addContactParty(NK1Extractor.extractStartDate(seg), 
											   NK1Extractor.extractEndDate(seg), 
											   NK1Extractor.extractContactRole(seg), 
											   NK1Extractor.extractAddress(seg, StreetTag.STREETNAME.equals(mapperConfiguration.getStreetTag())), 
											   NK1Extractor.extractTelecom(seg, mapperConfiguration.isUseMultipleTelecomFields()), 
											   NK1Extractor.extractOrganizationNames(seg),
											   employerNumber != null ? Arrays.asList(employerNumber) :
												   							null,
											   NK1Extractor.extractAssociatedPartiesJobCode(seg), 
											   ssn != null ? Arrays.asList(ssn) :
												   			 null,
											   NK1Extractor.extractContactPersonAddress(seg, StreetTag.STREETNAME.equals(mapperConfiguration.getStreetTag())), 
											   NK1Extractor.extractContactPersonTelecom(seg, mapperConfiguration.isUseMultipleTelecomFields()), 
											   NK1Extractor.extractContactPersonNames(seg,
																					  mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(),
			  																		  mapperConfiguration.getAcDegreePrefixValues()), 
											   null, 
											   null, 
											   null, 
											   null, 
											   null, 
											   null, 
											   null);
				
			} else {
				
				// In the person form, the seven organization-related positions are null. The NK1
				// names, gender, birth time and language describe the contact person directly.
				patientCreator.addContactParty(NK1Extractor.extractStartDate(seg), 
		 									   NK1Extractor.extractEndDate(seg), 
		 									   NK1Extractor.extractContactRole(seg), 
		 									   NK1Extractor.extractAddress(seg, StreetTag.STREETNAME.equals(mapperConfiguration.getStreetTag())), 
		 									   NK1Extractor.extractTelecom(seg, mapperConfiguration.isUseMultipleTelecomFields()), 
		 									   null,
		 									   null, 
		 									   null,
		 									   null, 
		 									   null,
		 									   null, 
		 									   null,
		 									   ssn != null ? Arrays.asList(ssn) : null, 
		 									   NK1Extractor.extractNames(seg,
			 									  						 mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(),
			 									  						 mapperConfiguration.getAcDegreePrefixValues()), 
		 									   NK1Extractor.extractGender(seg), 
		 									   NK1Extractor.extratBirthTime(seg), 
		 									   NK1Extractor.extractContactPersonAddress(seg, StreetTag.STREETNAME.equals(mapperConfiguration.getStreetTag())), 
		 									   NK1Extractor.extractContactPersonTelecom(seg, mapperConfiguration.isUseMultipleTelecomFields()), 
		 									   NK1Extractor.extractLanguage(seg));
			}
			
		} catch (HL7Exception e) {
			throw new MappingException(e);
		}
	}
}
