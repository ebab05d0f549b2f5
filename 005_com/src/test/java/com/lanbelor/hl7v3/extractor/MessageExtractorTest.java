/*
 * JUnit 4 tests for MessageExtractor's header readers. Each test first passes a freshly
 * constructed PRPAIN201301UV02 with nothing set and expects null. It then builds a message through
 * RecordAddedCreator, sets one field, and checks the extracted value against what was set. Any
 * exception is caught and turned into Assert.fail with its message, so an unexpected throw shows
 * as a test failure rather than an error.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.ProcessingMode;

import org.junit.Assert;
import org.junit.Test;

public class MessageExtractorTest {

	@Test
	public void testExtractMessageID() {
		try {
			// empty ID
			Assert.assertEquals(null, MessageExtractor.extractMessageID(new PRPAIN201301UV02()));
			
			// non-empty ID
			RecordAddedCreator creator = new RecordAddedCreator();
			// setId takes extension, root and then assigning authority name; "root" is expected
			// because extractMessageID reads the root.
			creator.setId("extension", "root", "assigningAuthorityName");
			Assert.assertEquals("root", MessageExtractor.extractMessageID(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractProcessingModeCode() {
		try {
			// empty code
			Assert.assertEquals(null, MessageExtractor.extractProcessingModeCode(new PRPAIN201301UV02()));
			
			// non-empty code
			RecordAddedCreator creator = new RecordAddedCreator();
			creator.setProcessingModeCode(ProcessingMode.A);
			// The extracted code string must equal the enum constant's name, here "A".
			Assert.assertEquals(ProcessingMode.A.name(), MessageExtractor.extractProcessingModeCode(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractReasonCode() {
		try {
			// empty code
			Assert.assertEquals(null, MessageExtractor.extractReasonCode(new PRPAIN201301UV02()));
			
			// non-empty code
			RecordAddedCreator creator = new RecordAddedCreator();
			CE reasonCode = CodeCreator.createCode("code", CE.class);
			// Only one reason code is added, so the first-entry overload must return it.
			creator.addControlActProcessReasonCode(reasonCode);
			Assert.assertEquals(reasonCode.getCode(), MessageExtractor.extractReasonCode(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractDataEntererAssignedPersonID() {
		try {
			// empty ID
			Assert.assertEquals(null, MessageExtractor.extractDataEntererAssignedPersonID(new PRPAIN201301UV02()));
			
			// non-empty ID
			RecordAddedCreator creator = new RecordAddedCreator();
			// createIdentifier takes root first and extension second, the reverse of setId above,
			// and the check compares against the extension.
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addDataEnterer(id, null);
			Assert.assertEquals(id.getExtension(), MessageExtractor.extractDataEntererAssignedPersonID(creator.getMessage()));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractReceiverID() {
		try {
			// empty ID
			Assert.assertEquals(null, MessageExtractor.extractReceiverID(new PRPAIN201301UV02()));
			
			// non-empty ID
			RecordAddedCreator creator = new RecordAddedCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			// addReceiver takes the device id first and the organization id second, which is why
			// the next test passes null first.
			creator.addReceiver(id, null);
			// II values are compared with DataTypeComparator.equals rather than assertEquals.
			Assert.assertTrue(DataTypeComparator.equals(id, MessageExtractor.extractReceiverID(creator.getMessage())));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractReceiverOrganizationID() {
		try {
			// empty ID
			Assert.assertEquals(null, MessageExtractor.extractReceiverOrganizationID(new PRPAIN201301UV02()));
			
			// non-empty ID
			RecordAddedCreator creator = new RecordAddedCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			creator.addReceiver(null, id);
			Assert.assertTrue(DataTypeComparator.equals(id, MessageExtractor.extractReceiverOrganizationID(creator.getMessage())));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractSenderID() {
		try {
			// empty ID
			Assert.assertEquals(null, MessageExtractor.extractSenderID(new PRPAIN201301UV02()));
			
			// non-empty ID
			RecordAddedCreator creator = new RecordAddedCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			// setSender uses the same device-id, organization-id argument order as addReceiver.
			creator.setSender(id, null);
			Assert.assertTrue(DataTypeComparator.equals(id, MessageExtractor.extractSenderID(creator.getMessage())));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testExtractSenderOrganizationID() {
		try {
			// empty ID
			Assert.assertEquals(null, MessageExtractor.extractSenderOrganizationID(new PRPAIN201301UV02()));
			
			// non-empty ID
			RecordAddedCreator creator = new RecordAddedCreator();
			II id = IdentifierCreator.createIdentifier("root", "extension");
			// The device id is null here, so only the organization path through asAgent supplies a
			// value.
			creator.setSender(null, id);
			Assert.assertTrue(DataTypeComparator.equals(id, MessageExtractor.extractSenderOrganizationID(creator.getMessage())));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
