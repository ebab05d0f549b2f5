/*
 * Maps the identifier, name and demographic fields of an HL7 v2 PID segment onto HL7 v3 patient
 * structures. PIDExtractor pulls each field out of the segment, and the three convertPID overloads
 * decide where each value goes. The first overload only fills the id list of a
 * COCTMT050001UV01Patient. The second fills a GetIdentifiersResponsePatientCreator with ids,
 * names, citizenship, nationality and last update time, and the third drives a PatientCreator
 * through the demographic fields. In each overload PID-3 ids are read first, and the PID-18 and
 * PID-19 values are added only when isDomainInside finds no PID-3 id already under the configured
 * root, so that order must be kept.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.MappingUtils;
import com.lanbelor.hl7v3.mapping.configuration.AsOtherIdDomain;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.configuration.StreetTag;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.NameExtractor;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.GetIdentifiersResponsePatientCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT050001UV01Patient;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.Arrays;
import java.util.List;

/**
 * This class converts the PID segment to HL7v3's ii (id), en (names), administrative gender, birth time, deceased inde,
 * multiple birth ind, multiple birth order.
 */
public class PIDConverter {

	/**
	 * Copies PID-3 ids straight into the patient's id list. It then appends the PID-18 account
	 * number and the PID-19 social security number, each only when it was found and no PID-3 id
	 * already carries the same root. Unlike the creator overloads, it neither filters default id
	 * values nor routes ids to other-id domains.
	 */
	public static void convertPID(Segment seg, COCTMT050001UV01Patient patient, MapperConfiguration mapperConfiguration) throws MappingException {
		try {
			MappingUtils.requireNonNull(Arrays.asList(seg, patient, mapperConfiguration));
			List<II> ids = PIDExtractor.extractPatientIDs(seg);
			
			if(ids != null) 
				patient.getId().addAll(ids);
			
			// The extractor returns null when PID-18.1 is empty or the account number root is not
			// configured, so an unset root adds nothing.
			II accountNumber = PIDExtractor.extractPatientAccountNumber(seg, mapperConfiguration.getAccountNumberRoot());
			
			// Example: if PID-3 already holds an id whose root equals the account number root
			// (compared ignoring case), the PID-18 value is dropped so that domain is not listed
			// twice.
			if (accountNumber != null && !isDomainInside(ids, mapperConfiguration.getAccountNumberRoot())) {
				patient.getId().add(accountNumber);
			}
			
			II socialSecurtiyNumber = PIDExtractor.extractSocialSecurityNumber(seg, mapperConfiguration.getSocialSecurityNumberRoot());
			
			if(socialSecurtiyNumber != null && !isDomainInside(ids, mapperConfiguration.getSocialSecurityNumberRoot())) {
				patient.getId().add(socialSecurtiyNumber);
			}

		} catch (HL7Exception e) {
			// HL7 access errors from the HAPI Terser are rethrown wrapped in MappingException.
			throw new MappingException(e);
		}
	}
	/**
	 * Does nothing unless PID-3 or PID-5 has at least one repetition. Otherwise it routes ids,
	 * adds names except relationship-flagged ones, and adds citizenship, nationality and the
	 * PID-33 last update time. It ends by adding a placeholder name when the person still has
	 * none.
	 */
	public static void convertPID(Segment seg, GetIdentifiersResponsePatientCreator creator, MapperConfiguration mapperConfiguration) throws MappingException {
		try {
			MappingUtils.requireNonNull(Arrays.asList(seg, creator, mapperConfiguration));
			
			// getField returns the repetitions present, so these are the counts of PID-3 ids and
			// PID-5 names in the segment.
			int idsNumber = seg.getField(3).length;
			int namesNumber = seg.getField(5).length;
			
			if (idsNumber > 0 || namesNumber > 0) {
				List<II> ids = PIDExtractor.extractPatientIDs(seg);
				
				if(ids != null) {
					for (II id: ids) {
						// Ids whose extension is one of the configured default values are skipped
						// entirely; an id with no extension is never skipped by this check.
						if (id.getExtension() != null && mapperConfiguration.getDefaultIdValues().contains(id.getExtension())) {
							continue;
						}
						
						// A root configured as another id domain turns the id into an other-id
						// entry carrying that organization's id, name and address, instead of a
						// patient id.
						AsOtherIdDomain asOtherIdDomain = mapperConfiguration.getAsOtherIdDomain(id.getRoot());
						
						if (asOtherIdDomain != null) {
							creator.addPersonOtherIDs(id, asOtherIdDomain.getOrganizationId(), 
									asOtherIdDomain.getOrganizationName(), asOtherIdDomain.getOrganizationAddress());
							
							continue;
						}
						
						creator.addPatientId(id);
					}
				}
						
				// Extract a second set of identifiers from PID-18 (Patient Account Number) if it matches with the configuration's 
				// accountNumberRoot field
				
				if (mapperConfiguration.getAccountNumberRoot() != null && !isDomainInside(ids, mapperConfiguration.getAccountNumberRoot())) {
					II accountNumber = PIDExtractor.extractPatientAccountNumber(seg, mapperConfiguration.getAccountNumberRoot());
					
					// Unlike the first overload, the account number also needs a non-null
					// extension that is not a default value. It then goes through the same
					// other-id lookup, keyed by the account number root; PID-19 below follows the
					// same rule with its own root.
					if (accountNumber != null && accountNumber.getExtension() != null && !mapperConfiguration.getDefaultIdValues().contains(accountNumber.getExtension())) {
						AsOtherIdDomain asOtherIdDomain = mapperConfiguration.getAsOtherIdDomain(mapperConfiguration.getAccountNumberRoot());
						
						if (asOtherIdDomain != null) {
							creator.addPersonOtherIDs(accountNumber, asOtherIdDomain.getOrganizationId(), 
									asOtherIdDomain.getOrganizationName(), asOtherIdDomain.getOrganizationAddress());
						}
						else {
							creator.addPatientId(accountNumber);
						}
					}
					
				}
		
				// Extract a third set of indentifiers from PID-19 (Social Security Number) if it matches with the configuration's
				// socialSecurityNumberRoot field
				
				if (mapperConfiguration.getSocialSecurityNumberRoot() != null && !isDomainInside(ids, mapperConfiguration.getSocialSecurityNumberRoot())) {
					II socialSecurtiyNumber = PIDExtractor.extractSocialSecurityNumber(seg, mapperConfiguration.getSocialSecurityNumberRoot());
					
					if(socialSecurtiyNumber != null && socialSecurtiyNumber.getExtension() != null && !mapperConfiguration.getDefaultIdValues().contains(socialSecurtiyNumber.getExtension())) {
						AsOtherIdDomain asOtherIdDomain = mapperConfiguration.getAsOtherIdDomain(mapperConfiguration.getSocialSecurityNumberRoot());
						
						if (asOtherIdDomain != null) {
							creator.addPersonOtherIDs(socialSecurtiyNumber, asOtherIdDomain.getOrganizationId(), 
									asOtherIdDomain.getOrganizationName(), asOtherIdDomain.getOrganizationAddress());
						}
						else {
							creator.addPatientId(socialSecurtiyNumber);
						}
					}
				}
				
				// Exclude empty name
				if (namesNumber > 0 && (namesNumber != 2 || Terser.get(seg, 5, 0, 1, 1) != null || Terser.get(seg, 5, 0, 2, 1) != null 
						|| Terser.get(seg, 5, 0, 3, 1) != null || Terser.get(seg, 5, 0, 4, 1) != null
						|| Terser.get(seg, 5, 0, 5, 1) != null || Terser.get(seg, 5, 1, 1, 1) != null 
						|| Terser.get(seg, 5, 1, 2, 1) != null || Terser.get(seg, 5, 1, 3, 1) != null 
						|| Terser.get(seg, 5, 1, 4, 1) != null || Terser.get(seg, 5, 1, 5, 1) != null 
						|| !"S".equals(Terser.get(seg, 5, 1, 7, 1))) ) {

					// The condition above treats PID-5 as empty only when it has exactly two
					// repetitions, components 1 to 5 of both are empty, and component 7 of the
					// second is "S"; for example, a PID-5 of "~^^^^^^S" adds no names. Inside the
					// loop, a name is added unless relationship mapping is enabled and component
					// 9.1 is set with 9.3 equal to RoleCode ignoring case; such names are dropped
					// here, not stored as relationship names.
					for (int i = 0; i < namesNumber; i++) {
						if (!mapperConfiguration.isPersonalRelationshipNameMappingEnabled() || Terser.get(seg, 5, i, 9, 1) == null 
								|| Terser.get(seg, 5, i, 9, 3) == null || !"RoleCode".equalsIgnoreCase(Terser.get(seg, 5, i, 9, 3))) {
							creator.addPersonName(NameExtractor.extractPatientName(seg, 5, i, 
									mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues(), PN.class));
						}
					}
				}
				
				// PID-26 citizenship codes arrive as CD and are turned into CE before being added,
				// while PID-28 nationality codes are added as memberships of kind NAT.
				List<CD> citizenshipCodes = PIDExtractor.extractCitizenship(seg);
				
				if(citizenshipCodes != null)
					citizenshipCodes.forEach(x -> creator.addPersonCitizenship(CodeCreator.createCode(x, CE.class)));
				
				List<CE> nationalityCodes = PIDExtractor.extractNationality(seg);
				if(nationalityCodes != null)
					nationalityCodes.forEach(x ->  creator.addPersonMembership(x, "NAT"));
				
				
				// Last Update Time
				creator.setPatientLastUpdateTime(Terser.get(seg, 33, 0, 1, 1));
				
				// The PID-33.1 last update time above is passed as a raw string. When no name
				// reached the patient person, because PID-5 was empty or every repetition was
				// relationship-flagged, a PN with null flavor NA is added so the name list is not
				// left empty.
				if(creator.getPatient().getPatientPerson().getValue().getName().size() == 0) {
					PN name = new PN();
					name.getNullFlavor().add("NA");
					
					creator.addPersonName(name);
				}
			}
		} catch (HL7Exception e) {
			throw new MappingException(e);
		}
	}
	
