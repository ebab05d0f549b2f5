/*
 * Exercises the started extractor with messages assembled by the started creator, one test per
 * extractor method. Each test builds a fresh creator, so no message state carries over between
 * tests. A value goes in through the creator and must come back out through the extractor's chain
 * of getters. For roles, a null id and name are added first and must yield nothing, then real
 * values must be found at index 0. Any exception is caught and reported through Assert.fail, so a
 * broken path shows as a failed assertion with the exception's message.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterStartedCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class EmergencyEncounterStartedExtractorTest {
	
	@Test
	public void testExtractPatient() {
		 try{
			 EmergencyEncounterStartedCreator creator = new EmergencyEncounterStartedCreator();
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 creator.addPatientId(id);
			 // The patient is reached through the first subject's encounter event, and its first
			 // id must match the one passed to addPatientId.
			 Assert.assertEquals(id, EmergencyEncounterStartedExtractor.extractPatient(creator.getMessage()).getId().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testExtractEncounter() {
		 try{
			 EmergencyEncounterStartedCreator creator = new EmergencyEncounterStartedCreator();
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 creator.addEncounterId(id);
			 // The encounter's id list starts with the identifier set by addEncounterId.
			 Assert.assertEquals(id, EmergencyEncounterStartedExtractor.extractEncounter(creator.getMessage()).getId().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testCountEncounterAttender() {
		 try{
			 EmergencyEncounterStartedCreator creator = new EmergencyEncounterStartedCreator();
			 creator.addEncounterAttender(null, null);
			 // A null id and name must not produce an attender, so countEncounterAttender still
			 // reports 0.
			 Assert.assertEquals(0, EmergencyEncounterStartedExtractor.countEncounterAttender(creator.getMessage()));
			 creator.addEncounterAttender(new II(), new EN());
			 // Empty II and EN objects do count as an attender, so the total becomes 1.
			 Assert.assertEquals(1, EmergencyEncounterStartedExtractor.countEncounterAttender(creator.getMessage()));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testExtractEncounterAttender() {
		 try{
			 EmergencyEncounterStartedCreator creator = new EmergencyEncounterStartedCreator();
			 creator.addEncounterAttender(null, null);
			 // The attender list is still empty, so index 0 is out of range and the extractor's
			 // catch returns null.
			 Assert.assertEquals(null, EmergencyEncounterStartedExtractor.extractEncounterAttender(creator.getMessage(), 0));
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			 creator.addEncounterAttender(id, name);
			 // Because the null add created nothing, the real attender is the first entry and is
			 // read at index 0.
			 Assert.assertEquals(id, EmergencyEncounterStartedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getId().get(0));
			 // The name is reached through the assigned person's inner assignedPerson wrapper and
			 // its getValue(), then the first entry of its name list.
			 Assert.assertEquals(name, EmergencyEncounterStartedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testExtractEncounterAdmitter() {
		 try{
			 EmergencyEncounterStartedCreator creator = new EmergencyEncounterStartedCreator();
			 creator.setEncounterAdmitter(null, null);
			 // No admitter is expected after setting null values, so the extractor returns null.
			 Assert.assertEquals(null, EmergencyEncounterStartedExtractor.extractEncounterAdmitter(creator.getMessage()));
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			 creator.setEncounterAdmitter(id, name);
			 // After setting real values, the admitter's assigned person must hold the id just
			 // given.
			 Assert.assertEquals(id, EmergencyEncounterStartedExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getId().get(0));
			 Assert.assertEquals(name, EmergencyEncounterStartedExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testCountEncounterConsultant() {
		 try{
			 EmergencyEncounterStartedCreator creator = new EmergencyEncounterStartedCreator();
			 creator.addEncounterConsultant(null, null);
			 // A null consultant is expected to be skipped, which leaves the count at 0.
			 Assert.assertEquals(0, EmergencyEncounterStartedExtractor.countEncounterConsultant(creator.getMessage()));
			 creator.addEncounterConsultant(new II(), new EN());
			 Assert.assertEquals(1, EmergencyEncounterStartedExtractor.countEncounterConsultant(creator.getMessage()));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}
	
	@Test
	public void testExtractEncounterConsultant() {
		 try{
			 EmergencyEncounterStartedCreator creator = new EmergencyEncounterStartedCreator();
			 creator.addEncounterConsultant(null, null);
			 // Reading index 0 before any real consultant exists must give null rather than throw.
			 Assert.assertEquals(null, EmergencyEncounterStartedExtractor.extractEncounterConsultant(creator.getMessage(), 0));
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			 creator.addEncounterConsultant(id, name);
			 // The consultant's id is read at index 0, since the only entry is the one added with
			 // real values.
			 Assert.assertEquals(id, EmergencyEncounterStartedExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getId().get(0));
			 Assert.assertEquals(name, EmergencyEncounterStartedExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }    
	}
	
	@Test
	public void testExtractEncounterReferrer() {
		 try{
			 EmergencyEncounterStartedCreator creator = new EmergencyEncounterStartedCreator();
			 creator.setEncounterReferrer(null, null);
			 // Setting a null referrer is expected to leave none, so the extractor returns null.
			 Assert.assertEquals(null, EmergencyEncounterStartedExtractor.extractEncounterReferrer(creator.getMessage()));
			 II id = IdentifierCreator.createIdentifier("root", "extension");
			 EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			 creator.setEncounterReferrer(id, name);
			 // Unlike the other roles, the referrer's id and name are reached through
			 // getAssignedEntity.
			 Assert.assertEquals(id, EmergencyEncounterStartedExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getId().get(0));
			 Assert.assertEquals(name, EmergencyEncounterStartedExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getAssignedPerson().getValue().getName().get(0));
		 } catch (Exception e) {
			 Assert.fail(e.getMessage());
		 }
	}

}
