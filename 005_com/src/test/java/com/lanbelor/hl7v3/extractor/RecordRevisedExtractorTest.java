/*
 * Checks that extractPatient gives null for an empty PRPAIN201302UV02, and gives the creator's own
 * patient with its single id for a message built by RecordRevisedCreator.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.RecordRevisedCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientId;

import org.junit.Assert;
import org.junit.Test;

/**
 * Unit tests for com.lanbelor.hl7v3.extractor.RecordRevisedExtractor class.
 */
public class RecordRevisedExtractorTest
{
	/**
	 * Tests the <i>extractPatient</i> method.
	 */
	@Test
	public void testExtractPatient()
	{
		try {
			// the message has no patient

			Assert.assertNull(RecordRevisedExtractor.extractPatient(new PRPAIN201302UV02()));

			// the message has a patient with one id

			RecordRevisedCreator creator = new RecordRevisedCreator();
			II patientId = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientId(patientId);
			Assert.assertEquals(creator.getPatient(), RecordRevisedExtractor.extractPatient(creator.getMessage()));
			// 1L is compared with the size widened to long, so exactly one id must come back.
			Assert.assertEquals(1L, RecordRevisedExtractor.extractPatient(creator.getMessage()).getId().size());
			// The expected id is built from patientId and PRPAMT201302UV02PatientId, then compared
			// through DataTypeComparator rather than equals.
			Assert.assertTrue(DataTypeComparator.equals(IdentifierCreator.createIdentifier(patientId, PRPAMT201302UV02PatientId.class), 
					(II)RecordRevisedExtractor.extractPatient(creator.getMessage()).getId().get(0)));
		}
		catch (Exception e) {
			// Any exception fails the test with its message.
			Assert.fail(e.getMessage());
		}
	}
}
