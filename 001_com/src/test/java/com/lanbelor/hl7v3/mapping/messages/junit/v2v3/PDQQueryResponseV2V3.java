/*
 * Checks the v2-to-v3 mapping of query response messages, one test instance per RSP_K21 sample
 * file. The Parameterized runner calls data() for the file paths and passes each path to the
 * constructor. The constructor reads and parses the file, maps it with
 * FindCandidatesQueryResponseMapper and prints the marshalled XML. Each test then compares one v2
 * segment, fetched by name from the parsed message, with the matching part of the mapped
 * PRPAIN201306UV02 through a segment tester. If setup fails, the exception is only printed, so the
 * fields it did not reach stay null and the problem shows up inside the tests.
 */
package com.lanbelor.hl7v3.mapping.messages.junit.v2v3;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.common.HL7FileNameFilter;
import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.mapping.common.MarshallingUtils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.mapping.segements.ERRTester;
import com.lanbelor.hl7v3.mapping.segements.MSATester;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.PIDTester;
import com.lanbelor.hl7v3.mapping.segements.QAKTester;
import com.lanbelor.hl7v3.mapping.segements.QPD_PDQTester;
import com.lanbelor.hl7v3.mapping.v2v3.pdq.FindCandidatesQueryResponseMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Sender;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01QueryAck;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.TS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(value = Parameterized.class)
public class PDQQueryResponseV2V3 {
	/**
	 * Folder of sample files, searched by TestUtils.getTestFilesFromFolder together with
	 * HL7FileNameFilter.
	 */
	private static final String RSP_K21MessagesPath = "messages/v2/RSP_K21";

	/**
	 * Path of the sample file for this instance; testQPD and testPID also use it as the assertion
	 * message so a failure names the file.
	 */
	private String hl7V2Path;

	// HL7 v2 message
	private Message hl7v2Message;

	// HL7 v3 message converted from the v2 message
	private Document hl7v3Message;

	/**
	 * Mapping result that every test reads; the v2 and v3 sides of each comparison both come from
	 * the same file.
	 */
	private PRPAIN201306UV02 prpain201306uv02;

