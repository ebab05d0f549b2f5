package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01Organization;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientId;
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
			// Construction alone must yield both a message and a patient.
			Assert.assertNotNull(creator.getMessage());
			Assert.assertNotNull(creator.getPatient());
		} catch (Exception e) {
			// Any exception becomes a test failure that carries its message.
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddPatientIdIIPRPAMT201302UV02PatientIdUpdateMode() {
		try {
			RecordRevisedNotificationCreator creator = new RecordRevisedNotificationCreator();
			// A null id with a null update mode must add nothing to the patient's id list.
			creator.addPatientId(null, null);
			Assert.assertEquals(0, ((PRPAMT201302UV02Patient)creator.getPatient()).getId().size());
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addPatientId(id, PRPAMT201302UV02PatientIdUpdateMode.A);
			Assert.assertEquals(1, ((PRPAMT201302UV02Patient)creator.getPatient()).getId().size());
			// The stored id is a PRPAMT201302UV02PatientId, not the II passed in. So the expected
			// value is rebuilt as that class and compared with DataTypeComparator instead of
			// equals.
			Assert.assertTrue(DataTypeComparator.equals(IdentifierCreator.createIdentifier(id, 
					((PRPAMT201302UV02PatientId)((PRPAMT201302UV02Patient)creator.getPatient()).getId().get(0)).getClass()),
					((PRPAMT201302UV02Patient)creator.getPatient()).getId().get(0)));
			// The update mode has to travel with the id into the same list entry.
			Assert.assertEquals(PRPAMT201302UV02PatientIdUpdateMode.A, 
					((PRPAMT201302UV02PatientId)((PRPAMT201302UV02Patient)creator.getPatient()).getId().get(0)).getUpdateMode());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddCustodian() {
		try {
			RecordRevisedNotificationCreator creator = new RecordRevisedNotificationCreator();
			creator.addCustodian(null, null);
			// Null arguments must clear the custodian that the constructor put on the registration
			// event.
			Assert.assertEquals(null,
					((PRPAIN201302UV02MFMIMT700701UV01Subject1)creator
							.getMessage()
							.getControlActProcess().getSubject().get(0)).getRegistrationEvent().getCustodian());
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addCustodian(id, "name");
			Assert.assertEquals(1,
					((PRPAIN201302UV02MFMIMT700701UV01Subject1)creator
							.getMessage()
							.getControlActProcess()
							.getSubject().get(0)).getRegistrationEvent().getCustodian().getAssignedEntity().getId().size());
			// The custodian now holds exactly the passed id, not the default root from the
			// constructor.
			Assert.assertEquals(id,
					((PRPAIN201302UV02MFMIMT700701UV01Subject1)creator
							.getMessage()
							.getControlActProcess()
							.getSubject().get(0)).getRegistrationEvent().getCustodian().getAssignedEntity().getId().get(0));
			// The name lands on the assigned organization as a single EN, not on the assigned
			// entity.
			Assert.assertEquals(1,
					((COCTMT090003UV01Organization)((COCTMT090003UV01AssignedEntity)((PRPAIN201302UV02MFMIMT700701UV01Subject1)creator
							.getMessage()
							.getControlActProcess()
							.getSubject().get(0)).getRegistrationEvent().getCustodian().getAssignedEntity())
							.getAssignedOrganization().getValue()).getName().size());
			Assert.assertEquals("name",
					((EN)((COCTMT090003UV01Organization)((COCTMT090003UV01AssignedEntity)((PRPAIN201302UV02MFMIMT700701UV01Subject1)creator
							.getMessage()
							.getControlActProcess()
							.getSubject().get(0)).getRegistrationEvent().getCustodian().getAssignedEntity())
							.getAssignedOrganization().getValue()).getName().get(0)).getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
