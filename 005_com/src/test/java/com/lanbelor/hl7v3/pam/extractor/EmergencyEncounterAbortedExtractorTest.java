/*
 * Tests build an aborted-encounter message with the matching creator and check that the extractor
 * reads back what was put in, comparing with equals. An assertion failure is an AssertionError,
 * not an Exception, so it escapes the catch blocks. Any other exception, such as a
 * NullPointerException from a null extractor result, becomes a failure carrying its message.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterAbortedCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class EmergencyEncounterAbortedExtractorTest
{
	@Test
	public void testExtractPatient()
	{
		try
		{
			EmergencyEncounterAbortedCreator creator = new EmergencyEncounterAbortedCreator();
			
			II id = IdentifierCreator.createIdentifier("root", "extension");			
			creator.addPatientId(id);
			
			Assert.assertEquals(id, EmergencyEncounterAbortedExtractor.extractPatient(creator.getMessage()).getId().get(0));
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
			EmergencyEncounterAbortedCreator creator = new EmergencyEncounterAbortedCreator();
			
			II id = IdentifierCreator.createIdentifier("root", "extension");			
			creator.addEncounterId(id);
			
			Assert.assertEquals(id, EmergencyEncounterAbortedExtractor.extractEncounter(creator.getMessage()).getId().get(0));
		}
		catch(Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testCountEncounterAttender()
	{
		try
		{
			EmergencyEncounterAbortedCreator creator = new EmergencyEncounterAbortedCreator();
			
			// The test expects an attender added with a null id and null name to leave the list
			// empty, so the count is 0. The later add with empty II and EN objects makes it 1.
			creator.addEncounterAttender(null, null);
			Assert.assertEquals(0, EmergencyEncounterAbortedExtractor.countEncounterAttender(creator.getMessage()));

			creator.addEncounterAttender(new II(), new EN());
			Assert.assertEquals(1, EmergencyEncounterAbortedExtractor.countEncounterAttender(creator.getMessage()));
		}
		catch(Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterAttender()
	{
		try
		{
			EmergencyEncounterAbortedCreator creator = new EmergencyEncounterAbortedCreator();
			
			// With no attender present, get(0) throws inside the extractor, and the expected
			// result is null.
			creator.addEncounterAttender(null, null);
			Assert.assertEquals(null, EmergencyEncounterAbortedExtractor.extractEncounterAttender(creator.getMessage(), 0));

			II id = IdentifierCreator.createIdentifier("root", "extension");			
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			// The earlier null add left the list empty, so this attender is the one at index 0.
			creator.addEncounterAttender(id, name);
			Assert.assertEquals(id, EmergencyEncounterAbortedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getId().get(0));
			// The name sits two levels down: the attender's assigned person, then its nested
			// assigned person, unwrapped with getValue.
			Assert.assertEquals(name, EmergencyEncounterAbortedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}
		catch(Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}
}
