/*
 * Parameterized JUnit tests for the PIX query direction. Each HL7 v2 file under the query folder
 * is parsed and mapped to a v3 PRPAIN201309UV02 object, and both the raw v2 text and the
 * marshalled v3 output are printed. The tests compare the v2 MSH, QPD and RCP segments with the
 * header fields and the query-by-parameter of the mapped object, using the segment tester helpers.
 * The constructor runs setup for each instance, and a setup exception is only printed, leaving the
 * fields null for the tests that follow.
 */
package com.lanbelor.hl7v3.mapping.messages.junit.v2v3;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.common.HL7FileNameFilter;
import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.QPD_PIXTester;
import com.lanbelor.hl7v3.mapping.segements.RCPTester;
import com.lanbelor.hl7v3.mapping.v2v3.pix.GetIdentifiersQueryMapper;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.TS;

import java.io.ByteArrayOutputStream;
import java.util.Collection;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class PIXQueryV2V3 {

	/** The hl7 v2 message. */
	private Message hl7v2Message;

	/** The hl7 v3 message. */
	private PRPAIN201309UV02 prpain201309uv02;

	/** The Constant QBP_Q23MessagesPath. */
	private static final String QBP_Q23MessagesPath = "messages/v2/PIXQuery";

	/**
	 * Path of the v2 file for this run, supplied by the Parameterized runner from one element
	 * returned by data().
	 */
	private String hl7V2FilePath;

	/**
	 * A new instance, and so a fresh parse and mapping, is built for each test method and file.
	 * Failures are printed and then surface as null fields inside the tests.
	 */
	public PIXQueryV2V3(String hl7V2FilePath) {
		this.hl7V2FilePath = hl7V2FilePath;
		try {
			setUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		// The folder path and the file name filter together choose which message files become test
		// parameters, one constructor call per returned array.
		return TestUtils.getTestFilesFromFolder(QBP_Q23MessagesPath,
				new HL7FileNameFilter());
	}

	/**
	 * Parsing must come before mapping and mapping before marshalling, since each step takes the
	 * previous result as its input.
	 */
	public void setUp() throws Exception {
		String messageContent = TestUtils.readHL7File(hl7V2FilePath);

		System.out.println("HL7 V2 Message:");
		System.out.println(messageContent);

		

		hl7v2Message = HL7Utils.convertStringToMessage(messageContent);
		prpain201309uv02 = new GetIdentifiersQueryMapper()
				.map_v2v3(hl7v2Message);

		// Marshalling into a byte buffer serves only the printout. new String decodes those bytes
		// with the platform default charset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		MarshallerProvider.getPixManagerMarshaller().marshal(
				prpain201309uv02, baos);
		System.out.println("HL7 V3 Message:");
		System.out.println(new String(baos.toByteArray()));
	}

	@Test
	public void testMSH() {

		try {
			Segment msh = (Segment) hl7v2Message.get("MSH");

			MCCIMT000100UV01Sender mccimt000100uv01Sender = prpain201309uv02
					.getSender();
			MCCIMT000100UV01Receiver mccimt000100uv01Receiver = prpain201309uv02
					.getReceiver().get(0);
			TS creationTime = prpain201309uv02.getCreationTime();
			II messageID = prpain201309uv02.getId();
			CS processingCode = prpain201309uv02.getProcessingCode();
			CS processingModeCode = prpain201309uv02.getProcessingModeCode();

			Assert.assertTrue(MSHTester.testSendingApplicationNamespaceID(msh,
					mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testSendingApplicationUniversalID(msh,
					mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testSendingFacilityNamespaceID(msh,
					mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testSendingFacilityUniversalID(msh,
					mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testReceivingApplicationNamespaceID(
					msh, mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testReceivingApplicationUniversalID(
					msh, mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testReceivingFacilityNamespaceID(msh,
					mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testReceivingFacilityUniversalID(msh,
					mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testMessageID(msh, messageID));
			Assert.assertTrue(MSHTester.testCreationTime(msh, creationTime));
			Assert.assertTrue(MSHTester.testSecurityText(msh,
					prpain201309uv02.getSecurityText()));
			// The sequence number is checked only in this direction; the response test has no
			// matching check.
			Assert.assertTrue(MSHTester.testSequenceNumber(msh,
					prpain201309uv02.getSequenceNumber()));
			Assert.assertTrue(MSHTester.testProcessingID(msh, processingCode));
			Assert.assertTrue(MSHTester.testProcessingMode(msh,
					processingModeCode, "T"));
			Assert.assertTrue(MSHTester.testAcceptAckCode(msh,
					prpain201309uv02.getAcceptAckCode(), "AL"));
			Assert.assertTrue(MSHTester.testLanguageCode(msh,
					prpain201309uv02.getControlActProcess().getLanguageCode()));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}

	}

	/**
	 * Test qpd.
	 */
	@Test
	public void testQPD() {
		// This lookup sits outside the try block, so a missing control act process or
		// query-by-parameter raises NullPointerException as a test error, not through Assert.fail.
		PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter = prpain201309uv02
				.getControlActProcess().getQueryByParameter().getValue();
		try {
			Segment qpd = (Segment) hl7v2Message.get("QPD");
			Assert.assertTrue(QPD_PIXTester.testQueryID(qpd,
					prpamt201307uv02QueryByParameter));
			Assert.assertTrue(QPD_PIXTester.testPatientIdentifier(qpd,
					prpamt201307uv02QueryByParameter));
			Assert.assertTrue(QPD_PIXTester.testDomainsReturned(qpd, prpamt201307uv02QueryByParameter));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}

	}

	@Test
	public void testRCP() {

		// Same lookup as in testQPD, also outside the try block, so a null anywhere in the chain
		// errors the test.
		PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter = prpain201309uv02
				.getControlActProcess().getQueryByParameter().getValue();

		try {
			Segment rcp = (Segment) hl7v2Message.get("RCP");
			// The final argument is a fixed expected value given to the tester alongside the RCP
			// segment and the mapped query-by-parameter.
			Assert.assertTrue(RCPTester.testResponsePriorityCode(rcp,
					prpamt201307uv02QueryByParameter, "I"));
			Assert.assertTrue(RCPTester.testExecutionAndDeliveryTime(rcp,
					prpamt201307uv02QueryByParameter));
			Assert.assertTrue(RCPTester.testModifyIndicator(rcp,
					prpamt201307uv02QueryByParameter));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}
	}	
}
