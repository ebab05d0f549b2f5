/*
 * Reads each part of the v3 patient through PatientExtractor and copies it onto a new DSTU3
 * Patient in one pass, keeping no state between calls. Identifiers are filtered by the configured
 * domains, names and addresses are copied by index, and HL7 timestamps go through
 * CommonTS.fromHl7TSFormat.
 */
package com.lanbelor.fhir.mapping.dstu3;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7FhirMapperConfiguration;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.ArrayList;
import java.util.List;

import org.hl7.fhir.dstu3.model.BooleanType;
import org.hl7.fhir.dstu3.model.DateTimeType;
import org.hl7.fhir.dstu3.model.Enumerations.AdministrativeGender;
import org.hl7.fhir.dstu3.model.HumanName;

/**
 * Maps an HL7 v3 patient to a FHIR DSTU3 Patient resource: the identifiers of the configured source
 * domains (system urn:oid:root; the first one gives the resource id that update and delete
 * address), names, gender, birth date, deceased and addresses.
 */
public class PatientMapper {

	public static org.hl7.fhir.dstu3.model.Patient convertV3Patient(Patient patient, HL7FhirMapperConfiguration configuration) throws Exception {
		org.hl7.fhir.dstu3.model.Patient ret = new org.hl7.fhir.dstu3.model.Patient();

		// With no configuration, or no source domains, the list stays empty and the filter below
		// lets every identifier through.
		List<String> domains = new ArrayList<String>();
		if (configuration != null && configuration.getSourceDomains() != null) {
			for (IdentityDomain domain : configuration.getSourceDomains()) {
				domains.add(domain.getDomainID());
			}
		}
		for (II id : patient.getId()) {
			// An id needs both root and extension. For example, with domains [A], an id with root
			// B is skipped, while with no domains it would be kept.
			if (id != null && id.getRoot() != null && id.getExtension() != null && (domains.isEmpty() || domains.contains(id.getRoot()))) {
				// The identifier list is still empty only for the first kept id, so that id alone
				// becomes the resource id.
				if (ret.getIdentifier().isEmpty()) {
					ret.setId(id.getExtension());
				}
				ret.addIdentifier().setSystem("urn:oid:" + id.getRoot()).setValue(id.getExtension());
			}
		}

		for (int i = 0; i < PatientExtractor.countPatientNames(patient); i++) {
			EntityName name = PatientExtractor.extractPatientName(patient, i);
			if (name != null) {
				HumanName humanName = ret.addName();
				// A use that contains "L" marks the name official; any other use leaves the FHIR
				// use unset.
				if (name.getUse() != null && name.getUse().contains("L")) {
					humanName.setUse(HumanName.NameUse.OFFICIAL);
				}
				for (EntityNamePart family : name.getFamily()) {
					// Several family parts are joined with single spaces, so parts "A" and "B"
					// give the family "A B".
					humanName.setFamily(humanName.hasFamily() ? humanName.getFamily() + " " + family.getValue() : family.getValue());
				}
				name.getGiven().forEach(given -> humanName.addGiven(given.getValue()));
				name.getPrefix().forEach(prefix -> humanName.addPrefix(prefix.getValue()));
				name.getSuffix().forEach(suffix -> humanName.addSuffix(suffix.getValue()));
			}
		}

		String gender = PatientExtractor.extractAdministrativeGenderCode(patient);
		if (gender != null) {
			// M, F and UN are compared ignoring case. Any other code, "UNK" for example, becomes
			// OTHER.
			ret.setGender("M".equalsIgnoreCase(gender) ? AdministrativeGender.MALE
					: "F".equalsIgnoreCase(gender) ? AdministrativeGender.FEMALE
					: "UN".equalsIgnoreCase(gender) ? AdministrativeGender.UNKNOWN : AdministrativeGender.OTHER);
		}
		String birthTime = PatientExtractor.extractHL7BirthTime(patient);
		if (birthTime != null) {
			ret.setBirthDate(CommonTS.fromHl7TSFormat(birthTime));
		}
		String deceasedTime = PatientExtractor.extractHL7DeceasedTime(patient);
		// A deceased time wins over the indicator; the boolean is used only when no time is given.
		if (deceasedTime != null) {
			ret.setDeceased(new DateTimeType(CommonTS.fromHl7TSFormat(deceasedTime)));
		} else if (PatientExtractor.extractDeceasedInd(patient) != null) {
			ret.setDeceased(new BooleanType(PatientExtractor.extractDeceasedInd(patient)));
		}

		for (int i = 0; i < PatientExtractor.countAddresses(patient); i++) {
			Address address = PatientExtractor.extractPatientAddress(patient, i);
			if (address != null) {
				org.hl7.fhir.dstu3.model.Address fhirAddress = ret.addAddress();
				// Lines keep their order. City, state, postal code and country are copied as they
				// are, nulls included.
				address.getStreetAddressLineList().forEach(line -> fhirAddress.addLine(line));
				fhirAddress.setCity(address.getCity()).setState(address.getState()).setPostalCode(address.getPostalCode()).setCountry(address.getCountry());
			}
		}
		return ret;
	}
}
