/*
 * Checks each method of the revised extractor against messages built by the revised creator. A
 * value is put in through a creator method, the message is read back with getMessage, and the
 * extractor must return an equal identifier or name. The role tests first add or set a null id and
 * name and expect nothing to be found, then add real values and expect them at index 0. Every test
 * turns any exception into Assert.fail with its message, so a null from an extractor that is then
 * dereferenced becomes a test failure.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterRevisedCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class EmergencyEncounterRevisedExtractorTest {
	
	@Test
	public void testExtractPatient() {
		 try{
			 EmergencyEncounterRevisedCreator creator = new EmergencyEncounterRevisedCreator();
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 creator.addPatientId(id);
			 // The patient's first identifier must equal the one added, which relies on
			 // addPatientId putting it at index 0 of the id list.
			 Assert.assertEquals(id, EmergencyEncounterRevisedExtractor.extractPatient(creator.getMessage()).getId().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testExtractEncounter() {
		 try{
			 EmergencyEncounterRevisedCreator creator = new EmergencyEncounterRevisedCreator();
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 creator.addEncounterId(id);
			 // The encounter itself, not a role inside it, carries the identifier set by
			 // addEncounterId.
			 Assert.assertEquals(id, EmergencyEncounterRevisedExtractor.extractEncounter(creator.getMessage()).getId().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testCountEncounterAttender() {
		 try{
			 EmergencyEncounterRevisedCreator creator = new EmergencyEncounterRevisedCreator();
			 creator.addEncounterAttender(null, null);
			 // Adding a null id and name is expected to create no attender, so the count stays at
			 // 0.
			 Assert.assertEquals(0, EmergencyEncounterRevisedExtractor.countEncounterAttender(creator.getMessage()));
			 creator.addEncounterAttender(new II(), new EN());
			 // A blank II and EN are enough for an attender to be counted, which brings the count
			 // to 1.
			 Assert.assertEquals(1, EmergencyEncounterRevisedExtractor.countEncounterAttender(creator.getMessage()));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testExtractEncounterAttender() {
		 try{
			 EmergencyEncounterRevisedCreator creator = new EmergencyEncounterRevisedCreator();
			 creator.addEncounterAttender(null, null);
			 // Asking for index 0 of the still empty attender list is caught inside the extractor
			 // and comes back as null.
			 Assert.assertEquals(null, EmergencyEncounterRevisedExtractor.extractEncounterAttender(creator.getMessage(), 0));
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			 creator.addEncounterAttender(id, name);
			 // The attender from this second add sits at index 0 because the earlier null add left
			 // no entry.
			 Assert.assertEquals(id, EmergencyEncounterRevisedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getId().get(0));
			 // The name lies one level deeper: the assigned person's own assignedPerson wrapper,
			 // unwrapped by getValue(), holds the name list.
			 Assert.assertEquals(name, EmergencyEncounterRevisedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testExtractEncounterAdmitter() {
		 try{
			 EmergencyEncounterRevisedCreator creator = new EmergencyEncounterRevisedCreator();
			 creator.setEncounterAdmitter(null, null);
			 // setEncounterAdmitter(null, null) is expected to leave no admitter, so the extractor
			 // gives null.
			 Assert.assertEquals(null, EmergencyEncounterRevisedExtractor.extractEncounterAdmitter(creator.getMessage()));
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			 creator.setEncounterAdmitter(id, name);
			 // The second set call supplies real values, and the admitter's assigned person must
			 // then carry the given id.
			 Assert.assertEquals(id, EmergencyEncounterRevisedExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getId().get(0));
			 Assert.assertEquals(name, EmergencyEncounterRevisedExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testCountEncounterConsultant() {
		 try{
			 EmergencyEncounterRevisedCreator creator = new EmergencyEncounterRevisedCreator();
			 creator.addEncounterConsultant(null, null);
			 // As with attenders, a null id and name are expected to add no consultant.
			 Assert.assertEquals(0, EmergencyEncounterRevisedExtractor.countEncounterConsultant(creator.getMessage()));
			 creator.addEncounterConsultant(new II(), new EN());
			 Assert.assertEquals(1, EmergencyEncounterRevisedExtractor.countEncounterConsultant(creator.getMessage()));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testExtractEncounterConsultant() {
		 try{
			 EmergencyEncounterRevisedCreator creator = new EmergencyEncounterRevisedCreator();
			 creator.addEncounterConsultant(null, null);
			 // With no consultant present, index 0 is out of range and the extractor returns null.
			 Assert.assertEquals(null, EmergencyEncounterRevisedExtractor.extractEncounterConsultant(creator.getMessage(), 0));
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			 creator.addEncounterConsultant(id, name);
			 // The consultant added with real values is the first and only entry, so it is read at
			 // index 0.
			 Assert.assertEquals(id, EmergencyEncounterRevisedExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getId().get(0));
			 Assert.assertEquals(name, EmergencyEncounterRevisedExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }    
	}
	
	@Test
	public void testExtractEncounterReferrer() {
		 try{
			 EmergencyEncounterRevisedCreator creator = new EmergencyEncounterRevisedCreator();
			 creator.setEncounterReferrer(null, null);
			 // No referrer is expected after setting null values, so the extractor returns null.
			 Assert.assertEquals(null, EmergencyEncounterRevisedExtractor.extractEncounterReferrer(creator.getMessage()));
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			 creator.setEncounterReferrer(id, name);
			 // The referrer keeps its data under getAssignedEntity rather than getAssignedPerson,
			 // unlike the attender, admitter and consultant.
			 Assert.assertEquals(id, EmergencyEncounterRevisedExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getId().get(0));
			 Assert.assertEquals(name, EmergencyEncounterRevisedExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getAssignedPerson().getValue().getName().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
}
