/*
 * Round-trip tests for the completed-encounter message: each test builds a message with a fresh
 * AmbulatoryEncounterCompletedCreator, reads it back through the static methods of
 * AmbulatoryEncounterCompletedExtractor, and compares what comes out with what went in. Repeating
 * participants (attender, consultant) are added with add methods and read by count and zero-based
 * index. Single participants (admitter, referrer) are set with set methods and read without an
 * index. Each participant test first passes nulls and expects nothing stored, then passes real
 * values, calling getMessage again after every change so the extractor sees the message as the
 * preceding calls left it.
 */
package com.lanbelor.hl7v3.pam.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterCompletedCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Test;

/**
 * Unit test of {@link AmbulatoryEncounterCompletedExtractor}
 *
 */
public class AmbulatoryEncounterCompletedExtractorTest {

	/**
	 * Only exceptions reach the catch. A failed assertion is an Error and propagates unchanged.
	 */
	@Test
	public void testExtractPatient() {
		try {
			// A new creator per test keeps entries made by other tests out of the counts and
			// indexes checked here.
			AmbulatoryEncounterCompletedCreator creator = new AmbulatoryEncounterCompletedCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientId(id);
			// The identifier is looked for at position 0 of the patient's id list, so the creator
			// is expected to put the added id first.
			assertEquals(id, AmbulatoryEncounterCompletedExtractor.extractPatient(creator.getMessage()).getId().get(0));
		} catch (Exception e) {
			// The exception's message becomes the failure text. The exception itself is not
			// attached as a cause, so its stack trace is not kept.
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounter() {
		try {
			AmbulatoryEncounterCompletedCreator creator = new AmbulatoryEncounterCompletedCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addEncounterId(id);
			assertEquals(id, AmbulatoryEncounterCompletedExtractor.extractEncounter(creator.getMessage()).getId().get(0));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testCountEncounterAttender() {
		try {
			AmbulatoryEncounterCompletedCreator creator = new AmbulatoryEncounterCompletedCreator();

//			bypass
			creator.addEncounterAttender(null, null);
			// Zero here shows that a null pair is skipped rather than stored as an empty attender.
			assertEquals(0, AmbulatoryEncounterCompletedExtractor.countEncounterAttender(creator.getMessage()));

//			non-null
			creator.addEncounterAttender(new II(), new EN());
			// Empty II and EN objects are not null, so they are stored and the count rises from 0
			// to 1.
			assertEquals(1, AmbulatoryEncounterCompletedExtractor.countEncounterAttender(creator.getMessage()));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterAttender() {
		try {
			AmbulatoryEncounterCompletedCreator creator = new AmbulatoryEncounterCompletedCreator();

//			bypass
			creator.addEncounterAttender(null, null);
			// Nothing is stored yet, so index 0 is out of range and null is expected.
			assertEquals(null, AmbulatoryEncounterCompletedExtractor.extractEncounterAttender(creator.getMessage(), 0));
			
//			non-null
			II id = IdentifierCreator.createIdentifier("root", "extension");
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			// As the first real entry, this attender sits at index 0.
			creator.addEncounterAttender(id, name);
			assertEquals(id, AmbulatoryEncounterCompletedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getId().get(0));
			// The name sits one level deeper, on the wrapped person. The cast names the type the
			// creator stores.
			assertEquals(name, AmbulatoryEncounterCompletedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterAdmitter() {
		try {
			AmbulatoryEncounterCompletedCreator creator = new AmbulatoryEncounterCompletedCreator();

//			bypass
			creator.setEncounterAdmitter(null, null);
			// For the single-valued admitter, passing nulls leaves nothing set, so the extractor
			// is expected to return null rather than an empty participant.
			assertEquals(null, AmbulatoryEncounterCompletedExtractor.extractEncounterAdmitter(creator.getMessage()));
			
//			non-null
			II id = IdentifierCreator.createIdentifier("root", "extension");
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			// This set follows the earlier null call and must still take effect, because the next
			// two reads expect to find this admitter.
			creator.setEncounterAdmitter(id, name);
			assertEquals(id, AmbulatoryEncounterCompletedExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getId().get(0));
			// The admitter's person uses the same type as the attender's.
			assertEquals(name, AmbulatoryEncounterCompletedExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testCountEncounterConsultant() {
		try {
			AmbulatoryEncounterCompletedCreator creator = new AmbulatoryEncounterCompletedCreator();

//			bypass
			creator.addEncounterConsultant(null, null);
			// Consultants follow the same rule as attenders: the null pair adds nothing, so the
			// count stays at 0.
			assertEquals(0, AmbulatoryEncounterCompletedExtractor.countEncounterConsultant(creator.getMessage()));

//			non-null
			creator.addEncounterConsultant(new II(), new EN());
			assertEquals(1, AmbulatoryEncounterCompletedExtractor.countEncounterConsultant(creator.getMessage()));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterConsultant() {
		try {
			AmbulatoryEncounterCompletedCreator creator = new AmbulatoryEncounterCompletedCreator();

//			bypass
			creator.addEncounterConsultant(null, null);
			// With no consultant stored, index 0 must give null rather than an exception, since an
			// exception would reach the catch and fail the test.
			assertEquals(null, AmbulatoryEncounterCompletedExtractor.extractEncounterConsultant(creator.getMessage(), 0));
			
//			non-null
			II id = IdentifierCreator.createIdentifier("root", "extension");
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			// No consultant exists before this call, so it is read back at index 0.
			creator.addEncounterConsultant(id, name);
			assertEquals(id, AmbulatoryEncounterCompletedExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getId().get(0));
			// Each read calls getMessage and extracts again, so each assertion walks the message
			// from its top.
			assertEquals(name, AmbulatoryEncounterCompletedExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterReferrer() {
		try {
			AmbulatoryEncounterCompletedCreator creator = new AmbulatoryEncounterCompletedCreator();

//			bypass
			creator.setEncounterReferrer(null, null);
			// The referrer follows the same null rule as the admitter: nulls in, null out.
			assertEquals(null, AmbulatoryEncounterCompletedExtractor.extractEncounterReferrer(creator.getMessage()));
			
//			non-null
			II id = IdentifierCreator.createIdentifier("root", "extension");
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			creator.setEncounterReferrer(id, name);
			// Unlike admitter and consultant, the referrer is reached through getAssignedEntity,
			// and its person is a COCTMT090003UV01Person.
			assertEquals(id, AmbulatoryEncounterCompletedExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getId().get(0));
			assertEquals(name, AmbulatoryEncounterCompletedExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getAssignedPerson().getValue().getName().get(0));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
}
