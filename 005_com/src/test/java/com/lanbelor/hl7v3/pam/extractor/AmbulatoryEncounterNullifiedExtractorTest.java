/*
 * Tests AmbulatoryEncounterNullifiedExtractor by setting a patient id or an encounter id on a
 * fresh AmbulatoryEncounterNullifiedCreator and expecting the extractor to return it as the first
 * id of that patient or encounter.
 */
package com.lanbelor.hl7v3.pam.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterNullifiedCreator;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Test;

/**
 * Unit test of {@link AmbulatoryEncounterNullifiedExtractor}
 *
 */
public class AmbulatoryEncounterNullifiedExtractorTest {

	@Test
	public void testExtractPatient() {
		try {
			AmbulatoryEncounterNullifiedCreator creator = new AmbulatoryEncounterNullifiedCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientId(id);
			// If the path to the patient is incomplete, extractPatient returns null and getId
			// throws NullPointerException, which the catch turns into a fail with its message.
			assertEquals(id, AmbulatoryEncounterNullifiedExtractor.extractPatient(creator.getMessage()).getId().get(0));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounter() {
		try {
			AmbulatoryEncounterNullifiedCreator creator = new AmbulatoryEncounterNullifiedCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addEncounterId(id);
			assertEquals(id, AmbulatoryEncounterNullifiedExtractor.extractEncounter(creator.getMessage()).getId().get(0));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
}