	/**
	 * Each Object[] in the returned collection holds the argument list for one constructor call,
	 * so each filtered file becomes its own set of test runs.
	 */
	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		return TestUtils.getTestFilesFromFolder(RSP_K21MessagesPath,
				new HL7FileNameFilter());
	}

	/**
	 * JUnit 4 builds a fresh instance for every test method, so this setup reads, maps and prints
	 * the same file once per test method.
	 */
	public PDQQueryResponseV2V3(String hl7V2Path) {
		this.hl7V2Path = hl7V2Path;
		try {
			setUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The steps depend on each other: parse, then map the parsed message, then marshal the mapped
	 * object.
	 */
	private void setUp() throws Exception {
		String messageContent;

		messageContent = TestUtils.readHL7File(hl7V2Path);
		hl7v2Message = HL7Utils.convertStringToMessage(messageContent);

		// convert
		prpain201306uv02 = new FindCandidatesQueryResponseMapper().map_v2v3(hl7v2Message);
		// The marshalled document is used here only for the printout below.
		hl7v3Message = MarshallingUtils.getDocumentFromPRPAIN201306UV02(prpain201306uv02);

		System.out.println(new XMLOutputter(Format.getPrettyFormat())
				.outputString(hl7v3Message));
	}

	@Test
	public void testMSH() {
		try {
			Segment msh = (Segment) hl7v2Message.get("MSH");
			MCCIMT000300UV01Sender mccimt000100uv01Sender;
			MCCIMT000300UV01Receiver mccimt000100uv01Receiver;
			TS creationTime;
			II messageID;
			CS processingCode;
			CS processingModeCode;

			mccimt000100uv01Sender = prpain201306uv02.getSender();
			// Only the first receiver is compared; an empty receiver list throws
			// IndexOutOfBoundsException, which is not caught here.
			mccimt000100uv01Receiver = prpain201306uv02.getReceiver().get(0);
			creationTime = prpain201306uv02.getCreationTime();
			messageID = prpain201306uv02.getId();
			processingCode = prpain201306uv02.getProcessingCode();
			processingModeCode = prpain201306uv02.getProcessingModeCode();

			Assert.assertTrue(MSHTester.testSendingApplicationNamespaceID(msh,
					mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testSendingApplicationUniversalID(msh,
					mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testSendingFacilityNamespaceID(msh,
					mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testSendingFacilityUniversalID(msh,
					mccimt000100uv01Sender));

			Assert.assertTrue(MSHTester.testReceivingApplicationNamespaceID(msh,
					mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testReceivingApplicationUniversalID(msh,
					mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testReceivingFacilityNamespaceID(msh,
					mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testReceivingFacilityNamespaceID(msh,
					mccimt000100uv01Receiver));

			Assert.assertTrue(MSHTester.testMessageID(msh, messageID));
			Assert.assertTrue(MSHTester.testCreationTime(msh, creationTime));
			Assert.assertTrue(MSHTester.testSecurityText(msh,
					prpain201306uv02.getSecurityText()));
			Assert.assertTrue(MSHTester.testProcessingID(msh, processingCode));
			// The tester gets the fixed value "T" alongside the segment and the mapped code.
			Assert.assertTrue(MSHTester.testProcessingMode(msh,
					processingModeCode, "T"));
			Assert.assertTrue(MSHTester.testAcceptAckCode(msh,
					prpain201306uv02.getAcceptAckCode(), "NE"));
			// The language code is read from the control act process, not from the message
			// wrapper.
			Assert.assertTrue(MSHTester.testLanguageCode(msh,
					prpain201306uv02.getControlActProcess().getLanguageCode()));

		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testMSA() {
		try {
			Segment msa = (Segment) hl7v2Message.get("MSA");
			MCCIMT000300UV01Acknowledgement mccimt000200uv01Acknowledgement;

			// Only the first acknowledgement is checked.
			mccimt000200uv01Acknowledgement = prpain201306uv02
					.getAcknowledgement().get(0);

			Assert.assertTrue(MSATester.testAcknowledgmentCode(msa,
					mccimt000200uv01Acknowledgement));
			Assert.assertTrue(MSATester.testMessageControlID(msa,
					mccimt000200uv01Acknowledgement));

		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (NullPointerException e) {
			Assert.fail(e.getMessage());
		} catch (IndexOutOfBoundsException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testQPD() {
		// Read outside the try, so a null control act process or query ends the test in an error,
		// not a failure.
		PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter = prpain201306uv02
				.getControlActProcess().getQueryByParameter().getValue();

		try {
			Segment qpd = (Segment) hl7v2Message.get("QPD");
			// The file path is the failure message, which identifies the sample that broke.
			Assert.assertTrue(hl7V2Path,
					QPD_PDQTester.testQueryID(qpd, prpamt201306uv02QueryByParameter));
			Assert.assertTrue(QPD_PDQTester.testDemographicsFields(qpd,
					prpamt201306uv02QueryByParameter));

		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (IndexOutOfBoundsException e) {
			// An IndexOutOfBoundsException only writes the file path to standard output, and the
			// test ends without failing.
			System.out.println(hl7V2Path);
		}
	}

	@Test
	public void testQAK() {
		PRPAIN201306UV02MFMIMT700711UV01ControlActProcess controlActProcess = prpain201306uv02
				.getControlActProcess();
		MFMIMT700711UV01QueryAck mfmimt700711uv01QueryAck = prpain201306uv02
				.getControlActProcess().getQueryAck();
		try {
			Segment qak = (Segment) hl7v2Message.get("QAK");

			Assert.assertTrue(QAKTester.testQueryID(qak, mfmimt700711uv01QueryAck));
			Assert.assertTrue(QAKTester.testQueryResponseCode(qak,
					mfmimt700711uv01QueryAck));

			// Total and current quantities are checked against the control act process, the
			// remaining quantity against the query ack.
			Assert.assertTrue(QAKTester.testResultTotalQuantity(qak,
					controlActProcess));
			Assert.assertTrue(QAKTester.testResultCurrentQuantity(qak,
					controlActProcess));
			Assert.assertTrue(QAKTester.testResultRemainingQuantity(qak,
					mfmimt700711uv01QueryAck));

		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testPID() {
		Structure[] queryResponses = null;
		List<PRPAMT201310UV02Patient> patients = null;
		try {
			// Gathers each subject's patient through registrationEvent, subject1 and patient, in
			// subject order.
			List<PRPAIN201306UV02MFMIMT700711UV01Subject1> subjects = prpain201306uv02
					.getControlActProcess().getSubject();
			patients = new ArrayList<PRPAMT201310UV02Patient>();
			for (int i = 0; i < subjects.size(); i++) {
				patients.add(subjects.get(i).getRegistrationEvent()
						.getSubject1().getPatient());
			}
		} catch (NullPointerException e) {
		}
		try {
			// Collects every repetition of the QUERY_RESPONSE group so PIDTester can compare them
			// with the patient list.
			queryResponses = hl7v2Message.getAll("QUERY_RESPONSE");
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}

		try {
			Assert.assertTrue(
					hl7V2Path,
					PIDTester.equals(patients, queryResponses));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testERR() {
		Segment err = null;
		try {
			// Looked up before the v3 side so both branches below can check it.
			err = (Segment) hl7v2Message.get("ERR");
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}

		try {
			List<MCCIMT000300UV01AcknowledgementDetail> acknowledgementDetails = prpain201306uv02
					.getAcknowledgement().get(0).getAcknowledgementDetail();
			// Without acknowledgement details the mapping holds no error, so the ERR segment must
			// be empty.
			if (acknowledgementDetails == null
					|| acknowledgementDetails.size() == 0) {
				Assert.assertTrue(TestUtils.isEmpty(err));
				return;
			}
			MCCIMT000300UV01AcknowledgementDetail mccimt000300uv01AcknowledgementErrorDetail = null;
			// Picks the first detail whose type code value is "E"; if none matches, the testers
			// get null.
			for (MCCIMT000300UV01AcknowledgementDetail mccimt000300uv01AcknowledgementDetail : acknowledgementDetails) {
				if (mccimt000300uv01AcknowledgementDetail != null
						&& mccimt000300uv01AcknowledgementDetail.getTypeCode() != null
						&& mccimt000300uv01AcknowledgementDetail.getTypeCode()
								.value() != null
						&& mccimt000300uv01AcknowledgementDetail.getTypeCode()
								.value().equals("E")) {
					mccimt000300uv01AcknowledgementErrorDetail = mccimt000300uv01AcknowledgementDetail;
					break;
				}
			}

			Assert.assertTrue(ERRTester.testTypeCode(err,
					mccimt000300uv01AcknowledgementErrorDetail));
			Assert.assertTrue(ERRTester.testErrorCode(err,
					mccimt000300uv01AcknowledgementErrorDetail));
			Assert.assertTrue(ERRTester.testUserMessage(err,
					mccimt000300uv01AcknowledgementErrorDetail));

			return;

		} catch (NullPointerException e) {
			Assert.assertTrue(TestUtils.isEmpty(err));
		} catch (IndexOutOfBoundsException e) {
			Assert.assertTrue(TestUtils.isEmpty(err));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}
}
