/*
 * Checks that the nullified-record extractor gives null for an empty message and, for a message
 * built by RecordNullifiedCreator, the creator's patient carrying the single identifier added.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.RecordNullifiedCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;

import org.junit.Assert;
import org.junit.Test;

public class RecordNullifiedExtractorTest {
	
	@Test
	public void testExtractPatient() {
		try {
			// Walking from the missing control act process throws inside the extractor, which
			// catches it and returns null.
			Assert.assertNull(RecordNullifiedExtractor.extractPatient(new PRPAIN201303UV02()));
			
			RecordNullifiedCreator creator = new RecordNullifiedCreator();
			
			II patientId = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientId(patientId);
			
			Assert.assertEquals(creator.getPatient(), RecordNullifiedExtractor.extractPatient(creator.getMessage()));
			Assert.assertEquals(1, RecordNullifiedExtractor.extractPatient(creator.getMessage()).getId().size());
			// The id is compared with DataTypeComparator, not by object equality.
			Assert.assertTrue(DataTypeComparator.equals(patientId, RecordNullifiedExtractor.extractPatient(creator.getMessage()).getId().get(0)));
			
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
