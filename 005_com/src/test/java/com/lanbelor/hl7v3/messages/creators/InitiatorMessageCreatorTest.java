/*
 * Checks that the shared InitiatorMessageCreator calls for data enterers and authors behave the
 * same way across many creator classes. Each test loops over IMPLEMENTATIONS and builds a fresh
 * creator with its no-argument constructor. It first passes null to confirm nothing is added, then
 * passes a real identifier and checks that exactly one entry holds it. Any exception inside the
 * loop, such as a failed instantiation or a bad cast, is caught and turned into a test failure.
 * Assertion errors are not Exceptions, so they pass through unchanged.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.InitiatorMessageCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterAbortedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterCompletedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterNullifiedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterRevisedCreator;
import com.lanbelor.hl7v3.pam.creator.AmbulatoryEncounterStartedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterAbortedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterCompletedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterNullifiedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterRevisedCreator;
import com.lanbelor.hl7v3.pam.creator.EmergencyEncounterStartedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientAdmissionScheduledCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterAbortedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterCompletedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterDischargeCancelledCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterEventNullifiedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterRevisedCreator;
import com.lanbelor.hl7v3.pam.creator.InpatientEncounterStartedCreator;
import com.lanbelor.hl7v3.pam.creator.PatientLocationChangedCancelledCreator;
import com.lanbelor.hl7v3.pam.creator.PatientLocationChangedCreator;
import com.lanbelor.hl7v3.pam.creator.ScheduledInpatientAdmissionCancelledCreator;
import com.lanbelor.hl7v3.pam.creator.ScheduledInpatientAdmissionRevisedCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.AssignedDevice;
import com.lanbelor.hl7v3.ws.interfaces.AssignedPerson;
import com.lanbelor.hl7v3.ws.interfaces.AuthorOrPerformer;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.OperatorPerson;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class InitiatorMessageCreatorTest {

	/**
	 * Every class listed must have an accessible no-argument constructor, because the tests create
	 * each one with Class.newInstance(). A creator that is not in this list is not covered by
	 * these checks.
	 */
	private static List<Class<? extends InitiatorMessageCreator<? extends Message>>> IMPLEMENTATIONS = Arrays.asList(
			AmbulatoryEncounterAbortedCreator.class, AmbulatoryEncounterCompletedCreator.class,
			AmbulatoryEncounterNullifiedCreator.class, AmbulatoryEncounterRevisedCreator.class,
			AmbulatoryEncounterStartedCreator.class, EmergencyEncounterAbortedCreator.class,
			EmergencyEncounterCompletedCreator.class, EmergencyEncounterNullifiedCreator.class,
			EmergencyEncounterRevisedCreator.class, EmergencyEncounterStartedCreator.class,
			InpatientAdmissionScheduledCreator.class, InpatientEncounterAbortedCreator.class,
			InpatientEncounterCompletedCreator.class, InpatientEncounterDischargeCancelledCreator.class,
			InpatientEncounterRevisedCreator.class, InpatientEncounterStartedCreator.class,
			ScheduledInpatientAdmissionRevisedCreator.class,
			DuplicatesResolvedCreator.class, InpatientEncounterEventNullifiedCreator.class, RecordAddedCreator.class,
			RecordNullifiedCreator.class, RecordRevisedCreator.class, RecordRevisedNotificationCreator.class,
			CrossGatewayPatientDiscoveryCreator.class, FindCandidatesCancelQueryCreator.class,
			FindCandidatesContinueQueryCreator.class, FindCandidatesCreator.class, GetIdentifiersCreator.class,
			PatientLocationChangedCancelledCreator.class, PatientLocationChangedCreator.class,
			ScheduledInpatientAdmissionCancelledCreator.class);

	@Test
	public void testAddDataEnterer() {
		try {

			for (Class<? extends InitiatorMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {

				// A new creator per class keeps entries from one class out of the next, so the
				// expected sizes of 0 and then 1 start from an empty list.
				InitiatorMessageCreator<? extends Message> creator = clazz.newInstance();
				// With both arguments null, the data-enterer list must stay empty.
				creator.addDataEnterer(null, null);
				Assert.assertEquals(0, creator.getMessage().getControlActProcess().getDataEnterer().size());

				II id = IdentifierCreator.createIdentifier("root", "extension");
				EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
				creator.addDataEnterer(id, name);
				Assert.assertEquals(1, creator.getMessage().getControlActProcess().getDataEnterer().size());
				// The identifier and the name must each appear once on the assigned person of the
				// single new entry. assertEquals compares with equals, so the stored objects must
				// equal the ones passed in.
				Assert.assertEquals(1,
						creator.getMessage().getControlActProcess().getDataEnterer().get(0).getAssignedPerson().getId()
								.size());
				// The inner person value is cast to OperatorPerson to reach its names. A creator
				// that stores another type there fails with a ClassCastException, which is
				// reported through the catch below.
				Assert.assertEquals(1,
						((OperatorPerson) creator.getMessage().getControlActProcess().getDataEnterer().get(0)
								.getAssignedPerson().getAssignedPerson().getValue()).getName().size());
				Assert.assertEquals(id,
						creator.getMessage().getControlActProcess().getDataEnterer().get(0).getAssignedPerson()
								.getId().get(0));
				Assert.assertEquals(name,
						((OperatorPerson) creator.getMessage().getControlActProcess().getDataEnterer().get(0)
								.getAssignedPerson().getAssignedPerson().getValue()).getName().get(0));

			}
		} catch (Exception e) {
			// Only Exceptions reach here. If e.getMessage() is null, the failure carries no text.
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetAuthorAssignedPersonId() {
		try {

			for (Class<? extends InitiatorMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {

				InitiatorMessageCreator<? extends Message> creator = clazz.newInstance();

				// The author list is not part of the common interface, so it is read reflectively
				Method f = creator.getMessage().getControlActProcess().getClass()
						.getDeclaredMethod("getAuthorOrPerformer");
				// getDeclaredMethod looks only at the runtime class of the control act process
				// itself, not at its superclasses, so each control act type must declare
				// getAuthorOrPerformer directly. setAccessible lets the method be invoked even if
				// it is not public.
				f.setAccessible(true);
				// The list is fetched once, before any setter call. The later size checks
				// therefore only pass if the getter returns the live list that the creator adds
				// to, not a copy.
				@SuppressWarnings("unchecked")
				List<? extends AuthorOrPerformer> authorOrPerformer = (List<? extends AuthorOrPerformer>) f
						.invoke(creator.getMessage().getControlActProcess());

				// A null id must leave the author list empty.
				creator.setAuthorAssignedPersonId(null);
				Assert.assertEquals(0, authorOrPerformer.size());

				II id = IdentifierCreator.createIdentifier("root", "extension");
				creator.setAuthorAssignedPersonId(id);
				Assert.assertEquals(1, authorOrPerformer.size());
				// The new entry must carry the identifier on its assigned person, which is read
				// through the AssignedPerson interface.
				Assert.assertEquals(1,
						((AssignedPerson) authorOrPerformer.get(0).getAssignedPerson().getValue()).getId().size());
				Assert.assertEquals(id,
						((AssignedPerson) authorOrPerformer.get(0).getAssignedPerson().getValue()).getId().get(0));
			}
		} catch (Exception e) {
			// Printing the stack trace keeps the cause visible, because the message passed to fail
			// may be empty when the reflective call throws a wrapping exception.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetAuthorAssignedDeviceId() {
		try {

			for (Class<? extends InitiatorMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {

				InitiatorMessageCreator<? extends Message> creator = clazz.newInstance();

				Method f = creator.getMessage().getControlActProcess().getClass()
						.getDeclaredMethod("getAuthorOrPerformer");
				f.setAccessible(true);
				@SuppressWarnings("unchecked")
				List<? extends AuthorOrPerformer> authorOrPerformer = (List<? extends AuthorOrPerformer>) f
						.invoke(creator.getMessage().getControlActProcess());

				// Device authors share the author list with person authors, so the same counts of
				// 0 and 1 apply. The identifier is read through getAssignedDevice instead.
				creator.setAuthorAssignedDeviceId(null);
				Assert.assertEquals(0, authorOrPerformer.size());

				II id = IdentifierCreator.createIdentifier("root", "extension");
				creator.setAuthorAssignedDeviceId(id);
				Assert.assertEquals(1, authorOrPerformer.size());
				Assert.assertEquals(1,
						((AssignedDevice) authorOrPerformer.get(0).getAssignedDevice().getValue()).getId().size());
				Assert.assertEquals(id,
						((AssignedDevice) authorOrPerformer.get(0).getAssignedDevice().getValue()).getId().get(0));
			}
		} catch (Exception e) {
			// Unlike the person test, this one prints no stack trace, so only the exception
			// message is reported.
			Assert.fail(e.getMessage());
		}
	}
}
