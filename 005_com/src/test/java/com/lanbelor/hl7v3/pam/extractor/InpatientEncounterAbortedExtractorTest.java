/*
 * Builds aborted-encounter messages with InpatientEncounterAbortedCreator and checks that
 * InpatientEncounterAbortedExtractor returns a patient and an encounter carrying the identifier
 * that was added. Both ids are read as lists, and the added one is expected as the first element.
 * Exceptions, including a NullPointerException when an extractor returns null, fail the test with
 * their message.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterAbortedCreator;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class InpatientEncounterAbortedExtractorTest {

	@Test
	public void testExtractPatient() {

		try {

			InpatientEncounterAbortedCreator creator = new InpatientEncounterAbortedCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");

			creator.addPatientId(id);

			Assert.assertEquals (id, InpatientEncounterAbortedExtractor.extractPatient(creator.getMessage()).getId().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounter() {

		try {

			InpatientEncounterAbortedCreator creator = new InpatientEncounterAbortedCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");

			creator.addEncounterId(id);

			Assert.assertEquals (id, InpatientEncounterAbortedExtractor.extractEncounter(creator.getMessage()).getId().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}
}
