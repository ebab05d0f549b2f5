/*
 * Builds nullification messages with the creator and checks that the extractor reads back the
 * identifiers that were set. Any exception, including one from a null extractor result, turns into
 * a test failure.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterEventNullifiedCreator;
import com.lanbelor.hl7v3.ws.common.II;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import org.junit.Test;

public class InpatientEncounterEventNullifiedExtractorTest {
	
	@Test
	public void testExtractPatient() {
		try {
			InpatientEncounterEventNullifiedCreator message = new InpatientEncounterEventNullifiedCreator();			
			II patientId = IdentifierCreator.createIdentifier("root", "extension");
			message.addPatientId(patientId);
			
			// If extractPatient returned null, the chained getId throws here, so a broken path
			// shows up as a failure, not a false pass.
			II ret = InpatientEncounterEventNullifiedExtractor.extractPatient(message.getMessage()).getId().get(0);
			assertEquals(patientId, ret);
		}
		catch (Exception e) {
			// The stack trace is printed because getMessage can be null, for example for a
			// NullPointerException, which leaves fail without a message.
			e.printStackTrace();
			fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractActGenericStatus() {
		try {
			InpatientEncounterEventNullifiedCreator message = new InpatientEncounterEventNullifiedCreator();			
			II actGenericStatusId = IdentifierCreator.createIdentifier("root", "extension");
			message.addActGenericStatusId(actGenericStatusId);
			
			II ret = InpatientEncounterEventNullifiedExtractor.extractActGenericStatus(message.getMessage()).getId().get(0);
			assertEquals(actGenericStatusId, ret);
		}
		catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
}
