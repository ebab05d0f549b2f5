/*
 * Integration test of EncounterPersistence on an entity manager from PostgresTestSupport. It
 * builds an encounter with one id, a code, a status and a subject patient, stores the generated
 * XML with it, merges it in one transaction and reads it back after clearing the context. The
 * lookup with extension "visit-1" finds the stored "VISIT-1", which shows that the extension match
 * ignores case.
 */
package com.lanbelor.hl7v3.command.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.XML;
import com.lanbelor.hl7v3.persistence.entity.code.EncounterCode;
import com.lanbelor.hl7v3.persistence.entity.code.StatusCode;
import com.lanbelor.hl7v3.persistence.entity.identifier.EncounterID;
import com.lanbelor.hl7v3.persistence.entity.identifier.PatientID;
import com.lanbelor.hl7v3.persistence.pam.EncounterEvent;
import com.lanbelor.hl7v3.persistence.pam.Subject;
import com.lanbelor.hl7v3.persistence.util.EncounterXMLGenerator;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A PAM encounter as the encounter managers store it: merged with its XML, then found by its id,
 * also when the id comes without a root.
 */
public class EncounterPersistenceTest {

	@Test
	public void storedEncounterIsFoundByItsId() throws Exception {
		// Both loggers get this list as their second argument, and the last assertion requires it
		// to stay empty.
		List<String> errors = new ArrayList<String>();
		EntityManager manager = PersistenceUtils.createEntityManager(PostgresTestSupport.factory(),
				PostgresTestSupport.logger(new ArrayList<String>(), errors));
		EncounterPersistence persistence = new EncounterPersistence(manager, PostgresTestSupport.logger(new ArrayList<String>(), errors));

		Patient patient = new Patient();
		PatientID patientID = new PatientID();
		patientID.setRoot("1.2.40.1");
		patientID.setExtension("ENC-PAT");
		patient.getId().add(patientID);
		EncounterEvent encounter = new EncounterEvent();
		encounter.getId().add(encounterId("1.2.40.7", "VISIT-1"));
		EncounterCode code = new EncounterCode();
		code.setCode("IMP");
		code.setCodeSystem("2.16.840.1.113883.5.4");
		encounter.setCode(code);
		StatusCode status = new StatusCode();
		status.setCode("active");
		encounter.setStatusCode(status);
		Subject subject = new Subject();
		subject.setPatient(patient);
		encounter.setSubject(subject);
		XML xml = new XML();
		// The XML is generated before anything is stored, from the fields set above.
		xml.setRawData(EncounterXMLGenerator.getEncounterXML(encounter, null));
		encounter.setXml(xml);

		manager.getTransaction().begin();
		// The patient is persisted before the merge, within the same transaction.
		manager.persist(patient);
		EncounterEvent stored = persistence.mergeEncounter(encounter);
		manager.getTransaction().commit();
		// Clearing detaches all loaded entities, so the finds below must read from the database.
		manager.clear();

		List<EncounterEvent> found = persistence.find(Arrays.asList((Identifier) encounterId("1.2.40.7", "visit-1")), null);
		assertEquals(1, found.size());
		assertEquals(stored.getPk(), found.get(0).getPk());
		// The subject's patient comes back with the id set at the start, ENC-PAT.
		assertEquals("ENC-PAT", found.get(0).getSubject().getPatient().getId().get(0).getExtension());
		String storedXml = new String(found.get(0).getXml().getRawData(), "UTF-8");
		assertTrue(storedXml, storedXml.contains("extension=\"VISIT-1\"") && storedXml.contains("code=\"IMP\"")
				&& storedXml.contains("extension=\"ENC-PAT\""));

		// an id without root is looked up in every domain
		assertEquals(1, persistence.find(Arrays.asList((Identifier) encounterId(null, "VISIT-1")), null).size());
		assertTrue(errors.toString(), errors.isEmpty());
		manager.close();
	}

	private static EncounterID encounterId(String root, String extension) {
		EncounterID id = new EncounterID();
		id.setRoot(root);
		id.setExtension(extension);
		return id;
	}
}
