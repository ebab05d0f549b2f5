/*
 * Checks each static extractor of ScheduledInpatientAdmissionRevisedExtractor against a message
 * built with ScheduledInpatientAdmissionRevisedCreator. A test fills one part of the creator,
 * calls getMessage(), and asserts that the extractor returns an object equal to what was put in.
 * The participant tests first pass null arguments and expect null or zero. A null result holds
 * whether the creator leaves the part absent or the getter chain throws, because the extractor
 * catches the failure. Any exception in a test, including one from chaining onto a null result,
 * becomes Assert.fail with its message.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.pam.creator.ScheduledInpatientAdmissionRevisedCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class ScheduledInpatientAdmissionRevisedExtractorTest {
	
	@Test
	public void testExtractPatient() {
		try {
			ScheduledInpatientAdmissionRevisedCreator creator = new ScheduledInpatientAdmissionRevisedCreator();
			II id = IdentifierCreator.createIdentifier("root","extension");
			creator.addPatientId(id);
			// The extractor reads only the first subject, so the identifier added above is
			// expected at index 0 of the patient's id list.
			Assert.assertEquals(id,
					ScheduledInpatientAdmissionRevisedExtractor.extractPatient(creator.getMessage()).getId().get(0));
		}catch(Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounter() {
		try {
			ScheduledInpatientAdmissionRevisedCreator creator = new ScheduledInpatientAdmissionRevisedCreator();
			II id = IdentifierCreator.createIdentifier("root","extension");
			creator.addEncounterId(id);
			// Unlike the patient, the encounter's getId() is compared as a single value rather
			// than as a list element.
			Assert.assertEquals(id,
					ScheduledInpatientAdmissionRevisedExtractor.extractEncounter(creator.getMessage()).getId());
		}catch(Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterAttender() {
		try {
			ScheduledInpatientAdmissionRevisedCreator creator = new ScheduledInpatientAdmissionRevisedCreator();
			// With null id and name, extractEncounterAttender must return null, either because no
			// attender value is set or because the getter chain threw and was caught.
			creator.addEncounterAttender(null, null);
			Assert.assertEquals(null, ScheduledInpatientAdmissionRevisedExtractor.extractEncounterAttender(creator.getMessage()));
			II id = IdentifierCreator.createIdentifier("root","extension");
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			creator.addEncounterAttender(id, name);
			// Each assertion calls getMessage() again and extracts afresh, so both checks see the
			// message after the second call to addEncounterAttender.
			Assert.assertEquals(id,
					ScheduledInpatientAdmissionRevisedExtractor.extractEncounterAttender(creator.getMessage()).getAssignedPerson().getId().get(0));
			Assert.assertEquals(name,
					ScheduledInpatientAdmissionRevisedExtractor.extractEncounterAttender(creator.getMessage()).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}catch(Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterAdmitter() {
		try {
			ScheduledInpatientAdmissionRevisedCreator creator = new ScheduledInpatientAdmissionRevisedCreator();
			creator.setEncounterAdmitter(null, null);
			// The admitter is set rather than added, so the second setEncounterAdmitter call below
			// is what the later extraction reads.
			Assert.assertEquals(null, ScheduledInpatientAdmissionRevisedExtractor.extractEncounterAdmitter(creator.getMessage()));
			II id = IdentifierCreator.createIdentifier("root","extension");
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			creator.setEncounterAdmitter(id, name);
			Assert.assertEquals(id,
					ScheduledInpatientAdmissionRevisedExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getId().get(0));
			Assert.assertEquals(name,
					ScheduledInpatientAdmissionRevisedExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}catch(Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testCountEncounterConsultant() {
		try {
			ScheduledInpatientAdmissionRevisedCreator creator = new ScheduledInpatientAdmissionRevisedCreator();
			creator.addEncounterConsultant(null, null);
			// A consultant added with null id and name must not count, so the list size that
			// countEncounterConsultant reads is expected to be 0.
			Assert.assertEquals(0, ScheduledInpatientAdmissionRevisedExtractor.countEncounterConsultant(creator.getMessage()));
			creator.addEncounterConsultant(new II(), new EN());
			// The empty II and EN do count, taking the size from 0 to 1.
			Assert.assertEquals(1, ScheduledInpatientAdmissionRevisedExtractor.countEncounterConsultant(creator.getMessage()));
		}catch(Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterConsultant() {
		try {
			ScheduledInpatientAdmissionRevisedCreator creator = new ScheduledInpatientAdmissionRevisedCreator();
			creator.addEncounterConsultant(null, null);
			// Index 0 on an empty consultant list makes get throw inside the extractor, which
			// catches it, so null is expected here.
			Assert.assertEquals(null, ScheduledInpatientAdmissionRevisedExtractor.extractEncounterConsultant(creator.getMessage(),0));
			II id = IdentifierCreator.createIdentifier("root","extension");
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			creator.addEncounterConsultant(id, name);
			// Given that the null call added no entry, the consultant built from id and name sits
			// at index 0.
			Assert.assertEquals(id,
					ScheduledInpatientAdmissionRevisedExtractor.extractEncounterConsultant(creator.getMessage(),0).getAssignedPerson().getId().get(0));
			Assert.assertEquals(name,
					ScheduledInpatientAdmissionRevisedExtractor.extractEncounterConsultant(creator.getMessage(),0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}catch(Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterReferrer() {
		try {
			ScheduledInpatientAdmissionRevisedCreator creator = new ScheduledInpatientAdmissionRevisedCreator();
			creator.setEncounterReferrer(null, null);
			Assert.assertEquals(null, ScheduledInpatientAdmissionRevisedExtractor.extractEncounterReferrer(creator.getMessage()));
			II id = IdentifierCreator.createIdentifier("root","extension");
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			creator.setEncounterReferrer(id, name);
			Assert.assertEquals(id,
					ScheduledInpatientAdmissionRevisedExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getId().get(0));
			Assert.assertEquals(name,
					ScheduledInpatientAdmissionRevisedExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getAssignedPerson().getValue().getName().get(0));
		}catch(Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
