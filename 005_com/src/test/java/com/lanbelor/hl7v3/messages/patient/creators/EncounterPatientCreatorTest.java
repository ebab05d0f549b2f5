/*
 * Checks that EncounterPatientCreator builds a patient with a person, ignores the one-argument
 * addPersonOtherIDs and addPersonBirthPlace, and fills the provider organization only when some
 * argument is given. The ignored adders are called with real values, so the zero and null results
 * show that this profile drops them, not that the input was empty. Each test uses a fresh creator
 * and turns any exception into a failure.
 */
package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Person;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03ContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Organization;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class EncounterPatientCreatorTest {

	/**
	 * Tests the constructor
	 */
	@Test
	public void testEncounterPatientCreator() {
		try {
			EncounterPatientCreator creator = new EncounterPatientCreator();
			Assert.assertNotNull(creator.getPatient());
			Assert.assertNotNull(creator.getPatient().getPatientPerson().getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Tests the addPersonOtherIDs method
	 */
	@Test
	public void testAddPersonOtherIDsII() {
		try {
			EncounterPatientCreator creator = new EncounterPatientCreator();
			creator.addPersonOtherIDs(IdentifierCreator.createIdentifier("root", "extension"));
			// Only the one-argument form is exercised here; the other-IDs list must stay empty
			// even though the id itself is well formed.
			Assert.assertEquals(0, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Tests the addPersonBirthPlace method
	 */
	@Test
	public void testAddPersonBirthPlace() {
		try {
			EncounterPatientCreator creator = new EncounterPatientCreator();
			AD ad = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
			creator.addPersonBirthPlace(ad);
			// A full address was given, so a null birth place shows that the call did nothing.
			Assert.assertEquals(null, creator.getPatient().getPatientPerson().getValue().getBirthPlace());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Tests the addProviderOrganization method
	 */
	@Test
	public void testAddProviderOrganization() {
		try {
			EncounterPatientCreator creator = new EncounterPatientCreator();
			creator.addProviderOrganization(null, null, null);
			// All-null input must leave the organization unset, the same rule checked for
			// DuplicatesResolvedPatientCreator.
			Assert.assertEquals(null, creator.getPatient().getProviderOrganization());
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addProviderOrganization(id, "name", "emailto:a@b.com");
			// One call with all three values gives exactly one id, one name and one contact party
			// carrying one telecom.
			Assert.assertEquals(1, creator.getPatient().getProviderOrganization().getValue().getId().size());
			Assert.assertEquals(1, creator.getPatient().getProviderOrganization().getValue().getName().size());
			Assert.assertEquals(1, creator.getPatient().getProviderOrganization().getValue().getContactParty().size());
			Assert.assertEquals(1, creator.getPatient().getProviderOrganization().getValue().getContactParty().get(0).getTelecom().size());
			// The stored values must equal the inputs: the same id object, the name text and the
			// telecom string.
			Assert.assertEquals(id, creator.getPatient().getProviderOrganization().getValue().getId().get(0));
			Assert.assertEquals("name", creator.getPatient().getProviderOrganization().getValue().getName().get(0).getValue());
			Assert.assertEquals("emailto:a@b.com", creator.getPatient().getProviderOrganization().getValue().getContactParty().get(0).getTelecom().get(0).getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
