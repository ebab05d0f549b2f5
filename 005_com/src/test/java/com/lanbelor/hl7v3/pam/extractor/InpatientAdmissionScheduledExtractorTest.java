/*
 * Builds scheduled-admission messages with InpatientAdmissionScheduledCreator and checks that
 * InpatientAdmissionScheduledExtractor reads back what was put in. Each test fills the creator,
 * calls getMessage() and compares the extracted value with the same II or EN object it passed in;
 * optional participants are first given a null id and name, where the extractor is expected to
 * return null, then given real values. Exceptions become Assert.fail with their message, while
 * assertion errors are not Exceptions and so pass through the catch unchanged.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientAdmissionScheduledCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class InpatientAdmissionScheduledExtractorTest {

	@Test
	public void testExtractPatient() {

		try {

			InpatientAdmissionScheduledCreator creator = new InpatientAdmissionScheduledCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");

			creator.addPatientId(id);

			// The patient carries a list of ids, and the added one is expected as its first
			// element.
			Assert.assertEquals (id, InpatientAdmissionScheduledExtractor.extractPatient(creator.getMessage()).getId().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounter() {

		try {

			InpatientAdmissionScheduledCreator creator = new InpatientAdmissionScheduledCreator();

			II id = IdentifierCreator.createIdentifier("root", "extension");

			creator.addEncounterId(id);

			// Here the whole getId() result is compared with the identifier, not the first element
			// of a list as for the patient.
			Assert.assertEquals (id, InpatientAdmissionScheduledExtractor.extractEncounter(creator.getMessage()).getId());
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterAttender() {

		try {

			InpatientAdmissionScheduledCreator creator = new InpatientAdmissionScheduledCreator();

			creator.addEncounterAttender (null, null);

			// An attender added with neither id nor name is expected to leave nothing the
			// extractor can return, so the result is null.
			Assert.assertEquals (null, InpatientAdmissionScheduledExtractor.extractEncounterAttender(creator.getMessage()));

			II id = IdentifierCreator.createIdentifier("root", "extension");

			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);

			creator.addEncounterAttender (id, name);

			// After this second call the single attender read by the extractor is expected to hold
			// the new id and name.
			Assert.assertEquals (id, InpatientAdmissionScheduledExtractor.extractEncounterAttender(creator.getMessage()).getAssignedPerson().getId().get(0));

			// The name sits one level deeper: assignedPerson, then the nested assignedPerson
			// element unwrapped by getValue(), then its first name.
			Assert.assertEquals (name, InpatientAdmissionScheduledExtractor.extractEncounterAttender(creator.getMessage()).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterAdmitter() {

		try {

			InpatientAdmissionScheduledCreator creator = new InpatientAdmissionScheduledCreator();

			creator.setEncounterAdmitter (null, null);

			// setEncounterAdmitter with nulls is expected to leave the admitter unreadable, giving
			// null.
			Assert.assertEquals (null, InpatientAdmissionScheduledExtractor.extractEncounterAdmitter(creator.getMessage()));

			II id = IdentifierCreator.createIdentifier("root", "extension");

			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);

			creator.setEncounterAdmitter (id, name);

			Assert.assertEquals (id, InpatientAdmissionScheduledExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getId().get(0));

			Assert.assertEquals (name, InpatientAdmissionScheduledExtractor.extractEncounterAdmitter(creator.getMessage()).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testCountEncounterConsultant() {

		try {

			InpatientAdmissionScheduledCreator creator = new InpatientAdmissionScheduledCreator();

			creator.addEncounterConsultant (null, null);

			// The null/null call is expected to add no consultant, so the count stays 0; empty II
			// and EN objects do add one, giving 1.
			Assert.assertEquals (0, InpatientAdmissionScheduledExtractor.countEncounterConsultant(creator.getMessage()));

			creator.addEncounterConsultant (new II(), new EN());

			Assert.assertEquals (1, InpatientAdmissionScheduledExtractor.countEncounterConsultant(creator.getMessage()));
		}
		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterConsultant() {

		try {

			InpatientAdmissionScheduledCreator creator = new InpatientAdmissionScheduledCreator();

			creator.addEncounterConsultant (null, null);

			// With no consultant, index 0 falls outside the list or the chain breaks earlier, and
			// the extractor answers null.
			Assert.assertEquals (null, InpatientAdmissionScheduledExtractor.extractEncounterConsultant(creator.getMessage(), 0));

			II id = IdentifierCreator.createIdentifier("root", "extension");

			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);

			creator.addEncounterConsultant (id, name);

			// Because the first call added nothing, the consultant with real values ends up at
			// index 0.
			Assert.assertEquals (id, InpatientAdmissionScheduledExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getId().get(0));

			Assert.assertEquals (name, InpatientAdmissionScheduledExtractor.extractEncounterConsultant(creator.getMessage(), 0).getAssignedPerson().getAssignedPerson().getValue().getName().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractEncounterReferrer() {

		try {

			InpatientAdmissionScheduledCreator creator = new InpatientAdmissionScheduledCreator();

			creator.setEncounterReferrer (null, null);

			Assert.assertEquals (null, InpatientAdmissionScheduledExtractor.extractEncounterReferrer(creator.getMessage()));

			II id = IdentifierCreator.createIdentifier("root", "extension");

			EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);

			creator.setEncounterReferrer (id, name);

			// The referrer holds its id and name under assignedEntity rather than assignedPerson.
			Assert.assertEquals (id, InpatientAdmissionScheduledExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getId().get(0));

			Assert.assertEquals (name, InpatientAdmissionScheduledExtractor.extractEncounterReferrer(creator.getMessage()).getAssignedEntity().getAssignedPerson().getValue().getName().get(0));
		}

		catch (Exception e) {

			Assert.fail(e.getMessage());
		}
	}
}
