/*
 * JUnit tests for RecordRevisedCreator; each test builds a fresh creator, and any exception
 * becomes a failure. Beyond construction and the custodian path shared with
 * RecordNullifiedCreator, they cover addPatientId, which writes into the patient rather than into
 * the message tree.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientIdUpdateMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RecordRevisedCreatorTest {

	@Test
	public void testRecordRevisedCreator() {
		try{
			RecordRevisedCreator creator = new RecordRevisedCreator();
			assertNotNull(creator.getMessage());
			assertNotNull(creator.getPatient());
		}catch(Exception e){fail(e.getMessage());}
	}
	
	@Test
	public void testAddPatientIdIIPRPAMT201302UV02PatientIdUpdateMode() {
		try{
			RecordRevisedCreator creator = new RecordRevisedCreator();
			// Null id and mode must leave the patient with no ids.
			creator.addPatientId(null,null);
			assertEquals(0,creator.getPatient().getId().size());
			
			II id = IdentifierCreator.createIdentifier("root", "extension");
			
			creator.addPatientId(id,PRPAMT201302UV02PatientIdUpdateMode.A);
			assertEquals(1,creator.getPatient().getId().size());
			// The stored id is of its own class, which also has an update mode. So the expected
			// value is rebuilt in that class from id and compared with DataTypeComparator rather
			// than with assertEquals.
			assertTrue(DataTypeComparator.equals(IdentifierCreator.createIdentifier(id, creator.getPatient().getId().get(0).getClass()), (II)creator.getPatient().getId().get(0)));
			// The mode passed in, A, must be kept on the stored id.
			assertEquals(PRPAMT201302UV02PatientIdUpdateMode.A,creator.getPatient().getId().get(0).getUpdateMode());
		}catch(Exception e){fail(e.getMessage());}
	}
	
	@Test
	public void testAddCustodian() {
		try{
			RecordRevisedCreator creator = new RecordRevisedCreator();
			// Null arguments must leave the registration event without a custodian; the real call
			// must set one with the given id and name.
			creator.addCustodian(null,null);
			assertEquals(null, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian());
			
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addCustodian(id,"name");
			
			assertEquals(1, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getId().size());
			assertEquals(id, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getId().get(0));
			assertEquals(1, creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getAssignedOrganization().getValue().getName().size());
			assertEquals("name", creator.getMessage().getControlActProcess().getSubject().get(0).getRegistrationEvent().getCustodian().getAssignedEntity().getAssignedOrganization().getValue().getName().get(0).getValue());
			
		}catch(Exception e){fail(e.getMessage());}
	}

}
