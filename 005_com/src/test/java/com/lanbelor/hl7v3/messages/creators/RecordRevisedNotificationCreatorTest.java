/*
 * Checks RecordRevisedNotificationCreator through its public methods. Construction must yield a
 * message and a patient, and addPatientId must ignore null input while storing one id with its
 * update mode. addCustodian must replace the default custodian, first with none for null input and
 * then with one carrying the given id and organization name. Each test catches any exception and
 * turns it into a failure with its message.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientIdUpdateMode;

import org.junit.Assert;
import org.junit.Test;

/**
 *
 * Record Revised Notification Builder Test. 
 *
 */
public class RecordRevisedNotificationCreatorTest {

	@Test
	public void testRecordRevisedNotificationCreator() {
		try {
			RecordRevisedNotificationCreator creator = new RecordRevisedNotificationCreator();
			Assert.assertNotNull(creator.getMessage());
			Assert.assertNotNull(creator.getPatient());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientIdIIPRPAMT201302UV02PatientIdUpdateMode() {
		try {
			RecordRevisedNotificationCreator creator = new RecordRevisedNotificationCreator();
			creator.addPatientId(null, null);
			// A null id adds nothing, so the list stays empty before the real id is added.
			Assert.assertEquals(0, creator.getPatient().getId().size());
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientId(id, PRPAMT201302UV02PatientIdUpdateMode.A);
			Assert.assertEquals(1, creator.getPatient().getId().size());
			// The expected value is id converted to the class of the stored element, so the
			// DataTypeComparator check compares values of the same type.
			Assert.assertTrue(DataTypeComparator.equals(IdentifierCreator.createIdentifier(id, 
					creator.getPatient().getId().get(0).getClass()),
					creator.getPatient().getId().get(0)));
			Assert.assertEquals(PRPAMT201302UV02PatientIdUpdateMode.A, 
					creator.getPatient().getId().get(0).getUpdateMode());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddCustodian() {
		try {
			RecordRevisedNotificationCreator creator = new RecordRevisedNotificationCreator();
			creator.addCustodian(null, null);
			// Null input must clear the custodian that the constructor placed in the registration
			// event, not keep it.
			Assert.assertEquals(null,
					(creator
							.getMessage()
							.getControlActProcess().getSubject().get(0)).getRegistrationEvent().getCustodian());
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addCustodian(id, "name");
			Assert.assertEquals(1,
					(creator
							.getMessage()
							.getControlActProcess()
							.getSubject().get(0)).getRegistrationEvent().getCustodian().getAssignedEntity().getId().size());
			Assert.assertEquals(id,
					(creator
							.getMessage()
							.getControlActProcess()
							.getSubject().get(0)).getRegistrationEvent().getCustodian().getAssignedEntity().getId().get(0));
			// The name lands in the assigned organization, read through getValue(), as a single
			// name entry.
			Assert.assertEquals(1,
					((creator
							.getMessage()
							.getControlActProcess()
							.getSubject().get(0)).getRegistrationEvent().getCustodian().getAssignedEntity()
							.getAssignedOrganization().getValue()).getName().size());
			Assert.assertEquals("name",
					((creator
							.getMessage()
							.getControlActProcess()
							.getSubject().get(0)).getRegistrationEvent().getCustodian().getAssignedEntity()
							.getAssignedOrganization().getValue()).getName().get(0).getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
