/*
 * Checks that DuplicatesResolvedPatientCreator builds a patient with a person and that validate
 * turns true once a patient id is added. It also checks that the provider organization and birth
 * place are left unset on all-null input and stored as given otherwise. Each test builds a fresh
 * creator, so no state is shared between tests, and any exception becomes a failure carrying its
 * message.
 */
package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03ContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Organization;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02BirthPlace;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Person;

import org.junit.Assert;
import org.junit.Test;

public class DuplicatesResolvedPatientCreatorTest {

	@Test
	public void testValidate() {
		try {
			DuplicatesResolvedPatientCreator creator = new DuplicatesResolvedPatientCreator();
			// A fresh creator has no patient id, so validate must report false before any adder
			// runs.
			Assert.assertFalse(creator.validate());
			// Only the id is added before the second check, so validate must need nothing else
			// from a fresh creator.
			creator.addPatientId(IdentifierCreator.createIdentifier("root", "extension"));
			Assert.assertTrue(creator.validate());
		} catch (Exception e) {
			// The catch also covers the helper creators, so an exception from any of them fails
			// the test rather than escaping it.
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testDuplicatesResolvedPatientCreator() {
		try {
			DuplicatesResolvedPatientCreator creator = new DuplicatesResolvedPatientCreator();
			Assert.assertNotNull(creator.getPatient());
			// The person is reached through the wrapper's getValue(), so this checks that the
			// constructor wrapped a person and did not just create the patient.
			Assert.assertNotNull(creator.getPatient().getPatientPerson().getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testAddProviderOrganization() {
		try {
			DuplicatesResolvedPatientCreator creator = new DuplicatesResolvedPatientCreator();
			creator.addProviderOrganization(null, null, null);
			// With all three arguments null, no organization may be created, not even an empty
			// one.
			Assert.assertEquals(null, creator.getPatient().getProviderOrganization());
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addProviderOrganization(id, "name", "emailto:a@b.com");
			// One call with all three values must give exactly one id, one name and one contact
			// party holding one telecom.
			Assert.assertEquals(1, creator.getPatient().getProviderOrganization().getValue().getId().size());
			Assert.assertEquals(1, creator.getPatient().getProviderOrganization().getValue().getName().size());
			Assert.assertEquals(1, creator.getPatient().getProviderOrganization().getValue().getContactParty().size());
			Assert.assertEquals(1, creator.getPatient().getProviderOrganization().getValue().getContactParty().get(0).getTelecom().size());
			// The id is compared with assertEquals, so the very II object passed in satisfies it.
			Assert.assertEquals(id, creator.getPatient().getProviderOrganization().getValue().getId().get(0));
			Assert.assertEquals("name", creator.getPatient().getProviderOrganization().getValue().getName().get(0).getValue());
			Assert.assertEquals("emailto:a@b.com", creator.getPatient().getProviderOrganization().getValue().getContactParty().get(0).getTelecom().get(0).getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPersonBirthPlace() {
		try {
			DuplicatesResolvedPatientCreator creator = new DuplicatesResolvedPatientCreator();
			creator.addPersonBirthPlace(null);
			// A null address must leave the birth place unset.
			Assert.assertEquals(null, creator.getPatient().getPatientPerson().getValue().getBirthPlace());
			AD ad = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
			creator.addPersonBirthPlace(ad);
			// The stored address is compared with the one passed in, so the creator must place
			// that address inside the birth place wrapper.
			Assert.assertEquals(ad, creator.getPatient().getPatientPerson().getValue().getBirthPlace().getValue().getAddr());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
