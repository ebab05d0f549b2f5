/*
 * Tests fill a completed-encounter message through the matching creator, then check that each
 * extractor method returns the same identifier or name objects. The single-valued parts (admitter,
 * referrer) and the list parts (attender, consultant) are each tested twice. The first check is
 * with null arguments, expecting null or 0. The second is with real values, expecting equal
 * objects back. Assertion errors pass through the catch blocks. Other exceptions, such as a
 * NullPointerException when an extractor returns null, turn into failures with the exception's
 * message.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterCompletedCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class EmergencyEncounterCompletedExtractorTest
{
	@Test
	public void testExtractPatient()
	{
		try
		{
			EmergencyEncounterCompletedCreator creator = new EmergencyEncounterCompletedCreator();
			
			II id = IdentifierCreator.createIdentifier("root", "extension");			
			creator.addPatientId(id);
			
			Assert.assertEquals(id, EmergencyEncounterCompletedExtractor.extractPatient(creator.getMessage()).getId().get(0));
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
			EmergencyEncounterCompletedCreator creator = new EmergencyEncounterCompletedCreator();
			
			II id = IdentifierCreator.createIdentifier("root", "extension");			
			creator.addEncounterId(id);
			
			Assert.assertEquals(id, EmergencyEncounterCompletedExtractor.extractEncounter(creator.getMessage()).getId().get(0));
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
			EmergencyEncounterCompletedCreator creator = new EmergencyEncounterCompletedCreator();
			
			// Adding with a null id and name is expected to add nothing, so the count stays 0. The
			// next add with empty objects brings it to 1.
			creator.addEncounterAttender(null, null);
			Assert.assertEquals(0, EmergencyEncounterCompletedExtractor.countEncounterAttender(creator.getMessage()));

			creator.addEncounterAttender(new II(), new EN());
			Assert.assertEquals(1, EmergencyEncounterCompletedExtractor.countEncounterAttender(creator.getMessage()));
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
			EmergencyEncounterCompletedCreator creator = new EmergencyEncounterCompletedCreator();
			
			// With the list still empty, index 0 is out of range, and the extractor is expected to
			// return null rather than throw.
			creator.addEncounterAttender(null, null);
			Assert.assertEquals(null, EmergencyEncounterCompletedExtractor.extractEncounterAttender(creator.getMessage(), 0));

			II id = IdentifierCreator.createIdentifier("root", "extension");			
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			// Because the null add created no entry, this attender is at index 0, and both of its
			// values are checked there.
			creator.addEncounterAttender(id, name);
			Assert.assertEquals(id, EmergencyEncounterCompletedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getId().get(0));
			Assert.assertEquals(name, EmergencyEncounterCompletedExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}
		catch(Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterAdmitter()
	{
		try
		{
			EmergencyEncounterCompletedCreator creator = new EmergencyEncounterCompletedCreator();
			
			// Setting the admitter with null id and name is expected to leave no admitter, so
			// extraction returns null.
			creator.setEncounterAdmitter(null, null);
			Assert.assertEquals(null, EmergencyEncounterCompletedExtractor.extractEncounterAdmitter(creator.getMessage()));

			II id = IdentifierCreator.createIdentifier("root", "extension");			
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			// A second set call now supplies real values. The id is read from the assigned person,
			// and the name from its nested assigned person after getValue.
			creator.setEncounterAdmitter(id, name);
			Assert.assertEquals(id, EmergencyEncounterCompletedExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getId().get(0));
			Assert.assertEquals(name, EmergencyEncounterCompletedExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}
		catch(Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testCountEncounterConsultant()
	{
		try
		{
			EmergencyEncounterCompletedCreator creator = new EmergencyEncounterCompletedCreator();
			
			// The consultant list follows the same rule as attenders: a null add leaves 0, and an
			// add with empty II and EN gives 1.
			creator.addEncounterConsultant(null, null);
			Assert.assertEquals(0, EmergencyEncounterCompletedExtractor.countEncounterConsultant(creator.getMessage()));

			creator.addEncounterConsultant(new II(), new EN());
			Assert.assertEquals(1, EmergencyEncounterCompletedExtractor.countEncounterConsultant(creator.getMessage()));
		}
		catch(Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterConsultant()
	{
		try
		{
			EmergencyEncounterCompletedCreator creator = new EmergencyEncounterCompletedCreator();
			
			// Index 0 on an empty consultant list is expected to come back as null.
			creator.addEncounterConsultant(null, null);
			Assert.assertEquals(null, EmergencyEncounterCompletedExtractor.extractEncounterConsultant(creator.getMessage(), 0));

			II id = IdentifierCreator.createIdentifier("root", "extension");			
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			// This consultant becomes index 0, since the null add did not add one.
			creator.addEncounterConsultant(id, name);
			Assert.assertEquals(id, EmergencyEncounterCompletedExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getId().get(0));
			Assert.assertEquals(name, EmergencyEncounterCompletedExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}
		catch(Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testExtractEncounterReferrer()
	{
		try
		{
			EmergencyEncounterCompletedCreator creator = new EmergencyEncounterCompletedCreator();
			
			// A referrer set with null values is expected to be absent, so extraction returns
			// null.
			creator.setEncounterReferrer(null, null);
			Assert.assertEquals(null, EmergencyEncounterCompletedExtractor.extractEncounterReferrer(creator.getMessage()));

			II id = IdentifierCreator.createIdentifier("root", "extension");			
			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
			creator.setEncounterReferrer(id, name);
			// Unlike the other roles, the referrer's id and name are reached through
			// getAssignedEntity rather than getAssignedPerson.
			Assert.assertEquals(id, EmergencyEncounterCompletedExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getId().get(0));
			Assert.assertEquals(name, EmergencyEncounterCompletedExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getAssignedPerson().getValue().getName().get(0));
		}
		catch(Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}
}
