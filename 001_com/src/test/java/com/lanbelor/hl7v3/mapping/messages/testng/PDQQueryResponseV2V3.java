/*
 * Reads each version 2 RSP_K21 message file from a folder, maps it to a PRPAIN201306UV02 object
 * with the v2v3 FindCandidatesQueryResponseMapper, and checks that the result agrees with its
 * source. The data provider does all parsing and mapping up front. Every test method then receives
 * the same pair for each file: the parsed message and its mapped result. testMSH compares header
 * fields, testQPD compares the query parameters, and testPID compares the returned patients with
 * the QUERY_RESPONSE groups. Parsing and mapping exceptions raised during a check become test
 * failures carrying the exception's message.
 */
package com.lanbelor.hl7v3.mapping.messages.testng;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.common.HL7FileNameFilter;
import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.PIDTester;
import com.lanbelor.hl7v3.mapping.segements.QPD_PDQTester;
import com.lanbelor.hl7v3.mapping.v2v3.pdq.FindCandidatesQueryResponseMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.TS;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PDQQueryResponseV2V3 {

	/**
	 * The path is relative, so it is resolved against the working directory of the test run and is
	 * found only when that directory contains messages/v2.
	 */
	private static final String RSP_K21_MESSAGES_PATH = "messages/v2/RSP_K21/";

	/**
	 * All three test methods name this provider, so each of them runs once per row, taking the
	 * row's two values as its arguments.
	 */
	@DataProvider(name = "Data-Provider-Function")
	public Object[][] parametersProvider() throws Exception {
		File folder = new File(RSP_K21_MESSAGES_PATH);
		// listFiles returns null when the path is not a directory or cannot be read, which the
		// else branch handles; the filter decides which names count as message files.
		File[] listOfFiles = folder.listFiles(new HL7FileNameFilter());
		if (listOfFiles != null) {
			// The inner size of 1 does not limit the row, because each row is replaced below by a
			// two-element array.
			Object[][] data = new Object[listOfFiles.length][1];
			for (int i = 0; i < listOfFiles.length; i++) {
				if (listOfFiles[i].isFile()) {
					// Parsing and mapping happen inside the provider, so a file that fails either
					// step makes the provider throw instead of failing a single test.
					Message hl7v2Message = HL7Utils
							.convertStringToMessage(TestUtils.readHL7File(RSP_K21_MESSAGES_PATH + "/" + listOfFiles[i].getName()));
					PRPAIN201306UV02 prpain201306uv02 = new FindCandidatesQueryResponseMapper().map_v2v3(hl7v2Message);
					// The order of the elements must match the test signatures: message first,
					// mapped object second.
					Object[] object = { hl7v2Message, prpain201306uv02};
					data[i] = object;
				}
			}
			return data;
		} else {
			return null;
		}

	}

	@Test(dataProvider = "Data-Provider-Function")
	public void testMSH(Message hl7v2Message, PRPAIN201306UV02 prpain201306uv02) {
		// The processing mode check is given the fixed expected value "T" for every file in this
		// folder.
		try {
			Segment msh = (Segment) hl7v2Message.get("MSH");
			MCCIMT000300UV01Sender mccimt000100uv01Sender = prpain201306uv02.getSender();
			// Only the first receiver is compared; an empty receiver list throws
			// IndexOutOfBoundsException, which this catch does not handle.
			MCCIMT000300UV01Receiver mccimt000100uv01Receiver = prpain201306uv02.getReceiver().get(0);
			TS creationTime = prpain201306uv02.getCreationTime();
			II messageID = prpain201306uv02.getId();
			CS processingCode = prpain201306uv02.getProcessingCode();
			CS processingModeCode = prpain201306uv02.getProcessingModeCode();

			// MSH-3 : Sending Application
			Assert.assertTrue(MSHTester.testSendingApplicationNamespaceID(msh, mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testSendingApplicationUniversalID(msh, mccimt000100uv01Sender));

			// MSH-4 : Sending Facility
			Assert.assertTrue(MSHTester.testSendingFacilityNamespaceID(msh, mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testSendingFacilityUniversalID(msh, mccimt000100uv01Sender));

			// MSH-5 : Receiving Application
			Assert.assertTrue(MSHTester.testReceivingApplicationNamespaceID(msh, mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testReceivingApplicationUniversalID(msh, mccimt000100uv01Receiver));

			// MSH-6 : Receiving Facility
			Assert.assertTrue(MSHTester.testReceivingFacilityNamespaceID(msh, mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testReceivingFacilityUniversalID(msh, mccimt000100uv01Receiver));

			// MSH-10 : Message Control ID
			Assert.assertTrue(MSHTester.testMessageID(msh, messageID));

			// MSH-7 : Date/Time Of Message
			Assert.assertTrue(MSHTester.testCreationTime(msh, creationTime));

			// MSH-11 : Processing ID
			Assert.assertTrue(MSHTester.testProcessingID(msh, processingCode));

			// Processing Mode
			Assert.assertTrue(MSHTester.testProcessingMode(msh, processingModeCode, "T"));

		} catch (HL7Exception | MappingException e) {
			// Assert.fail throws, so the first exception ends the remaining header checks for this
			// row.
			Assert.fail(e.getMessage());
		}
	}

	@Test(dataProvider = "Data-Provider-Function")
	public void testQPD(Message hl7v2Message, PRPAIN201306UV02 prpain201306uv02) {
		// This chain runs outside the try, so a missing control act process or query parameter
		// ends the test with an uncaught exception rather than through Assert.fail.
		PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter = prpain201306uv02
				.getControlActProcess().getQueryByParameter().getValue();
		try {
			Segment qpd = (Segment) hl7v2Message.get("QPD");
			Assert.assertTrue(QPD_PDQTester.testQueryID(qpd, prpamt201306uv02QueryByParameter));
			Assert.assertTrue(QPD_PDQTester.testDemographicsFields(qpd, prpamt201306uv02QueryByParameter));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (IndexOutOfBoundsException e) {
			// Index errors raised by the QPD checks are reported the same way as parsing and
			// mapping errors.
			Assert.fail(e.getMessage());
		}
	}

	@Test(dataProvider = "Data-Provider-Function")
	public void testPID(Message hl7v2Message, PRPAIN201306UV02 prpain201306uv02) {
		Structure[] queryResponses = null;
		List<PRPAMT201310UV02Patient> patients = null;
		try {
			List<PRPAIN201306UV02MFMIMT700711UV01Subject1> subjects = prpain201306uv02.getControlActProcess()
					.getSubject();
			// The list is created before the loop. A null link in a later subject therefore leaves
			// the patients already collected. If getControlActProcess() itself returns null,
			// patients stays null.
			patients = new ArrayList<>();
			for (int i = 0; i < subjects.size(); i++) {
				// Each patient is reached through registration event, subject1 and patient, in the
				// same order as the subjects.
				patients.add(subjects.get(i).getRegistrationEvent().getSubject1().getPatient());
			}
		} catch (NullPointerException ex) {
		}

		try {
			// Returns every repetition of the QUERY_RESPONSE group. Because Assert.fail throws on
			// HL7Exception, the comparison below runs only once this array has been set.
			queryResponses = hl7v2Message.getAll("QUERY_RESPONSE");
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}

		try {
			// Receives the patient list from above, which may be partial or null, together with
			// the response groups.
			Assert.assertTrue(PIDTester.equals(patients, queryResponses));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());

		}

	}
}
