/*
 * Unit tests that build a DuplicatesResolvedCreator and check the message tree it exposes after
 * each setter or adder call. Some checks read the tree through DuplicatesResolvedExtractor and
 * others walk the getters directly. Each test starts from a fresh creator, so no state carries
 * between tests. Within a test, later assertions build on the state left by earlier calls on the
 * same creator.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

/**
 * This is a unit test for DuplicatesResolvedCreator.
 */
public class DuplicatesResolvedCreatorTest {

    /**
     * A new creator must already hold a message, a patient and exactly one replacementOf entry
     * under the first subject's registration event.
     */
    @Test
    public void testDuplicatesResolvedCreator() {
        // Only exceptions are caught here. AssertionError is an Error, so a failed assertion
        // passes through unchanged, and only an exception thrown by the creator becomes a failure
        // with its message.
        try {
            DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();

            Assert.assertNotNull(creator.getMessage());
            Assert.assertNotNull(creator.getPatient());
            
            // Both getSubject() and getReplacementOf() are lists. The get(0) assumes the
            // constructor already created at least one subject.
            Assert.assertEquals(1, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getReplacementOf().size());
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testSetXPID() {
        try {
            DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();
            
            // The flag toggles rather than only sets: true yields reason code "XPID", and a
            // following false must clear it so the extractor returns null.
            creator.setXPID(true);
            Assert.assertEquals("XPID", DuplicatesResolvedExtractor.extractReasonCode(creator.getMessage()));
            
            creator.setXPID(false);
            Assert.assertEquals(null, DuplicatesResolvedExtractor.extractReasonCode(creator.getMessage()));

        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testAddMegeId() {
        try {
            DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();
            
            // A null id is ignored. The extractor reports zero IDs even though the constructed
            // message already has one replacementOf entry, as the first test shows.
            creator.addMegeId(null);
            Assert.assertEquals(0, DuplicatesResolvedExtractor.extractReplacementIDs(creator.getMessage()).size());
            
            II id = IdentifierCreator.createIdentifier("root", "extension");
            creator.addMegeId(id);
            Assert.assertEquals(1, DuplicatesResolvedExtractor.extractReplacementIDs(creator.getMessage()).size());
            // The added id must be stored so that it compares equal by equals() to what the
            // extractor returns.
            Assert.assertEquals(id, DuplicatesResolvedExtractor.extractReplacementIDs(creator.getMessage()).get(0));
            
            II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
            creator.addMegeId(id2);
            Assert.assertEquals(2, DuplicatesResolvedExtractor.extractReplacementIDs(creator.getMessage()).size());
            // A second add appends rather than replaces, so ids come back in insertion order at
            // index 1.
            Assert.assertEquals(id2, DuplicatesResolvedExtractor.extractReplacementIDs(creator.getMessage()).get(1));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testSetAuthorAssignedPersonId() {
        try {
            DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();
            
            // A null author id must not add an empty authorOrPerformer entry.
            creator.setAuthorAssignedPersonId(null);
            Assert.assertEquals(0, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());
            
            II id = IdentifierCreator.createIdentifier("root", "extension");
            creator.setAuthorAssignedPersonId(id);
            Assert.assertEquals(1, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());
            // The assigned person is wrapped in an element whose getValue() holds the person, and
            // the id lands as the only entry of that person's id list.
            Assert.assertEquals(1, creator.getMessage().getControlActProcess().getAuthorOrPerformer().get(0).getAssignedPerson().getValue().getId().size());
            Assert.assertEquals(id, creator.getMessage().getControlActProcess().getAuthorOrPerformer().get(0).getAssignedPerson().getValue().getId().get(0));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testSetAuthorAssignedDeviceId() {
        try {
            DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();
            
            // Same contract as the person variant, but the id is placed under the assigned device
            // branch of the authorOrPerformer entry.
            creator.setAuthorAssignedDeviceId(null);
            Assert.assertEquals(0, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());
            
            II id = IdentifierCreator.createIdentifier("root", "extension");
            creator.setAuthorAssignedDeviceId(id);
            Assert.assertEquals(1, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());
            Assert.assertEquals(1, creator.getMessage().getControlActProcess().getAuthorOrPerformer().get(0).getAssignedDevice().getValue().getId().size());
            Assert.assertEquals(id, creator.getMessage().getControlActProcess().getAuthorOrPerformer().get(0).getAssignedDevice().getValue().getId().get(0));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testAddCustodian() {
        try {
            DuplicatesResolvedCreator creator = new DuplicatesResolvedCreator();

            // With both arguments null, the registration event's custodian must stay null rather
            // than hold an empty object.
            creator.addCustodian(null, null);
            Assert.assertEquals(null, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian());
            
            II id = IdentifierCreator.createIdentifier("root", "extension");
            creator.addCustodian(id, "name");
            Assert.assertEquals(1, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getId().size());
            Assert.assertEquals(id, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getId().get(0));
            // The name is stored as the first entry of the assigned organization's name list, and
            // its getValue() must return the plain string passed in.
            Assert.assertEquals(1, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getAssignedOrganization().getValue().getName().size());
            Assert.assertEquals("name", creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getAssignedOrganization().getValue().getName().get(0).getValue());
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
}
