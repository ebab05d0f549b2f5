package com.lanbelor.matching;

import static org.junit.Assert.assertEquals;

import com.lanbelor.fhir.mapping.dstu3.PatientMapper;
import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ObjectFactory;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Person;
import com.lanbelor.hl7v3.ws.common.TS;

import java.util.Arrays;

import org.hl7.fhir.dstu3.model.Enumerations.AdministrativeGender;
import org.hl7.fhir.dstu3.model.Patient;
import org.junit.Test;

/**
 * An HL7 v3 patient as a FHIR DSTU3 Patient for the FHIR notification receivers: only the
 * identifiers of the configured source domains, the first giving the resource id.
 */
public class PatientMapperTest {

	@Test
	public void v3PatientBecomesFhirPatient() throws Exception {
		ObjectFactory factory = new ObjectFactory();
		PRPAMT201301UV02Patient patient = new PRPAMT201301UV02Patient();
		// The unconfigured id comes first, so the assertions show the resource id comes from the
		// first configured id, not the first id of the patient.
		patient.getId().add(id("1.2.3.999", "OTHER-1"));
		patient.getId().add(id("1.2.3.100", "A1"));
		PRPAMT201301UV02Person person = new PRPAMT201301UV02Person();
		PN name = new PN();
		EnFamily family = new EnFamily();
		family.setValue("Rossi");
		name.getContent().add(factory.createENFamily(family));
		EnGiven given = new EnGiven();
		given.setValue("Mario");
		name.getContent().add(factory.createENGiven(given));
		person.getName().add(name);
		TS birth = new TS();
		// 19700102 is expected back as the FHIR date 1970-01-02.
		birth.setValue("19700102");
		person.setBirthTime(birth);
		CE sex = new CE();
		// The code "F" is expected as AdministrativeGender.FEMALE.
		sex.setCode("F");
		person.setAdministrativeGenderCode(sex);
		AD address = new AD();
		AdxpCity city = new AdxpCity();
		city.setValue("Roma");
		address.getContent().add(factory.createADCity(city));
		person.getAddr().add(address);
		patient.setPatientPerson(factory.createPRPAMT201301UV02PatientPatientPerson(person));
		// The anonymous class compiles only because these two are the interface's only abstract
		// methods.
		IdentityDomain source = new IdentityDomain() {
			public String getSourceID() { return "SourceA"; }
			public String getDomainID() { return "1.2.3.100"; }
		};

		// The domains go in as a lambda that produces the list, not as the list itself.
		Patient fhir = PatientMapper.convertV3Patient(patient, () -> Arrays.asList(source));

		assertEquals("A1", fhir.getIdElement().getIdPart());
		assertEquals(1, fhir.getIdentifier().size());
		assertEquals("urn:oid:1.2.3.100", fhir.getIdentifier().get(0).getSystem());
		assertEquals("Rossi", fhir.getName().get(0).getFamily());
		assertEquals("Mario", fhir.getName().get(0).getGiven().get(0).getValue());
		assertEquals(AdministrativeGender.FEMALE, fhir.getGender());
		assertEquals("1970-01-02", fhir.getBirthDateElement().getValueAsString());
		assertEquals("Roma", fhir.getAddress().get(0).getCity());
	}

	private static II id(String root, String extension) {
		II id = new II();
		id.setRoot(root);
		id.setExtension(extension);
		return id;
	}
}
