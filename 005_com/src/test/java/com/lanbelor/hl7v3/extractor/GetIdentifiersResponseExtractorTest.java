/*
 * Tests GetIdentifiersResponseExtractor against messages from GetIdentifiersResponseCreator, first
 * with no patient set and then after setPatient. Both extractors follow the first subject's
 * registration event down to its patient and return null when any link of that path is missing.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersResponseCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Person;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class GetIdentifiersResponseExtractorTest {
	@Test
	public void testExtractPatientIDs(){
		try{
			GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
			
			// No patient has been set yet, so the extractor's path check is expected to stop early
			// and give null.
			Assert.assertEquals(null, GetIdentifiersResponseExtractor.extractPatientIDs(creator.getMessage()));

			II id = IdentifierCreator.createIdentifier("root", "extension");
			II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
			
			PRPAMT201304UV02Patient patient = new PRPAMT201304UV02Patient();
			patient.getId().add(id);
			patient.getId().add(id2);
			
			creator.setPatient(patient);
			
			// The identifiers come back in the order they were added to the patient, id then id2.
			Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(new II[]{id, id2}), GetIdentifiersResponseExtractor.extractPatientIDs(creator.getMessage()), DataTypeComparator::equals));

		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractPatientOtherIDs(){
		try{
			GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
			
			//Test failure or no OtherIDs message.
			Assert.assertEquals(null, GetIdentifiersResponseExtractor.extractPatientOtherIDs(creator.getMessage()));

			//Build Multiple OtherIDs list
			II id = IdentifierCreator.createIdentifier("root", "extension");
			II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
			
			PRPAMT201304UV02OtherIDs asOtherIds = new PRPAMT201304UV02OtherIDs();
			asOtherIds.getId().add(id);
			PRPAMT201304UV02OtherIDs asOtherIds2 = new PRPAMT201304UV02OtherIDs();
			asOtherIds2.getId().add(id2);
			
			PRPAMT201304UV02Patient patient = new PRPAMT201304UV02Patient();
			PRPAMT201304UV02Person person = new PRPAMT201304UV02Person();
			person.getAsOtherIDs().add(asOtherIds);
			person.getAsOtherIDs().add(asOtherIds2);
			// The person is wrapped by the object factory because the extractor reads it back
			// through getPatientPerson().getValue().
			patient.setPatientPerson(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201304UV02PatientPatientPerson(person));
			
			creator.setPatient(patient);
			
			
			// The OtherIDs list is read from the person, so indexes 0 and 1 follow the order the
			// two entries were added and the same objects are expected.
			Assert.assertEquals(asOtherIds,GetIdentifiersResponseExtractor.extractPatientOtherIDs(creator.getMessage()).get(0));
			Assert.assertEquals(asOtherIds2,GetIdentifiersResponseExtractor.extractPatientOtherIDs(creator.getMessage()).get(1));

		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
}