	/**
	 * Full mapping onto a PatientCreator. Ids follow the same default-value and other-domain rules
	 * as the response overload, but without first checking that PID-3 or PID-5 is present. Names,
	 * aliases, mother data and the remaining PID fields are then handed to the creator, mostly in
	 * field order.
	 */
	public static void convertPID(Segment seg, PatientCreator<?> creator, MapperConfiguration mapperConfiguration) throws MappingException {
		try {
			MappingUtils.requireNonNull(Arrays.asList(seg, creator, mapperConfiguration));

			List<II> ids = PIDExtractor.extractPatientIDs(seg);
			
			if(ids != null) {
				for (II id: ids) {
				
					if (id.getExtension() != null && mapperConfiguration.getDefaultIdValues().contains(id.getExtension())) {
						continue;
					}
					
					AsOtherIdDomain asOtherIdDomain = mapperConfiguration.getAsOtherIdDomain(id.getRoot());
					
					if (asOtherIdDomain != null) {
						creator.addPersonOtherIDs(id, asOtherIdDomain.getOrganizationId(), 
								asOtherIdDomain.getOrganizationName(), asOtherIdDomain.getOrganizationAddress());
						
					}
					else {
						creator.addPatientId(id);
					}
				}
			}
			
			// Extract a second set of identifiers from PID-18 (Patient Account Number) if it matches with the configuration's 
			// accountNumberRoot field
			
			if (mapperConfiguration.getAccountNumberRoot() != null && !isDomainInside(ids, mapperConfiguration.getAccountNumberRoot())) {
				II accountNumber = PIDExtractor.extractPatientAccountNumber(seg, mapperConfiguration.getAccountNumberRoot());
				if (accountNumber != null && accountNumber.getExtension() != null && !mapperConfiguration.getDefaultIdValues().contains(accountNumber.getExtension())) {
					AsOtherIdDomain asOtherIdDomain = mapperConfiguration.getAsOtherIdDomain(mapperConfiguration.getAccountNumberRoot());
					
					if (asOtherIdDomain != null) {
						creator.addPersonOtherIDs(accountNumber, asOtherIdDomain.getOrganizationId(), 
								asOtherIdDomain.getOrganizationName(), asOtherIdDomain.getOrganizationAddress());
					}
					else {
						creator.addPatientId(accountNumber);
					}
				}
			}
			
			// Extract a third set of indentifiers from PID-19 (Social Security Number) if it matches with the configuration's
			// socialSecurityNumberRoot field
			
			if (mapperConfiguration.getSocialSecurityNumberRoot() != null && !isDomainInside(ids, mapperConfiguration.getSocialSecurityNumberRoot())) {
				II socialSecurtiyNumber = PIDExtractor.extractSocialSecurityNumber(seg, mapperConfiguration.getSocialSecurityNumberRoot());
				if(socialSecurtiyNumber != null && socialSecurtiyNumber.getExtension() != null && !mapperConfiguration.getDefaultIdValues().contains(socialSecurtiyNumber.getExtension())) {
					AsOtherIdDomain asOtherIdDomain = mapperConfiguration.getAsOtherIdDomain(mapperConfiguration.getSocialSecurityNumberRoot());
					
					if (asOtherIdDomain != null) {
						creator.addPersonOtherIDs(socialSecurtiyNumber, asOtherIdDomain.getOrganizationId(), 
								asOtherIdDomain.getOrganizationName(), asOtherIdDomain.getOrganizationAddress());
					}
					else {
						creator.addPatientId(socialSecurtiyNumber);
					}
				}
			}

			// Each PID-5 repetition goes to one place. With relationship mapping enabled, a
			// repetition whose 9.1 is set and 9.3 equals RoleCode ignoring case becomes a personal
			// relationship name under the code in 9.1, built as EN. Every other repetition becomes
			// a person name built as PN, and null results from NameExtractor are skipped.
			for (int i = 0; i < seg.getField(5).length; i++ ) {
				if (mapperConfiguration.isPersonalRelationshipNameMappingEnabled() && Terser.get(seg, 5, i, 9, 1) != null
						&& Terser.get(seg, 5, i, 9, 3) != null 
						&& "RoleCode".equalsIgnoreCase(Terser.get(seg, 5, i, 9, 3))) {
					
					EN name = NameExtractor.extractPatientName(seg, 5, i, 
							mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues(), EN.class);
					
					if (name != null) {
						creator.addPersonPersonalRelationshipName(name, Terser.get(seg, 5, i, 9, 1));
					}
				}
				else {
					PN name = NameExtractor.extractPatientName(seg, 5, i, 
												mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues(), PN.class);
				
					if (name != null) {
						creator.addPersonName(name);
					}
				}
			}
			
			// Aliases from PID-9 are added as further person names, marked with use A by the
			// extractor, and only when alias mapping is enabled.
			if (mapperConfiguration.isPatientAliasMappingEnabled()) {
				List<PN> alias = PIDExtractor.extractPatientAlias(seg, mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), 
																			mapperConfiguration.getAcDegreePrefixValues());
				
				for (PN al : alias) {
					creator.addPersonName(al);
				}
			}
			
			// PID-21 ids and PID-6 maiden names are attached to the mother, not to the patient.
			List<II> motherIds = PIDExtractor.extractMotherIds(seg);
			for (II id : motherIds) {
				creator.addPersonMotherId(id);
			}
			
			List<EN> motherMaidenNames = PIDExtractor.extractMothersMaidenName(seg, 
																				mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), 
																				mapperConfiguration.getAcDegreePrefixValues());
			
