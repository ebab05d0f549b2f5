/*
 * Checks, through reflection, the shared behaviour of every creator class in the list below that
 * builds messages through BasicMessageCreator. Each test walks the whole list and makes a fresh
 * creator per class with its no-argument constructor. It calls one setter first with null and then
 * with a real value, and reads the result back through getMessage(), so it relies on getMessage()
 * handing back the same live message on each call. The first test pins the defaults that a newly
 * built creator already holds. A few tests carry a local list of classes to skip, and any
 * exception thrown is turned into a test failure carrying the exception's message.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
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
import com.lanbelor.hl7v3.vocabulary.V3Codes;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.ProcessingID;
import com.lanbelor.hl7v3.ws.common.ProcessingMode;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test class for creators extending {@link BasicMessageCreator}.
 */
public class BasicMessageCreatorTest {

	/** Classes being tested. */
	@SuppressWarnings("unchecked")
	private static List<Class<? extends BasicMessageCreator<? extends Message>>> IMPLEMENTATIONS = Arrays
			.asList(
				AmbulatoryEncounterAbortedCreator.class,
				AmbulatoryEncounterCompletedCreator.class,
				AmbulatoryEncounterNullifiedCreator.class,
				AmbulatoryEncounterRevisedCreator.class,
				AmbulatoryEncounterStartedCreator.class,
				EmergencyEncounterAbortedCreator.class,
				EmergencyEncounterCompletedCreator.class,
				EmergencyEncounterNullifiedCreator.class,
				EmergencyEncounterRevisedCreator.class,
				EmergencyEncounterStartedCreator.class,
				InpatientAdmissionScheduledCreator.class,
				InpatientEncounterAbortedCreator.class,
				InpatientEncounterCompletedCreator.class,
				InpatientEncounterDischargeCancelledCreator.class,
				InpatientEncounterRevisedCreator.class,
				InpatientEncounterStartedCreator.class,
				ScheduledInpatientAdmissionRevisedCreator.class,
				DuplicatesResolvedCreator.class,
				InpatientEncounterEventNullifiedCreator.class,
				RecordAddedCreator.class,
				RecordNullifiedCreator.class,
				RecordRevisedCreator.class,
				RecordRevisedNotificationCreator.class,
				// Acknowledgement
				AcknowledgementCreator.class,
				CrossGatewayPatientResponseCreator.class,
				FindCandidatesResponseCreator.class,
				GetIdentifiersResponseCreator.class,
				CrossGatewayPatientDiscoveryCreator.class,
				FindCandidatesCancelQueryCreator.class,
				FindCandidatesContinueQueryCreator.class,
				FindCandidatesCreator.class,
				GetIdentifiersCreator.class,
				PatientLocationChangedCancelledCreator.class,
				PatientLocationChangedCreator.class,
				ScheduledInpatientAdmissionCancelledCreator.class);

