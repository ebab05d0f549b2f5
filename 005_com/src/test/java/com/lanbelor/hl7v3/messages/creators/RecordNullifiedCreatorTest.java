/*
 * JUnit tests for RecordNullifiedCreator; each test builds a fresh creator and inspects the
 * message tree it produces. Every body is wrapped in try/catch so that any exception becomes a
 * test failure reporting its message. The tests check the codes fixed at construction, that null
 * inputs leave lists empty or the custodian unset, and that a real identifier ends up as the only
 * id of the node it creates.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RecordNullifiedCreatorTest {
	
	@Test
	public void testRecordNullifiedCreator() {
		try{
			RecordNullifiedCreator creator = new RecordNullifiedCreator();
			assertNotNull(creator.getMessage());
			assertNotNull(creator.getPatient());
			assertEquals("PRPA_IN201303UV02", creator.getMessage().getInteractionId().getExtension());
			assertEquals("PRPA_TE201303UV02", creator.getMessage().getControlActProcess().getCode().getCode());
		}catch(Exception e){fail(e.getMessage());}
	}
	
	@Test
	public void testSetAuthorAssignedPersonId() {
		try{
			RecordNullifiedCreator creator = new RecordNullifiedCreator();
			// A null id must add no author. The next call with a real id must then give exactly
			// one author, whose assigned person holds that id.
			creator.setAuthorAssignedPersonId(null);
			assertEquals(0, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());
			
			II id = IdentifierCreator.createIdentifier("root", "extension");
			
			creator.setAuthorAssignedPersonId(id);
			assertEquals(1, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());
			assertEquals(1, creator.getMessage().getControlActProcess().getAuthorOrPerformer().get(0).getAssignedPerson().getValue().getId().size());
			assertEquals(id, creator.getMessage().getControlActProcess().getAuthorOrPerformer().get(0).getAssignedPerson().getValue().getId().get(0));
		}catch(Exception e){fail(e.getMessage());}
	}

	@Test
	public void testSetAuthorAssignedDeviceId() {
		try{
			RecordNullifiedCreator creator = new RecordNullifiedCreator();
			// Same sequence as the person case, but the id must appear under the assigned device.
			creator.setAuthorAssignedDeviceId(null);
			assertEquals(0, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());
			
			II id = IdentifierCreator.createIdentifier("root", "extension");
			
			creator.setAuthorAssignedDeviceId(id);
			assertEquals(1, creator.getMessage().getControlActProcess().getAuthorOrPerformer().size());
			assertEquals(1, creator.getMessage().getControlActProcess().getAuthorOrPerformer().get(0).getAssignedDevice().getValue().getId().size());
			assertEquals(id, creator.getMessage().getControlActProcess().getAuthorOrPerformer().get(0).getAssignedDevice().getValue().getId().get(0));
		}catch(Exception e){fail(e.getMessage());}
	}	
	
	@Test
	public void testAddCustodian() {
		try{
			RecordNullifiedCreator creator = new RecordNullifiedCreator();
			// Null id and name must leave the custodian null. The later call must produce a
			// custodian whose assigned entity has one id equal to id and whose organization has
			// one name whose value is "name".
			creator.addCustodian(null,null);
			assertEquals(null, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian());
			
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addCustodian(id,"name");
			
			// Subject index 0 is valid because the constructor adds exactly one subject to the
			// control act process.
			assertEquals(1, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getId().size());
			assertEquals(id, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getId().get(0));
			assertEquals(1, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getAssignedOrganization().getValue().getName().size());
			assertEquals("name", creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getAssignedOrganization().getValue().getName().get(0).getValue());
			
		}catch(Exception e){fail(e.getMessage());}
	}
	
}