			for (EN name : motherMaidenNames) {
				creator.addPersonMotherName(name);
			}
			
			creator.setPersonBirthTime(PIDExtractor.extratBirthTime(seg));
			creator.setPersonAdministrativeGender(PIDExtractor.extractGender(seg));
			
			List<CE> races = PIDExtractor.extractRace(seg);
			for (CE race : races) {
				creator.addPersonRace(race);
			}
			
			// The address extractor gets true only when the configured street tag is STREETNAME;
			// any other or null setting passes false.
			List<AD> addresses = PIDExtractor.extractAddress(seg, StreetTag.STREETNAME.equals(mapperConfiguration.getStreetTag()));
			for (AD address : addresses) {
				creator.addPersonAddress(address);
			}
				
			// Home (PID-13) and business (PID-14) entries arrive as one list, home first.
			List<TEL> telecom = PIDExtractor.extractTelecom(seg, mapperConfiguration.isUseMultipleTelecomFields());
			for (TEL tel : telecom) {
				creator.addPersonTelecom(tel);
			}
			
			CE languageCode = PIDExtractor.extractLanguage(seg);
			
			if (languageCode != null) {
				creator.addPersonLanguage(languageCode);
			}
			
			creator.setPersonMaritalStatus(PIDExtractor.extractMaritalStatus(seg));
			creator.setPersonReligion(PIDExtractor.extractReligiousAffiliation(seg));
			