	/**
	 * Testing the default values set by {@link BasicMessageCreator}.
	 */
	@Test
	public void testBasicMessageCreator() {
		// The try encloses the whole loop, so the first class that throws stops the run and later
		// classes in the list go unchecked. Assertion failures are Errors, not Exceptions, so they
		// pass through the catch unchanged.
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				// newInstance needs each listed class to have an accessible no-argument
				// constructor. A fresh instance per class keeps one creator's state from leaking
				// into the next check.
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();
				// No setter has been called yet, so each assertion in this block pins a value that
				// construction alone must supply; changing a default in BasicMessageCreator or in
				// any listed class breaks this test.
				Assert.assertEquals("XML_1.0", creator.getMessage().getITSVersion());
				Assert.assertNotNull(creator.getMessage().getId());
				Assert.assertNotNull(creator.getMessage().getCreationTime());
				// Only the root of the interaction id is checked; its extension is not asserted.
				Assert.assertEquals("2.16.840.1.113883.1.6", creator.getMessage().getInteractionId().getRoot());
				Assert.assertEquals(V3Codes.hL7VersionCode_V3PR1, creator.getMessage().getVersionCode().getCode());
				// The expected codes come from the enum constant names, so P and T must be stored
				// as exactly the name() text.
				Assert.assertEquals(ProcessingID.P.name(), creator.getMessage().getProcessingCode().getCode());
				Assert.assertEquals(ProcessingMode.T.name(), creator.getMessage().getProcessingModeCode().getCode());
				// The sender is read through MessageExtractor rather than through getters, so a
				// default sender id must exist at the path that extractor walks.
				Assert.assertNotNull(MessageExtractor.extractSenderID(creator.getMessage()));
			}
		} catch (Exception e) {
			// Reflective failures such as InstantiationException or IllegalAccessException land
			// here, and only their message reaches the report; the class being tested is not
			// named.
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#getMessage()}.
	 */
	@Test
	public void testGetMessage() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();
				// Only non-null is checked here; the defaults themselves are covered by
				// testBasicMessageCreator.
				Assert.assertNotNull(creator.getMessage());
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setCreationTime(String)}.
	 */
	@Test
	public void testSetCreationTimeString() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();

				// null
				String oldValue = creator.getMessage().getCreationTime().getValue();
				// The String overload treats null as no change, so the value captured just before
				// must survive. The IVLTS overload tested next behaves differently and clears the
				// field.
				creator.setCreationTime((String) null);
				Assert.assertEquals(oldValue, creator.getMessage().getCreationTime().getValue());
				// The string is stored unchanged as the creation time's value: "19800101" reads
				// back as "19800101" with no reformatting.
				creator.setCreationTime("19800101");
				Assert.assertEquals("19800101", creator.getMessage().getCreationTime().getValue());
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setCreationTime(IVLTS)}.
	 */
	@Test
	public void testSetCreationTimeTS() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();

				// null
				creator.setCreationTime((IVLTS) null);
				// Passing a null IVLTS removes the creation time entirely, so getCreationTime()
				// itself returns null rather than an empty interval.
				Assert.assertNull(creator.getMessage().getCreationTime());
				// With the first two arguments null, the assertion below shows the third argument
				// becoming the interval's value.
				creator.setCreationTime(TimeIntervalCreator.createTimeInterval(null, null, "19800101"));
				Assert.assertEquals("19800101", creator.getMessage().getCreationTime().getValue());
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setId(String, String, String)}.
	 */
	@Test
	public void testSetIdStringStringString() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();

				// null
				creator.setId(null, null, null);
				// All three parts null clears the id instead of leaving an empty identifier, so
				// getId() must return null.
				Assert.assertNull(creator.getMessage().getId());
				II id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName");
				// Argument order differs between the two calls: setId takes extension, root, then
				// assigning authority, while createIdentifier took root first. Swapping them here
				// would give an id whose root is "extension".
				creator.setId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				// The creator builds its own identifier from the three strings, so the check
				// compares field content with DataTypeComparator rather than relying on
				// assertEquals against the original object.
				Assert.assertTrue(DataTypeComparator.equals(id, creator.getMessage().getId()));
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setId(II)}.
	 */
	@Test
	public void testSetIdII() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();
				// null
				creator.setId((II) null);
				// The II overload likewise clears the id on null.
				Assert.assertNull(creator.getMessage().getId());
				II id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName");
				creator.setId(id);
				// The same object passed in is expected back; storing it as given satisfies this,
				// since equals holds for an object and itself.
				Assert.assertEquals(id, creator.getMessage().getId());
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setSecurityText(String)}.
	 */
	@Test
	public void testSetSecurityTextString() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();
				// null
				creator.setSecurityText((String) null);
				// A null string clears the security text rather than storing an ST with a null
				// value.
				Assert.assertNull(creator.getMessage().getSecurityText());
				creator.setSecurityText("text");
				// The string is wrapped in an ST whose value is the text exactly as given.
				Assert.assertEquals("text", creator.getMessage().getSecurityText().getValue());
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setSecurityText(ST)}.
	 */
	@Test
	public void testSetSecurityTextST() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();
				// null
				creator.setSecurityText((ST) null);
				Assert.assertNull(creator.getMessage().getSecurityText());
				ST st = new ST();
				st.setValue("text");
				creator.setSecurityText(st);
				// The very ST passed in is expected back, as with the II overload of setId.
				Assert.assertEquals(st, creator.getMessage().getSecurityText());
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setSequenceNumber(String)}.
	 */
	@Test
	public void testSetSequenceNumberString() {
		try {
			// Classes in this local list are skipped for the sequence number checks. List.contains
			// compares Class objects, so each entry matches exactly that class and not its
			// subclasses.
			List<Class<? extends BasicMessageCreator<? extends Message>>> DONT_TEST = Arrays
					.asList(
						CrossGatewayPatientResponseCreator.class,
						FindCandidatesResponseCreator.class,
						GetIdentifiersResponseCreator.class,
						FindCandidatesCancelQueryCreator.class,
						FindCandidatesContinueQueryCreator.class,
						AcknowledgementCreator.class);
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				if (!DONT_TEST.contains(clazz)) {
					BasicMessageCreator<? extends Message> creator = clazz.newInstance();
					// null
					creator.setSequenceNumber((String) null);
					// A null string leaves no sequence number object at all.
					Assert.assertNull(creator.getMessage().getSequenceNumber());
					creator.setSequenceNumber("15");
					// The text goes in as given: "15" in, value "15" out.
					Assert.assertEquals("15", creator.getMessage().getSequenceNumber().getValue());
				}
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setSequenceNumber(INT)}.
	 */
	@Test
	public void testSetSequenceNumberINT() {
		try {
			// This is the same skip list as in the String test; the two copies must be kept in
			// step if a class is added or removed.
			List<Class<? extends BasicMessageCreator<? extends Message>>> DONT_TEST = Arrays
					.asList(
						CrossGatewayPatientResponseCreator.class,
						FindCandidatesResponseCreator.class,
						GetIdentifiersResponseCreator.class,
						FindCandidatesCancelQueryCreator.class,
						FindCandidatesContinueQueryCreator.class,
						AcknowledgementCreator.class);
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				if (!DONT_TEST.contains(clazz)) {
					BasicMessageCreator<? extends Message> creator = clazz.newInstance();
					// null
					creator.setSequenceNumber((INT) null);
					// A null INT clears the field, matching the String overload.
					Assert.assertNull(creator.getMessage().getSequenceNumber());
					INT st = new INT();
					st.setValue("15");
					creator.setSequenceNumber(st);
					// The INT object is expected back as passed, not a new one built from its
					// value.
					Assert.assertEquals(st, creator.getMessage().getSequenceNumber());
				}
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setProcessingCode(ProcessingID)}.
	 */
	@Test
	public void testSetProcessingCode() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();
				// null
				String oldValue = creator.getMessage().getProcessingCode().getCode();
				// Unlike the id and text setters, a null processing code keeps the previous code,
				// so the value captured above (P by default) must still be there.
				creator.setProcessingCode(null);
				Assert.assertEquals(oldValue, creator.getMessage().getProcessingCode().getCode());
				// Switching to T shows that the setter overwrites an existing code and stores it
				// as the enum name.
				creator.setProcessingCode(ProcessingID.T);
				Assert.assertEquals(ProcessingID.T.name(), creator.getMessage().getProcessingCode().getCode());
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setProcessingModeCode(ProcessingMode)}.
	 */
	@Test
	public void testSetProcessingModeCode() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();
				// null
				String oldValue = creator.getMessage().getProcessingModeCode().getCode();
				// A null mode also keeps the old value, T from construction; R then replaces it.
				creator.setProcessingModeCode(null);
				Assert.assertEquals(oldValue, creator.getMessage().getProcessingModeCode().getCode());
				creator.setProcessingModeCode(ProcessingMode.R);
				Assert.assertEquals(ProcessingMode.R.name(), creator.getMessage().getProcessingModeCode().getCode());
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setAcceptAckCode(AcknowledgementCondition)}.
	 */
	@Test
	public void testSetAcceptAckCode() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();
				// null
				String oldValue = creator.getMessage().getAcceptAckCode().getCode();
				// Reading getCode() just above requires a non-null accept-ack code right after
				// construction; otherwise the NullPointerException is caught and fails the test.
				// Null here keeps the old code.
				creator.setAcceptAckCode(null);
				Assert.assertEquals(oldValue, creator.getMessage().getAcceptAckCode().getCode());
				// ER replaces the default and is stored as its enum name.
				creator.setAcceptAckCode(AcknowledgementCondition.ER);
				Assert
						.assertEquals(AcknowledgementCondition.ER.name(), creator.getMessage().getAcceptAckCode()
								.getCode());
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing
	 * {@link BasicMessageCreator#addControlActProcessReasonCode(CE)}.
	 */
	@Test
	public void testAddControlActProcessReasonCode() {
		try {
			// Only AcknowledgementCreator is skipped in the control-act tests from here on. Every
			// other listed class must give a non-null control act process on a fresh message, or
			// the call below throws a NullPointerException that fails the test.
			List<Class<? extends BasicMessageCreator<? extends Message>>> DONT_TEST = Arrays
					.asList(AcknowledgementCreator.class);
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				if (!DONT_TEST.contains(clazz)) {
					BasicMessageCreator<? extends Message> creator = clazz.newInstance();
					// null
					creator.addControlActProcessReasonCode(null);
					// Null is ignored rather than added, so the list stays at size 0. One real
					// code then gives size 1 with that code at index 0, so the list must start
					// empty on a fresh creator.
					Assert.assertEquals(0, creator.getMessage().getControlActProcess().getReasonCode().size());
					// createCode with CE.class returns a CE built around "code", the type the
					// reason code list holds.
					CE code = CodeCreator.createCode("code", CE.class);
					creator.addControlActProcessReasonCode(code);
					Assert.assertEquals(1, creator.getMessage().getControlActProcess().getReasonCode().size());
					Assert.assertEquals(code, creator.getMessage().getControlActProcess().getReasonCode().get(0));
				}
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing
	 * {@link BasicMessageCreator#setControlActProcessClassCode(ActClassControlAct)}
	 * .
	 */
	@Test
	public void testSetControlActProcessClassCode() {
		try {
			List<Class<? extends BasicMessageCreator<? extends Message>>> DONT_TEST = Arrays
					.asList(AcknowledgementCreator.class);
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				if (!DONT_TEST.contains(clazz)) {
					BasicMessageCreator<? extends Message> creator = clazz.newInstance();
					// null
					creator.setControlActProcessClassCode(null);
					// The class code setter stores null as given, leaving the control act with no
					// class code.
					Assert.assertEquals(null, creator.getMessage().getControlActProcess().getClassCode());
					creator.setControlActProcessClassCode(ActClassControlAct.INFO);
					// The enum itself is kept, not its name; compare the processing code tests,
					// which read back a string code.
					Assert.assertEquals(ActClassControlAct.INFO, creator.getMessage().getControlActProcess()
							.getClassCode());
				}
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing
	 * {@link BasicMessageCreator#setControlActProcessMoodCode(XActMoodIntentEvent)}
	 * .
	 */
	@Test
	public void testSetControlActProcessMoodCode() {
		try {
			List<Class<? extends BasicMessageCreator<? extends Message>>> DONT_TEST = Arrays
					.asList(AcknowledgementCreator.class);
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				if (!DONT_TEST.contains(clazz)) {
					BasicMessageCreator<? extends Message> creator = clazz.newInstance();
					// null
					creator.setControlActProcessMoodCode(null);
					// Mood code behaves like class code: null is stored, and then EVN is kept as
					// the enum constant.
					Assert.assertEquals(null, creator.getMessage().getControlActProcess().getMoodCode());
					creator.setControlActProcessMoodCode(XActMoodIntentEvent.EVN);
					Assert.assertEquals(XActMoodIntentEvent.EVN, creator.getMessage().getControlActProcess()
							.getMoodCode());
				}
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing
	 * {@link BasicMessageCreator#setControlActProcessLanguageCode(String)}.
	 */
	@Test
	public void testSetControlActProcessLanguageCodeString() {
		try {
			List<Class<? extends BasicMessageCreator<? extends Message>>> DONT_TEST = Arrays
					.asList(AcknowledgementCreator.class);
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				if (!DONT_TEST.contains(clazz)) {
					BasicMessageCreator<? extends Message> creator = clazz.newInstance();
					// null
					creator.setControlActProcessLanguageCode((String) null);
					// Null clears the language code, leaving no CE at all.
					Assert.assertEquals(null, creator.getMessage().getControlActProcess().getLanguageCode());
					creator.setControlActProcessLanguageCode("lgg");
					// The string becomes the code of a CE that the setter creates, and it is read
					// back via getCode().
					Assert.assertEquals("lgg", creator.getMessage().getControlActProcess().getLanguageCode().getCode());
				}
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing
	 * {@link BasicMessageCreator#setControlActProcessLanguageCode(CE)}.
	 */
	@Test
	public void testSetControlActProcessLanguageCodeCE() {
		try {
			List<Class<? extends BasicMessageCreator<? extends Message>>> DONT_TEST = Arrays
					.asList(AcknowledgementCreator.class);
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				if (!DONT_TEST.contains(clazz)) {
					BasicMessageCreator<? extends Message> creator = clazz.newInstance();
					// null
					creator.setControlActProcessLanguageCode((CE) null);
					Assert.assertEquals(null, creator.getMessage().getControlActProcess().getLanguageCode());
					CE cd = CodeCreator.createCode("lgg", CE.class);
					creator.setControlActProcessLanguageCode(cd);
					// A CE passed in is stored as that same object.
					Assert.assertEquals(cd, creator.getMessage().getControlActProcess().getLanguageCode());
				}
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setControlActProcessCode(String)}.
	 */
	@Test
	public void testSetControlActProcessCodeString() {
		try {
			List<Class<? extends BasicMessageCreator<? extends Message>>> DONT_TEST = Arrays
					.asList(AcknowledgementCreator.class);
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				if (!DONT_TEST.contains(clazz)) {
					BasicMessageCreator<? extends Message> creator = clazz.newInstance();
					// null
					creator.setControlActProcessCode((String) null);
					// A null string leaves no code on the control act process.
					Assert.assertEquals(null, creator.getMessage().getControlActProcess().getCode());
					creator.setControlActProcessCode("val");
					// The string goes into a coded value whose getCode() returns "val".
					Assert.assertEquals("val", creator.getMessage().getControlActProcess().getCode().getCode());
				}
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setControlActProcessCode(CD)}.
	 */
	@Test
	public void testSetControlActProcessCodeCD() {
		try {
			List<Class<? extends BasicMessageCreator<? extends Message>>> DONT_TEST = Arrays
					.asList(AcknowledgementCreator.class);
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				if (!DONT_TEST.contains(clazz)) {
					BasicMessageCreator<? extends Message> creator = clazz.newInstance();
					// null
					creator.setControlActProcessCode((CE) null);
					// The cast on null picks the coded-type overload instead of the String one; in
					// both cases the code ends up null.
					Assert.assertEquals(null, creator.getMessage().getControlActProcess().getCode());
					// The one-argument createCode yields a value assignable to CD, while the
					// two-argument form used elsewhere chooses the class.
					CD cd = CodeCreator.createCode("lgg");
					creator.setControlActProcessCode(cd);
					Assert.assertEquals(cd, creator.getMessage().getControlActProcess().getCode());
				}
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing
	 * {@link BasicMessageCreator#setControlActProcessEffectiveTime(String)}.
	 */
	@Test
	public void testSetControlActProcessEffectiveTimeString() {
		try {
			List<Class<? extends BasicMessageCreator<? extends Message>>> DONT_TEST = Arrays
					.asList(AcknowledgementCreator.class);
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				if (!DONT_TEST.contains(clazz)) {
					BasicMessageCreator<? extends Message> creator = clazz.newInstance();
					// null
					IVLTS oldValue = creator.getMessage().getControlActProcess().getEffectiveTime();
					creator.setControlActProcessEffectiveTime((String) null);
					// As with the creation time String setter, a null String keeps the existing
					// effective time, captured above as the whole IVLTS object.
					Assert.assertEquals(oldValue, creator.getMessage().getControlActProcess().getEffectiveTime());
					creator.setControlActProcessEffectiveTime("1920101");
					// The string is stored unchanged as the interval's value: "1920101" reads back
					// as "1920101".
					Assert.assertEquals("1920101", creator.getMessage().getControlActProcess().getEffectiveTime()
							.getValue());
				}
			}
		} catch (Exception e) {
			// The stack trace is printed before failing because fail keeps only the message, which
			// would lose where the exception came from.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing
	 * {@link BasicMessageCreator#setControlActProcessEffectiveTime(IVLTS)}.
	 */
	@Test
	public void testSetControlActProcessEffectiveTimeIVLTS() {
		try {
			List<Class<? extends BasicMessageCreator<? extends Message>>> DONT_TEST = Arrays
					.asList(AcknowledgementCreator.class);
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				if (!DONT_TEST.contains(clazz)) {
					BasicMessageCreator<? extends Message> creator = clazz.newInstance();
					// null
					creator.setControlActProcessEffectiveTime((IVLTS) null);
					// The IVLTS overload clears the effective time on null.
					Assert.assertEquals(null, creator.getMessage().getControlActProcess().getEffectiveTime());
					IVLTS ts = TimeIntervalCreator.createTimeInterval(null, null, "1920101");
					creator.setControlActProcessEffectiveTime(ts);
					// The interval built by TimeIntervalCreator is expected back as that same
					// object.
					Assert.assertEquals(ts, creator.getMessage().getControlActProcess().getEffectiveTime());
				}
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#setSender(II, II)}.
	 */
	@Test
	public void testSetSender() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();
				// null
				creator.setSender(null, null);
				// Both ids null removes the sender completely, including the one set at
				// construction, so getSender() returns null rather than a sender with empty parts.
				Assert.assertEquals(null, creator.getMessage().getSender());
				II dId = IdentifierCreator.createIdentifier("dRoot", "dExtension");
				II orgId = IdentifierCreator.createIdentifier("oRoot", "oExtension");
				creator.setSender(dId, orgId);
				// The first II goes to the sender's device id and the second to its organization
				// id; each extractor must read back exactly the object passed in.
				Assert.assertEquals(dId, MessageExtractor.extractSenderID(creator.getMessage()));
				Assert.assertEquals(orgId, MessageExtractor.extractSenderOrganizationID(creator.getMessage()));
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing {@link BasicMessageCreator#addReceiver(II, II)}.
	 */
	@Test
	public void testAddReceiver() {
		try {
			for (Class<? extends BasicMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicMessageCreator<? extends Message> creator = clazz.newInstance();
				// null
				creator.addReceiver(null, null);
				// Two nulls add no receiver, so a fresh creator's receiver list is empty and stays
				// at size 0.
				Assert.assertEquals(0, creator.getMessage().getReceiver().size());
				II dId = IdentifierCreator.createIdentifier("dRoot", "dExtension");
				II orgId = IdentifierCreator.createIdentifier("oRoot", "oExtension");
				creator.addReceiver(dId, orgId);
				// With exactly one receiver in the list, the receiver extractors have only that
				// entry to read, and it must carry dId as device id and orgId as organization id.
				Assert.assertEquals(dId, MessageExtractor.extractReceiverID(creator.getMessage()));
				Assert.assertEquals(orgId, MessageExtractor.extractReceiverOrganizationID(creator.getMessage()));
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
