/*
 * Checks that the added-record extractor gives null for an empty message and, for a message built
 * by RecordAddedCreator, the creator's patient with its one identifier.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;

import org.junit.Assert;
import org.junit.Test;

public class RecordAddedExtractorTest {
	
	@Test
	public void testExtractPatient() {
		try {
			// The empty message has no control act process; the extractor swallows the resulting
			// exception and returns null.
			Assert.assertNull(RecordAddedExtractor.extractPatient(new PRPAIN201301UV02()));
			
			RecordAddedCreator creator = new RecordAddedCreator();
			
			II patientId = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientId(patientId);
			
			Assert.assertEquals(creator.getPatient(), RecordAddedExtractor.extractPatient(creator.getMessage()));
			// One addPatientId call should leave exactly one id on the patient.
			Assert.assertEquals(1, RecordAddedExtractor.extractPatient(creator.getMessage()).getId().size());
			Assert.assertTrue(DataTypeComparator.equals(patientId, RecordAddedExtractor.extractPatient(creator.getMessage()).getId().get(0)));
			
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