			List<CE> ethnicCodes = PIDExtractor.extractEthnicGroup(seg);
			for (CE ethnicCode : ethnicCodes) {
				creator.addPersonEthnicGroup(ethnicCode);
			}
			
			// These values, like the single-valued setters above, are passed even when the
			// extractor found the field empty and returned null.
			creator.addPersonBirthPlace(PIDExtractor.extractBirthPlace(seg));
			creator.setPersonMultipleBirthInd(PIDExtractor.extractMultipleBirthIndicator(seg));
			creator.setPersonMultipleBirthOrder(PIDExtractor.extractBirthOrder(seg));
			
			List<CD> citizenshipCodes = PIDExtractor.extractCitizenship(seg);
			
			for (CD citizenshipCode : citizenshipCodes) {
				creator.addPersonCitizenship(citizenshipCode);
			}
			
			List<CE> nationalityCodes = PIDExtractor.extractNationality(seg);
			
			for (CE nationalityCode : nationalityCodes) {
				creator.addPersonMembership(nationalityCode, "NAT");
			}
			
			// Here the last update time is an IVLTS built from PID-33.1, unlike the raw string the
			// response overload passes.
			creator.setPersonDeceasedInd(PIDExtractor.extractDeceasedIndicator(seg));
			creator.setPersonDeceasedTime(PIDExtractor.extractDeceasedTime(seg));
			creator.setPatientLastUpdateTime(PIDExtractor.extractLastUpdateTime(seg));
		} catch (HL7Exception e ) {
			throw new MappingException(e);
		}
	}
	
	/**
	 * Returns true when some non-null id has a root equal to domain ignoring case; for example,
	 * domain "1.2.3" matches an id rooted "1.2.3". A null list or null domain yields false, so
	 * PID-18 and PID-19 values are then added whenever present.
	 */
	private static boolean isDomainInside(List<? extends II> ids, String domain) {
		boolean ret = false;
		
		if(ids != null && domain != null) {
			ret = ids.stream().filter(x -> x != null && domain.equalsIgnoreCase(x.getRoot())).count() > 0;
		}
		
		return ret;
	}
}
