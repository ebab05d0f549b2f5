/*
 * Tests build a nullified-encounter message with the matching creator and check that the extractor
 * returns the patient and encounter carrying the identifier that was added. An assertion failure
 * escapes the catch blocks. Other exceptions, such as a NullPointerException from a null result,
 * become failures with their message.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterNullifiedCreator;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class EmergencyEncounterNullifiedExtractorTest
{
	@Test
	public void testExtractPatient()
	{
		try
		{
			EmergencyEncounterNullifiedCreator creator = new EmergencyEncounterNullifiedCreator();
			
			II id = IdentifierCreator.createIdentifier("root", "extension");			
			creator.addPatientId(id);
			
			Assert.assertEquals(id, EmergencyEncounterNullifiedExtractor.extractPatient(creator.getMessage()).getId().get(0));
		}
		catch(Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounter()
	{
		try
		{
			EmergencyEncounterNullifiedCreator creator = new EmergencyEncounterNullifiedCreator();
			
			II id = IdentifierCreator.createIdentifier("root", "extension");			
			// The encounter id is compared by equals with the first entry of the extracted
			// encounter's id list.
			creator.addEncounterId(id);
			
			Assert.assertEquals(id, EmergencyEncounterNullifiedExtractor.extractEncounter(creator.getMessage()).getId().get(0));
		}
		catch(Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}

}
