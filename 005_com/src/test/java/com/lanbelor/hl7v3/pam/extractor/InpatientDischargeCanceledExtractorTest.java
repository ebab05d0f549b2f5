/*
 * Checks the extractor for a cancelled discharge message against messages built by
 * InpatientEncounterDischargeCancelledCreator, one participant kind per test. Each test passes the
 * same II and EN objects to the creator and expects equal objects back; participants set with a
 * null id and name are expected to read as null or to be left out of counts. In this message
 * attenders, like consultants, are read by count and zero-based index, while the admitter and
 * referrer are single. Exceptions turn into Assert.fail; assertion errors are not Exceptions and
 * bypass the catch.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterDischargeCancelledCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class InpatientDischargeCanceledExtractorTest {

	@Test
	public void testExtractPatient() {

		try {

			InpatientEncounterDischargeCancelledCreator creator = new InpatientEncounterDischargeCancelledCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");

			creator.addPatientId(id);

			// The patient's ids form a list, and the added id is expected first.
			Assert.assertEquals (id, InpatientEncounterDischargeCancelledExtractor.extractPatient(creator.getMessage()).getId().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounter() {

		try {

			InpatientEncounterDischargeCancelledCreator creator = new InpatientEncounterDischargeCancelledCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");

			creator.addEncounterId(id);

			// Unlike the scheduled-admission test, the encounter's id is read as a list here, so
			// its first element is compared.
			Assert.assertEquals (id, InpatientEncounterDischargeCancelledExtractor.extractEncounter(creator.getMessage()).getId().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testCountEncounterAttender() {

		try {

			InpatientEncounterDischargeCancelledCreator creator = new InpatientEncounterDischargeCancelledCreator();

			creator.addEncounterAttender (null, null);

			// An attender without id or name is expected not to be counted, so the count is 0
			// until the empty II and EN are added, then 1.
			Assert.assertEquals (0, InpatientEncounterDischargeCancelledExtractor.countEncounterAttender(creator.getMessage()));

			creator.addEncounterAttender (new II(), new EN());

			Assert.assertEquals (1, InpatientEncounterDischargeCancelledExtractor.countEncounterAttender(creator.getMessage()));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterAttender() {

		try {

			InpatientEncounterDischargeCancelledCreator creator = new InpatientEncounterDischargeCancelledCreator();

			creator.addEncounterAttender (null, null);

			// Index 0 on the still empty attender list is expected to give null rather than throw.
			Assert.assertEquals (null, InpatientEncounterDischargeCancelledExtractor.extractEncounterAttender(creator.getMessage(), 0));

			II id = IdentifierCreator.createIdentifier("root", "extension");

			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);

			creator.addEncounterAttender (id, name);

			// The real attender is at index 0 because the null/null call added nothing before it.
			Assert.assertEquals (id, InpatientEncounterDischargeCancelledExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getId().get(0));

			// The name is read through assignedPerson, the nested assignedPerson unwrapped by
			// getValue(), then the first name.
			Assert.assertEquals (name, InpatientEncounterDischargeCancelledExtractor.extractEncounterAttender(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterAdmitter() {

		try {

			InpatientEncounterDischargeCancelledCreator creator = new InpatientEncounterDischargeCancelledCreator();

			creator.setEncounterAdmitter (null, null);

			// An admitter set through setEncounterAdmitter with nulls is expected to read back as
			// null.
			Assert.assertEquals (null, InpatientEncounterDischargeCancelledExtractor.extractEncounterAdmitter(creator.getMessage()));

			II id = IdentifierCreator.createIdentifier("root", "extension");

			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);

			creator.setEncounterAdmitter (id, name);

			// After the second setEncounterAdmitter call the extractor is expected to see only
			// this id.
			Assert.assertEquals (id, InpatientEncounterDischargeCancelledExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getId().get(0));

			Assert.assertEquals (name, InpatientEncounterDischargeCancelledExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testCountEncounterConsultant() {

		try {

			InpatientEncounterDischargeCancelledCreator creator = new InpatientEncounterDischargeCancelledCreator();

			creator.addEncounterConsultant (null, null);

			// The same counting rule holds for consultants: 0 after the null/null call, 1 after
			// adding empty objects.
			Assert.assertEquals (0, InpatientEncounterDischargeCancelledExtractor.countEncounterConsultant(creator.getMessage()));

			creator.addEncounterConsultant (new II(), new EN());

			Assert.assertEquals (1, InpatientEncounterDischargeCancelledExtractor.countEncounterConsultant(creator.getMessage()));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterConsultant() {

		try {

			InpatientEncounterDischargeCancelledCreator creator = new InpatientEncounterDischargeCancelledCreator();

			creator.addEncounterConsultant (null, null);

			Assert.assertEquals (null, InpatientEncounterDischargeCancelledExtractor.extractEncounterConsultant(creator.getMessage(), 0));

			II id = IdentifierCreator.createIdentifier("root", "extension");

			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);

			creator.addEncounterConsultant (id, name);

			// The consultant added with id and name lands at index 0, the null/null call before it
			// having added none.
			Assert.assertEquals (id, InpatientEncounterDischargeCancelledExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getId().get(0));

			Assert.assertEquals (name, InpatientEncounterDischargeCancelledExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterReferrer() {

		try {

			InpatientEncounterDischargeCancelledCreator creator = new InpatientEncounterDischargeCancelledCreator();

			creator.setEncounterReferrer (null, null);

			Assert.assertEquals (null, InpatientEncounterDischargeCancelledExtractor.extractEncounterReferrer(creator.getMessage()));

			II id = IdentifierCreator.createIdentifier("root", "extension");

			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);

			creator.setEncounterReferrer (id, name);

			// The referrer's id and name hang under assignedEntity instead of assignedPerson.
			Assert.assertEquals (id, InpatientEncounterDischargeCancelledExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getId().get(0));

			Assert.assertEquals (name, InpatientEncounterDischargeCancelledExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getAssignedPerson().getValue().getName().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}
}
