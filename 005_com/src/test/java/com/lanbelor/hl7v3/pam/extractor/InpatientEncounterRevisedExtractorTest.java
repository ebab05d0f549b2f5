/*
 * Round-trips data through the revised-encounter creator and extractor. Each test sets a patient,
 * encounter, attender, admitter, consultant or referrer and asserts that the extractor returns the
 * same identifier or name. The participant tests first add or set entries with null id and name
 * and expect an empty result. They then add real values and read them back at index 0. Any
 * exception is reported through fail.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterRevisedCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import org.junit.Test;

public class InpatientEncounterRevisedExtractorTest {

	@Test
	public void testExtractPatient() {
		try {
			InpatientEncounterRevisedCreator message = new InpatientEncounterRevisedCreator();			
			II patientId = IdentifierCreator.createIdentifier("root", "extension");
			message.addPatientId(patientId);
			
			II ret = InpatientEncounterRevisedExtractor.extractPatient(message.getMessage()).getId().get(0);
			assertEquals(patientId, ret);
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounter() {
		try {
			InpatientEncounterRevisedCreator message = new InpatientEncounterRevisedCreator();			
			II encounterId = IdentifierCreator.createIdentifier("root", "extension");
			message.addEncounterId(encounterId);
			
			II ret = InpatientEncounterRevisedExtractor.extractEncounter(message.getMessage()).getId().get(0);
			assertEquals(encounterId, ret);
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testCountEncounterAttender() {
		try {
			InpatientEncounterRevisedCreator message = new InpatientEncounterRevisedCreator();			

			// The test expects that adding an attender with a null id and a null name leaves the
			// list empty.
			message.addEncounterAttender(null, null);
			// The 0L literal makes the int result widen, so assertEquals picks its long overload
			// and not the Object one.
			assertEquals(0L, InpatientEncounterRevisedExtractor.countEncounterAttender(message.getMessage()));
			
			// An empty II and EN still count as an attender, so the count becomes 1.
			message.addEncounterAttender(new II(), new EN());
			assertEquals(1L, InpatientEncounterRevisedExtractor.countEncounterAttender(message.getMessage()));
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterAttender() {
		try {
			InpatientEncounterRevisedCreator message = new InpatientEncounterRevisedCreator();			
			message.addEncounterAttender(null, null);
			// Index 0 of an empty attender list throws inside the extractor, which catches it, so
			// null is expected.
			assertEquals(null, InpatientEncounterRevisedExtractor.extractEncounterAttender(message.getMessage(), 0));

			II attenderId = IdentifierCreator.createIdentifier("root", "extension");
			EN attenderName = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			message.addEncounterAttender(attenderId, attenderName);
			
			// Reading index 0 after the second add shows that the null add created no entry. The
			// id sits in assignedPerson's id list.
			assertEquals(attenderId, InpatientEncounterRevisedExtractor.extractEncounterAttender(message.getMessage(), 0).getAssignedPerson().getId().get(0));
			// The name lies one level deeper: the inner assignedPerson is a wrapper whose value
			// holds the name list.
			assertEquals(attenderName, InpatientEncounterRevisedExtractor.extractEncounterAttender(message.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterAdmitter() {
		try {
			InpatientEncounterRevisedCreator message = new InpatientEncounterRevisedCreator();			
			// Setting a null admitter is expected to leave no admitter, so the extractor returns
			// null.
			message.setEncounterAdmitter(null, null);
			assertEquals(null, InpatientEncounterRevisedExtractor.extractEncounterAdmitter(message.getMessage()));

			II admitterId = IdentifierCreator.createIdentifier("root", "extension");
			EN admitterName = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			// Admitter is a single slot that set overwrites, not a list, so no index is involved.
			message.setEncounterAdmitter(admitterId, admitterName);
			
			assertEquals(admitterId, InpatientEncounterRevisedExtractor.extractEncounterAdmitter(message.getMessage()).getAssignedPerson().getId().get(0));
			assertEquals(admitterName, InpatientEncounterRevisedExtractor.extractEncounterAdmitter(message.getMessage()).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testCountEncounterConsultant() {
		try {
			InpatientEncounterRevisedCreator message = new InpatientEncounterRevisedCreator();			

			message.addEncounterConsultant(null, null);
			// Same widening to long as in the attender count test.
			assertEquals(0L, InpatientEncounterRevisedExtractor.countEncounterConsultant(message.getMessage()));
			
			message.addEncounterConsultant(new II(), new EN());
			assertEquals(1L, InpatientEncounterRevisedExtractor.countEncounterConsultant(message.getMessage()));
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterConsultant() {
		try {
			InpatientEncounterRevisedCreator message = new InpatientEncounterRevisedCreator();			
			message.addEncounterConsultant(null, null);
			// The null consultant add leaves the list empty, so index 0 gives null.
			assertEquals(null, InpatientEncounterRevisedExtractor.extractEncounterConsultant(message.getMessage(), 0));

			II consultantId = IdentifierCreator.createIdentifier("root", "extension");
			EN consultantName = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			message.addEncounterConsultant(consultantId, consultantName);
			
			assertEquals(consultantId, InpatientEncounterRevisedExtractor.extractEncounterConsultant(message.getMessage(), 0).getAssignedPerson().getId().get(0));
			assertEquals(consultantName, InpatientEncounterRevisedExtractor.extractEncounterConsultant(message.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));;
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterReferrer() {
		try {
			InpatientEncounterRevisedCreator message = new InpatientEncounterRevisedCreator();			
			// A null referrer makes the extractor's unwrap fail, so null is expected.
			message.setEncounterReferrer(null, null);
			assertEquals(null, InpatientEncounterRevisedExtractor.extractEncounterReferrer(message.getMessage()));

			II referrerId = IdentifierCreator.createIdentifier("root", "extension");
			EN referrerName = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			message.setEncounterReferrer(referrerId, referrerName);
			
			// Unlike the other participants, the referrer exposes its id through
			// getAssignedEntity.
			assertEquals(referrerId, InpatientEncounterRevisedExtractor.extractEncounterReferrer(message.getMessage()).getAssignedEntity().getId().get(0));
			assertEquals(referrerName, InpatientEncounterRevisedExtractor.extractEncounterReferrer(message.getMessage()).getAssignedEntity().getAssignedPerson().getValue().getName().get(0));
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
}
