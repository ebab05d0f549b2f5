/*
 * Tests for RecordNullifiedPatientCreator that check each add method either fills in the patient
 * built by the constructor or leaves it untouched. Each test makes its own creator, so no state
 * carries from one test to the next. Each wraps its steps in a try block, so any exception,
 * including the InvalidFieldException the constructor may throw, becomes a failure carrying the
 * exception message.
 */
package com.lanbelor.hl7v3.messages.patient.creators;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class RecordNullifiedPatientCreatorTest {

    @Test
    public void testRecordNullifiedPatientCreator() {
        try {
            // The constructor must already attach a person wrapper to the patient, because later
            // tests call getPatientPerson().getValue() without setting one up themselves.
            RecordNullifiedPatientCreator creator = new RecordNullifiedPatientCreator();

            Assert.assertNotNull(creator.getPatient());
            Assert.assertNotNull(creator.getPatient().getPatientPerson()
                    .getValue());
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testAddPersonBirthPlace() {
        try {
            RecordNullifiedPatientCreator creator = new RecordNullifiedPatientCreator();

            // A null address is skipped by the creator, so the birth place stays unset rather than
            // holding an empty wrapper.
            creator.addPersonBirthPlace(null);
            Assert.assertEquals(null, (creator
                    .getPatient().getPatientPerson().getValue())
                    .getBirthPlace());

            AD ad = AddressCreator.createAddress("streetAddressLine", "city",
                    "state", "postalCode", "country");

            // The same AD object is placed inside the new birth place wrapper, so the assertion
            // below can compare it directly by equality.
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
    public void testAddPersonOtherIDsII() {
        try {
            RecordNullifiedPatientCreator creator = new RecordNullifiedPatientCreator();

            // addPersonOtherIDs has an empty body in this creator, so the person's other IDs list
            // stays at size 0 even when a valid identifier is passed.
            creator.addPersonOtherIDs(IdentifierCreator.createIdentifier(
                    "root", "extension"));
            Assert.assertEquals(0, (creator
                    .getPatient().getPatientPerson().getValue())
                    .getAsOtherIDs().size());
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testAddProviderOrganization() {
        try {
            RecordNullifiedPatientCreator creator = new RecordNullifiedPatientCreator();

            // With all three arguments null the creator builds no organization at all, so the
            // provider organization remains null.
            creator.addProviderOrganization(null, null, null);
            Assert.assertEquals(null, creator.getPatient()
                    .getProviderOrganization());

            II id = IdentifierCreator.createIdentifier("root", "extension");

            // One value per argument should give one entry each in the id, name, contact party and
            // telecom lists. The contact party is added even when telecom is null, but only a
            // non-null telecom fills its telecom list.
            creator.addProviderOrganization(id, "name", "emailto:a@b.com");
            Assert.assertEquals(
                    1,
                    (creator.getPatient()
                            .getProviderOrganization().getValue()).getId()
                            .size());
            Assert.assertEquals(
                    1,
                    (creator.getPatient()
                            .getProviderOrganization().getValue()).getName()
                            .size());
            Assert.assertEquals(
                    1,
                    (creator.getPatient()
                            .getProviderOrganization().getValue())
                            .getContactParty().size());
            Assert.assertEquals(
                    1,
                    ((creator
                            .getPatient().getProviderOrganization().getValue())
                            .getContactParty().get(0)).getTelecom().size());

            // The id is added to the organization as given, so plain equality holds. The name goes
            // through NameCreator into an ON and is checked by its text value.
            Assert.assertEquals(
                    id,
                    (creator.getPatient()
                            .getProviderOrganization().getValue()).getId()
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
            Assert.fail(e.getMessage());
        }
    }
}
