/*
 * Checks the v2-to-v3 mapping of PDQ query messages, one test instance per QBP_Q21 sample file.
 * data() supplies the paths, and the constructor reads and parses each file, maps it with
 * FindCandidatesQueryMapper to PRPAIN201305UV02 and prints the marshalled XML. The tests compare
 * the MSH, QPD and RCP segments with the matching v3 parts through segment testers. Setup
 * exceptions are only printed, so a failed file shows up as errors inside the tests.
 */
package com.lanbelor.hl7v3.mapping.messages.junit.v2v3;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.common.HL7FileNameFilter;
import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.mapping.common.MarshallingUtils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.QPD_PDQTester;
import com.lanbelor.hl7v3.mapping.segements.RCPTester;
import com.lanbelor.hl7v3.mapping.v2v3.pdq.FindCandidatesQueryMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.TS;

import java.util.Collection;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(value = Parameterized.class)
public class PDQQueryV2V3 {

	private Message hl7v2Message;
	private Document hl7v3Message;
	private PRPAIN201305UV02 prpain201305uv02;
	/**
	 * Folder of sample files, searched with HL7FileNameFilter.
	 */
	private static final String QBP_Q21MessagesPath = "messages/v2/QBP_Q21/";

	/**
	 * Path of this instance's sample file, also used as the message of the demographics assertion.
	 */
	private String hl7V2FilePath;

	/**
	 * JUnit 4 creates one instance per test method, so each file is parsed, mapped and printed
	 * again for every test.
	 */
	public PDQQueryV2V3(String hl7V2FilePath) {
		this.hl7V2FilePath = hl7V2FilePath;

		try {
			setUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		return TestUtils.getTestFilesFromFolder(QBP_Q21MessagesPath,
				new HL7FileNameFilter());
	}

	/**
	 * The order matters: parsing yields the message that the mapper needs, and marshalling needs
	 * the mapped result.
	 */
	public void setUp() throws Exception {
		String messageContent;

		messageContent = TestUtils.readHL7File(hl7V2FilePath);
		hl7v2Message = HL7Utils.convertStringToMessage(messageContent);

		prpain201305uv02 = new FindCandidatesQueryMapper()
				.map_v2v3(hl7v2Message);
		hl7v3Message = MarshallingUtils
				.getDocumentFromPRPAIN201305UV02(prpain201305uv02);

		System.out.println(new XMLOutputter(Format.getPrettyFormat())
				.outputString(hl7v3Message));

	}

	@Test
	public void testMSH() {
		try {
			Segment msh = (Segment) hl7v2Message.get("MSH");
			MCCIMT000100UV01Sender mccimt000100uv01Sender;
			MCCIMT000100UV01Receiver mccimt000100uv01Receiver;
			TS creationTime;
			II messageID;
			CS processingCode;
			CS processingModeCode;

			mccimt000100uv01Sender = prpain201305uv02.getSender();
			// Only the first receiver is compared; an empty list throws an exception that is not
			// caught.
			mccimt000100uv01Receiver = prpain201305uv02.getReceiver().get(0);
			creationTime = prpain201305uv02.getCreationTime();
			messageID = prpain201305uv02.getId();
			processingCode = prpain201305uv02.getProcessingCode();
			processingModeCode = prpain201305uv02.getProcessingModeCode();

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
					prpain201305uv02.getSecurityText()));
			// Unlike the response test, this one also checks the sequence number and the receiving
			// facility universal ID.
			Assert.assertTrue(MSHTester.testSequenceNumber(msh,
					prpain201305uv02.getSequenceNumber()));
			Assert.assertTrue(MSHTester.testProcessingID(msh, processingCode));
			Assert.assertTrue(MSHTester.testProcessingMode(msh,
					processingModeCode, "T"));
			// The tester gets the fixed value "AL" together with the mapped accept acknowledgement
			// code.
			Assert.assertTrue(MSHTester.testAcceptAckCode(msh,
					prpain201305uv02.getAcceptAckCode(), "AL"));
			Assert.assertTrue(MSHTester.testLanguageCode(msh,
					prpain201305uv02.getControlActProcess().getLanguageCode()));

		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testQPD() {
		// Read outside the try, so a missing control act process or query ends the test in an
		// error rather than a failure.
		PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter = prpain201305uv02
				.getControlActProcess().getQueryByParameter().getValue();
		try {
			Segment qpd = (Segment) hl7v2Message.get("QPD");
			// Only the demographics assertion below carries the file path as its message.
			Assert.assertTrue(
					QPD_PDQTester.testQueryID(qpd,
							prpamt201306uv02QueryByParameter));
			Assert.assertTrue(
					hl7V2FilePath,
					QPD_PDQTester.testDemographicsFields(qpd,
							prpamt201306uv02QueryByParameter));

		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testRCP() {
		// RCP fields are compared with the same query-by-parameter object that testQPD uses.
		PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter = prpain201305uv02
				.getControlActProcess().getQueryByParameter().getValue();

		try {
			Segment rcp = (Segment) hl7v2Message.get("RCP");

			// Three of these testers also get a fixed value ("I", "RD" or "R") to use with the
			// segment in the comparison.
			Assert.assertTrue(RCPTester.testResponsePriorityCode(rcp,
					prpamt201306uv02QueryByParameter, "I"));
			Assert.assertTrue(RCPTester.testInitialQuantity(rcp,
					prpamt201306uv02QueryByParameter));
			Assert.assertTrue(RCPTester.testInitialQuantityCode(rcp,
					prpamt201306uv02QueryByParameter, "RD"));
			Assert.assertTrue(RCPTester.testResponseModalityCode(rcp,
					prpamt201306uv02QueryByParameter, "R"));
			// Execution time and modify indicator are compared directly, with no fixed value
			// passed in.
			Assert.assertTrue(RCPTester.testExecutionAndDeliveryTime(rcp,
					prpamt201306uv02QueryByParameter));
			Assert.assertTrue(RCPTester.testModifyIndicator(rcp,
					prpamt201306uv02QueryByParameter));

		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
