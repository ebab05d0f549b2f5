/*
 * Tests RecordAddedCreator through its concrete types. Unlike the shared interface tests, it can
 * read the author list and the registration event custodian without reflection or casts. Each test
 * builds its own creator, tries a null argument first, then a real identifier, and checks where
 * the value ends up in the message tree.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

import org.junit.Assert;
import org.junit.Test;

public class RecordAddedCreatorTest {

	@Test
	public void testRecordAddedCreator() {
		try {
			// Construction alone must produce both a message and a patient. An exception anywhere
			// in the constructor chain is caught below and reported as a failure.
			RecordAddedCreator creator = new RecordAddedCreator();
			Assert.assertNotNull(creator.getMessage());
			Assert.assertNotNull(creator.getPatient());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetAuthorAssignedPersonId() {
		try {
			RecordAddedCreator creator = new RecordAddedCreator();
			creator.setAuthorAssignedPersonId(null);
			// getAuthorOrPerformer can be called directly because getMessage() on this creator
			// returns the concrete PRPAIN201301UV02 type.
			Assert.assertEquals(0, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.setAuthorAssignedPersonId(id);
			Assert.assertEquals(1, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());
			Assert.assertEquals(1,
					(creator.getMessage().getControlActProcess().getAuthorOrPerformer()
							.get(0).getAssignedPerson().getValue()).getId().size());
			Assert.assertEquals(id,
					(creator.getMessage().getControlActProcess().getAuthorOrPerformer()
							.get(0).getAssignedPerson().getValue()).getId().get(0));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetAuthorAssignedDeviceId() {
		try {
			RecordAddedCreator creator = new RecordAddedCreator();
			creator.setAuthorAssignedDeviceId(null);
			// Device authors go into the same list as person authors, so the count starts at 0
			// here as well.
			Assert.assertEquals(0, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());

			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.setAuthorAssignedDeviceId(id);
			Assert.assertEquals(1, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());
			Assert.assertEquals(1,
					(creator.getMessage().getControlActProcess().getAuthorOrPerformer()
							.get(0).getAssignedDevice().getValue()).getId().size());
			Assert.assertEquals(id,
					(creator.getMessage().getControlActProcess().getAuthorOrPerformer()
							.get(0).getAssignedDevice().getValue()).getId().get(0));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddCustodian() {
		try {
			RecordAddedCreator creator = new RecordAddedCreator();
			creator.addCustodian(null, null);

			// get(0) is the one subject added by the constructor. With a null id and name, the
			// custodian must remain unset.
			Assert.assertEquals(null, creator.getMessage().getControlActProcess().getSubject().get(0)
					.getRegistrationEvent().getCustodian());

			II id = IdentifierCreator.createIdentifier("root", "extension");
			// The id must end up on the custodian's assigned entity, and the name string must
			// become the value of the first name of its assigned organization.
			creator.addCustodian(id, "name");

			Assert.assertEquals(1, creator.getMessage().getControlActProcess().getSubject().get(0)
					.getRegistrationEvent().getCustodian().getAssignedEntity().getId().size());
			Assert.assertEquals(id, creator.getMessage().getControlActProcess().getSubject().get(0)
					.getRegistrationEvent().getCustodian().getAssignedEntity().getId().get(0));
			Assert.assertEquals(1,
					(creator.getMessage().getControlActProcess().getSubject().get(0)
							.getRegistrationEvent().getCustodian().getAssignedEntity().getAssignedOrganization()
							.getValue()).getName().size());
			Assert.assertEquals("name",
					(creator.getMessage().getControlActProcess().getSubject()
							.get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getAssignedOrganization()
							.getValue()).getName().get(0).getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
