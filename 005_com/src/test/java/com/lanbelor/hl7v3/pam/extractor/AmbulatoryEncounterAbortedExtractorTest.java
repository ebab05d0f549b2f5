/*
 * Tests AmbulatoryEncounterAbortedExtractor against messages built by
 * AmbulatoryEncounterAbortedCreator: each test adds a value through the creator and expects the
 * extractor to read it back from getMessage. The attender tests use one creator twice, first with
 * nulls and then with real values, so the second check relies on the first call having added
 * nothing.
 */
package com.lanbelor.hl7v3.pam.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterAbortedCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Test;

/**
 * Unit test of {@link AmbulatoryEncounterAbortedExtractor}
 *
 */
public class AmbulatoryEncounterAbortedExtractorTest {

	@Test
	public void testExtractPatient() {
		try {
			AmbulatoryEncounterAbortedCreator creator = new AmbulatoryEncounterAbortedCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientId(id);
			assertEquals(id, AmbulatoryEncounterAbortedExtractor.extractPatient(creator.getMessage()).getId().get(0));
		} catch (Exception e) {
			// AssertionError is an Error rather than an Exception, so failed asserts pass through
			// untouched; only exceptions, such as a NullPointerException after an extractor
			// returns null, reach this fail call.
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounter() {
		try {
			AmbulatoryEncounterAbortedCreator creator = new AmbulatoryEncounterAbortedCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addEncounterId(id);
			assertEquals(id, AmbulatoryEncounterAbortedExtractor.extractEncounter(creator.getMessage()).getId().get(0));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testCountEncounterAttender() {
		try {
			AmbulatoryEncounterAbortedCreator creator = new AmbulatoryEncounterAbortedCreator();

//			bypass
			creator.addEncounterAttender(null, null);
			// Null id and name are expected to add no attender, so the list size read by
			// countEncounterAttender stays 0.
			assertEquals(0, AmbulatoryEncounterAbortedExtractor.countEncounterAttender(creator.getMessage()));

//			non-null
			creator.addEncounterAttender(new II(), new EN());
			assertEquals(1, AmbulatoryEncounterAbortedExtractor.countEncounterAttender(creator.getMessage()));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterAttender() {
		try {
			AmbulatoryEncounterAbortedCreator creator = new AmbulatoryEncounterAbortedCreator();

//			bypass
			creator.addEncounterAttender(null, null);
			// With no attender, get(0) throws IndexOutOfBoundsException inside
			// extractEncounterAttender, which swallows it and returns null.
			assertEquals(null, AmbulatoryEncounterAbortedExtractor.extractEncounterAttender(creator.getMessage(), 0));

//			non-null
			II id = IdentifierCreator.createIdentifier("root", "extension");
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			creator.addEncounterAttender(id, name);
			// Index 0 is the attender just added, since the earlier null call added none; its id
			// is read from the outer assigned person.
			assertEquals(id, AmbulatoryEncounterAbortedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getId().get(0));
			assertEquals(name, AmbulatoryEncounterAbortedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
}
