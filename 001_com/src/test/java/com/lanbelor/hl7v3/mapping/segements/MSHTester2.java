/*
 * Asserts, field by field, that an HL7 v2 MSH header agrees with the v3 sender, receiver, message
 * id, creation time and processing codes. The constructor stores the segment and those v3 parts in
 * fields, and the instance tests read them from there, so those fields must be set before a test
 * runs. Each test reads one MSH component with Terser, follows a getter chain on the v3 side and
 * checks with JUnit assertions: a null v2 value requires a null v3 value, otherwise the two
 * strings must be equal. An HL7Exception from the v2 read is rethrown as MappingException carrying
 * the same message and stack trace.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.TS;

import junit.framework.TestCase;

import org.testng.annotations.Test;

public class MSHTester2 extends TestCase {
	private Segment msh;
	private MCCIMT000100UV01Sender sender;
	private MCCIMT000100UV01Receiver receiver;
	private TS creationTime;
	private II messageID;
	private CS processingCode, processingModeCode;

	/**
	 * No argument is checked for null; a null one shows up later as a NullPointerException caught
	 * in the test that reads it, which then requires the matching MSH field to be empty.
	 */
	public MSHTester2(Segment msh, MCCIMT000100UV01Sender sender, MCCIMT000100UV01Receiver receiver, II messageID, TS creationTime, CS processingCode, CS processingModeCode) {
		super();
		this.msh = msh;
		this.sender = sender;
		this.receiver = receiver;
		this.creationTime = creationTime;
		this.messageID = messageID;
		this.processingCode = processingCode;
		this.processingModeCode = processingModeCode;
	}

	/**
	 * This test is static and takes the segment and sender as arguments instead of reading the
	 * fields, so it can be called directly with any pair.
	 */
	@Test
	public static void testSendingApplicationNamespaceID(Segment msh, MCCIMT000100UV01Sender sender) throws MappingException {
		// The v3 value starts as null so that after a caught NullPointerException the final check
		// still runs and compares the v2 value against null.
		String sendingApplicationNamespaceIDFromV2, sendingApplicationNamespaceIDFromV3 = null;
		try {
			// Component 1 of MSH-3 (namespace ID) in the first repetition is compared with the
			// assigning authority name of the sender device's first id.
			sendingApplicationNamespaceIDFromV2 = Terser.get(msh, 3, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			sendingApplicationNamespaceIDFromV3 = sender.getDevice().getId().get(0).getAssigningAuthorityName();
		} catch (NullPointerException npe) {
			// When the getter chain breaks, this assertion fails unless MSH-3.1 is empty;
			// execution then continues to the comparison below, which repeats the check against
			// the still-null v3 value.
			assertNull(sendingApplicationNamespaceIDFromV2);
		}
		// Unlike the MSA checks, an empty v3 string does not stand in for an absent v2 value here:
		// assertNull fails on "".
		if(sendingApplicationNamespaceIDFromV2 == null)
			assertNull(sendingApplicationNamespaceIDFromV3);
		else
			assertEquals(sendingApplicationNamespaceIDFromV2, sendingApplicationNamespaceIDFromV3);
	}

	@Test		
	public void testSendingApplicationUniversalID() throws MappingException {
		String sendingApplicationUniversalIDFromV2, sendingApplicationUniversalIDFromV3 = null;
		try {
			// Component 2 of MSH-3 (universal ID) is paired with the root of the same device id.
			sendingApplicationUniversalIDFromV2 = Terser.get(msh, 3, 0, 2, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			sendingApplicationUniversalIDFromV3 = sender.getDevice().getId().get(0).getRoot();
		} catch (NullPointerException npe) {
			assertNull(sendingApplicationUniversalIDFromV2);
		}
		if(sendingApplicationUniversalIDFromV2 == null)
			assertNull(sendingApplicationUniversalIDFromV3);
		else
			assertEquals(sendingApplicationUniversalIDFromV2, sendingApplicationUniversalIDFromV3);
	}

	@Test		
	public void testSendingFacilityNamespaceID() throws MappingException {
		String sendingFacilityFromV2, sendingFacilityFromV3 = null;
		try {
			sendingFacilityFromV2 = Terser.get(msh, 4, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			// The facility id sits under the sender device's agent role: asAgent and
			// representedOrganization are each unwrapped with getValue() before the first id is
			// taken.
			sendingFacilityFromV3 = sender.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue().getId().get(0).getAssigningAuthorityName();
		} catch (NullPointerException npe) {
			assertNull(sendingFacilityFromV2);
		} catch (IndexOutOfBoundsException iobe) {
			assertNull(sendingFacilityFromV2);
		}
		if(sendingFacilityFromV2 == null)
			assertNull(sendingFacilityFromV3);
		else
			assertEquals(sendingFacilityFromV2, sendingFacilityFromV3);
	}

	@Test
	public void testSendingFacilityUniversalID() throws MappingException {
		String sendingFacilityUniversalIDFromV2, sendingFacilityUniversalIDFromV3 = null;
		try {
			sendingFacilityUniversalIDFromV2 = Terser.get(msh, 4, 0, 2, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			// MSH-4.2 is matched with the root of the represented organization's first id.
			sendingFacilityUniversalIDFromV3 = sender.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue().getId().get(0).getRoot();
		} catch (NullPointerException npe) {
			assertNull(sendingFacilityUniversalIDFromV2);
		}
		if(sendingFacilityUniversalIDFromV2 == null)
			assertNull(sendingFacilityUniversalIDFromV3);
		else
			assertEquals(sendingFacilityUniversalIDFromV2, sendingFacilityUniversalIDFromV3);
	}

	@Test
	public void testReceivingApplicationNamespaceID() throws MappingException {
		String receivingApplicationNamespaceIDFromV2, receivingApplicationNamespaceIDFromV3 = null;
		try {
			// Receiver tests mirror the sender tests, reading MSH-5 for the receiving application
			// and checking it against the receiver device's first id.
			receivingApplicationNamespaceIDFromV2 = Terser.get(msh, 5, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			receivingApplicationNamespaceIDFromV3 = receiver.getDevice().getId().get(0).getAssigningAuthorityName();
		} catch (NullPointerException npe) {
			assertNull(receivingApplicationNamespaceIDFromV2);
		}
		if(receivingApplicationNamespaceIDFromV2 == null)
			assertNull(receivingApplicationNamespaceIDFromV3);
		else
			assertEquals(receivingApplicationNamespaceIDFromV2, receivingApplicationNamespaceIDFromV3);
	}

	@Test
	public void testReceivingApplicationUniversalID() throws MappingException {
		String receivingApplicationUniversalIDFromV2, receivingApplicationUniversalIDFromV3 = null;
		try {
			receivingApplicationUniversalIDFromV2 = Terser.get(msh, 5, 0, 2, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			receivingApplicationUniversalIDFromV3 = receiver.getDevice().getId().get(0).getRoot();
		} catch (NullPointerException npe) {
			assertNull(receivingApplicationUniversalIDFromV2);
		}
		if(receivingApplicationUniversalIDFromV2 == null)
			assertNull(receivingApplicationUniversalIDFromV3);
		else
			assertEquals(receivingApplicationUniversalIDFromV2, receivingApplicationUniversalIDFromV3);
	}

	@Test
	public void testReceivingFacilityNamespaceID() throws MappingException {
		String receivingFacilityNamespaceIDFromV2, receivingFacilityNamespaceIDFromV3 = null;
		try {
			receivingFacilityNamespaceIDFromV2 = Terser.get(msh, 6, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			// Receiving facility tests walk the receiver device's agent role to its represented
			// organization, the same path the sender facility tests use, and compare with MSH-6.
			receivingFacilityNamespaceIDFromV3 = receiver.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue().getId().get(0).getAssigningAuthorityName();
		} catch (NullPointerException npe) {
			assertNull(receivingFacilityNamespaceIDFromV2);
		}
		if(receivingFacilityNamespaceIDFromV2 == null)
			assertNull(receivingFacilityNamespaceIDFromV3);
		else
			assertEquals(receivingFacilityNamespaceIDFromV2, receivingFacilityNamespaceIDFromV3);
	}

	@Test
	public void testReceivingFacilityUniversalID() throws MappingException {
		String receivingFacilityUniversalIDFromV2, receivingFacilityUniversalIDFromV3 = null;
		try {
			receivingFacilityUniversalIDFromV2 = Terser.get(msh, 6, 0, 2, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			receivingFacilityUniversalIDFromV3 = receiver.getDevice().getAsAgent().getValue().getRepresentedOrganization().getValue().getId().get(0).getRoot();
		} catch (NullPointerException npe) {
			assertNull(receivingFacilityUniversalIDFromV2);
		}
		if(receivingFacilityUniversalIDFromV2 == null)
			assertNull(receivingFacilityUniversalIDFromV3);
		else
			assertEquals(receivingFacilityUniversalIDFromV2, receivingFacilityUniversalIDFromV3);
	}

	@Test
	public void testMessageID() throws MappingException {
		String messageIDFromV2, messageIDFromV3 = null;
		try {
			// MSH-10, the message control ID, is compared with the root of the v3 message id
			// rather than its extension.
			messageIDFromV2 = Terser.get(msh, 10, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			messageIDFromV3 = messageID.getRoot();
		} catch (NullPointerException npe) {
			assertNull(messageIDFromV2);
		}
		if(messageIDFromV2 == null)
			assertNull(messageIDFromV3);
		else
			assertEquals(messageIDFromV2, messageIDFromV3);
	}

	@Test
	public void testCreationTime() throws MappingException {
		String creationTimeFromV2, creationTimeFromV3 = null;
		try {
			creationTimeFromV2 = Terser.get(msh, 7, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			// MSH-7 is compared as text with the TS value, so both timestamps must be written in
			// the same format and precision to match.
			creationTimeFromV3 = creationTime.getValue();
		} catch (NullPointerException npe) {
			assertNull(creationTimeFromV2);
		}
		if(creationTimeFromV2 == null)
			assertNull(creationTimeFromV3);
		else
			assertEquals(creationTimeFromV2, creationTimeFromV3);
	}

	@Test
	public void testProcessingID() throws MappingException {
		String processingIDFromV2, processingIDFromV3 = null;
		try {
			// MSH-11 carries two components: for "P^T", component 1 "P" is checked here against
			// processingCode and component 2 "T" is checked against processingModeCode in
			// testProcessingMode.
			processingIDFromV2 = Terser.get(msh, 11, 0, 1 ,1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			processingIDFromV3 = processingCode.getCode();
		} catch (NullPointerException npe) {
			assertNull(processingIDFromV2);
		}
		if(processingIDFromV2 == null)
			assertNull(processingIDFromV3);
		else
			assertEquals(processingIDFromV2, processingIDFromV3);
	}

	@Test
	public void testProcessingMode() throws MappingException {
		String processingCodeFromV2, processingCodeFromV3 = null;
		try {
			processingCodeFromV2 = Terser.get(msh, 11, 0, 2, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			processingCodeFromV3 = processingModeCode.getCode();
		} catch (NullPointerException npe) {
			assertNull(processingCodeFromV2);
		}
		if(processingCodeFromV2 == null)
			assertNull(processingCodeFromV3);
		else
			assertEquals(processingCodeFromV2, processingCodeFromV3);
	}

}
