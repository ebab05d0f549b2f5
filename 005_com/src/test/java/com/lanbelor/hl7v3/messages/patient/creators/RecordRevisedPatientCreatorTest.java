/*
 * Tests for RecordRevisedPatientCreator covering patient IDs with and without an update mode,
 * birth place and provider organization. Each test builds its own creator, and any exception,
 * including one from the constructor, becomes a failure carrying the exception message.
 */
package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientIdUpdateMode;

import org.junit.Assert;
import org.junit.Test;

public class RecordRevisedPatientCreatorTest {

	@Test
	public void testRecordRevisedPatientCreator() {
		try {
			RecordRevisedPatientCreator creator = new RecordRevisedPatientCreator();

			Assert.assertNotNull(creator.getPatient());
			// The constructor must set up the person wrapper, since the birth place test reads it
			// through getValue() without creating it.
			Assert.assertNotNull(creator.getPatient().getPatientPerson().getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientIdIIPRPAMT201302UV02PatientIdUpdateMode() {
		try {
			RecordRevisedPatientCreator creator = new RecordRevisedPatientCreator();

			// A null ID must add nothing. addPatientId only adds when IdentifierCreator returns a
			// non-null identifier, so this expects a null value to produce a null identifier.
			creator.addPatientId(null, null);
			Assert.assertEquals(0, creator.getPatient().getId().size());

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientId(id, PRPAMT201302UV02PatientIdUpdateMode.A);
			Assert.assertEquals(1, creator.getPatient().getId().size());

			// The stored entry is a PRPAMT201302UV02PatientId built from the II, not the II
			// itself. The expected value is therefore converted to the stored entry's class and
			// compared field by field with DataTypeComparator instead of assertEquals.
			Assert.assertTrue(DataTypeComparator.equals(
					IdentifierCreator.createIdentifier(id,
							creator.getPatient().getId().get(0).getClass()),
					creator.getPatient().getId().get(0)));
			// The update mode passed in is set on the converted identifier after it is created.
			Assert.assertEquals(PRPAMT201302UV02PatientIdUpdateMode.A,
					creator.getPatient().getId().get(0).getUpdateMode());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientIdII() {
		try {
			RecordRevisedPatientCreator creator = new RecordRevisedPatientCreator();

			// The one-argument form delegates with a null update mode, so the same null handling
			// and conversion rules apply as in the two-argument test.
			creator.addPatientId(null);
			Assert.assertEquals(0, creator.getPatient().getId().size());

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientId(id);
			Assert.assertEquals(1, creator.getPatient().getId().size());

			Assert.assertTrue(DataTypeComparator.equals(
					IdentifierCreator.createIdentifier(id,
							creator.getPatient().getId().get(0).getClass()),
					creator.getPatient().getId().get(0)));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPersonBirthPlace() {
		try {
			RecordRevisedPatientCreator creator = new RecordRevisedPatientCreator();

			// A null address leaves the birth place unset.
			creator.addPersonBirthPlace(null);
			Assert.assertEquals(
					null,
					(creator.getPatient()
							.getPatientPerson().getValue()).getBirthPlace());

			AD ad = AddressCreator.createAddress("streetAddressLine", "city",
					"state", "postalCode", "country");

			creator.addPersonBirthPlace(ad);
			Assert.assertEquals(
					ad,
					((creator
							.getPatient().getPatientPerson().getValue())
							.getBirthPlace().getValue()).getAddr());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddProviderOrganization() {
		try {
			RecordRevisedPatientCreator creator = new RecordRevisedPatientCreator();

			// When id, name and telecom are all null the creator sets no provider organization.
			creator.addProviderOrganization(null, null, null);
			Assert.assertEquals(null, creator.getPatient().getProviderOrganization());

			II id = IdentifierCreator.createIdentifier("root", "extension");

			creator.addProviderOrganization(id, "name", "emailto:a@b.com");
			Assert.assertEquals(1, (creator
					.getPatient().getProviderOrganization().getValue()).getId()
					.size());
			Assert.assertEquals(1, (creator
					.getPatient().getProviderOrganization().getValue()).getName()
					.size());
			Assert.assertEquals(1, (creator
					.getPatient().getProviderOrganization().getValue())
					.getContactParty().size());
			Assert.assertEquals(
					1,
					((creator
							.getPatient().getProviderOrganization().getValue())
							.getContactParty().get(0)).getTelecom().size());

			// Unlike patient IDs, the organization id is added without conversion, so assertEquals
			// against the original object holds.
			Assert.assertEquals(id, (creator
					.getPatient().getProviderOrganization().getValue()).getId()
					.get(0));
			Assert.assertEquals(
					"name",
					((creator.getPatient()
							.getProviderOrganization().getValue()).getName()
							.get(0)).getValue());
			Assert.assertEquals(
					"emailto:a@b.com",
					((creator
							.getPatient().getProviderOrganization().getValue())
							.getContactParty().get(0)).getTelecom().get(0)
							.getValue());
		} catch (Exception e) {
			// The stack trace is printed before failing because getMessage() can be null and would
			// then give no detail.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
}
