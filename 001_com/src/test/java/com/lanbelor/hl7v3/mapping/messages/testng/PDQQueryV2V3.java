/*
 * Reads each version 2 QBP_Q21 query file, maps it to a PRPAIN201305UV02 query with the v2v3
 * FindCandidatesQueryMapper, and checks that the result matches its source. The data provider
 * parses and maps every file before any test runs and hands each test the pair of message and
 * mapped query. testMSH compares header fields with the MCCIMT000100UV01 sender and receiver,
 * creation time, id and processing codes. testQPD compares the QPD segment with the query's
 * parameters. Parsing and mapping exceptions raised during a check become failures with their
 * message.
 */
package com.lanbelor.hl7v3.mapping.messages.testng;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.common.HL7FileNameFilter;
import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.QPD_PDQTester;
import com.lanbelor.hl7v3.mapping.v2v3.pdq.FindCandidatesQueryMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.TS;

import java.io.File;

import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PDQQueryV2V3 {

	/**
	 * The path is relative, so the folder is looked up from the working directory of the test run.
	 */
	private static final String QBP_Q21_MESSAGES_PATH = "messages/v2/QBP_Q21";

	/**
	 * Both test methods use this provider and run once for each row it returns.
	 */
	@DataProvider(name = "Data-Provider-Function")
	public Object[][] parametersProvider() throws Exception {
		File folder = new File(QBP_Q21_MESSAGES_PATH);
		// listFiles yields null for a path that is not a readable directory; the filter limits the
		// array to message files.
		File[] listOfFiles = folder.listFiles(new HL7FileNameFilter());
		if (listOfFiles != null) {
			// The inner size of 1 is never used, since each row is overwritten by a two-element
			// array.
			Object[][] data = new Object[listOfFiles.length][1];
			for (int i = 0; i < listOfFiles.length; i++) {
				if (listOfFiles[i].isFile()) {
					// A file that fails to parse or map throws inside the provider, stopping it
					// before any test runs.
					Message hl7v2Message = HL7Utils
							.convertStringToMessage(TestUtils.readHL7File(QBP_Q21_MESSAGES_PATH + "/" + listOfFiles[i].getName()));
					PRPAIN201305UV02 prpain201305uv02 = new FindCandidatesQueryMapper().map_v2v3(hl7v2Message);
					// The element order matches the parameter order of the test methods.
					Object[] object = {hl7v2Message, prpain201305uv02};
					data[i] = object;
				}
			}
			return data;
		} else {
			return null;
		}

	}

	@Test(dataProvider = "Data-Provider-Function")
	public void testMSH(Message hl7v2Message, PRPAIN201305UV02 prpain201305uv02) {
		// The processing mode check is given the expected value "T" for every file in this folder.
		try {
			Segment msh = (Segment) hl7v2Message.get("MSH");
			MCCIMT000100UV01Sender mccimt000100uv01Sender = prpain201305uv02.getSender();
			// Only the first receiver is compared; an empty list throws IndexOutOfBoundsException,
			// which this catch does not cover.
			MCCIMT000100UV01Receiver mccimt000100uv01Receiver = prpain201305uv02.getReceiver().get(0);
			TS creationTime = prpain201305uv02.getCreationTime();
			II messageID = prpain201305uv02.getId();
			CS processingCode = prpain201305uv02.getProcessingCode();
			CS processingModeCode = prpain201305uv02.getProcessingModeCode();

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
			// Assert.fail throws, so the first exception skips the remaining header checks.
			Assert.fail(e.getMessage());
		}
	}

	@Test(dataProvider = "Data-Provider-Function")
	public void testQPD(Message hl7v2Message, PRPAIN201305UV02 prpain201305uv02) {
		// Read before the try, so a missing control act process or query parameter fails the test
		// with an uncaught exception.
		PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter = prpain201305uv02
				.getControlActProcess().getQueryByParameter().getValue();
		try {
			// Both checks use the same query parameter object, and the demographics check runs
			// only after the query ID check passes.
			Segment qpd = (Segment) hl7v2Message.get("QPD");
			Assert.assertTrue(QPD_PDQTester.testQueryID(qpd, prpamt201306uv02QueryByParameter));
			Assert.assertTrue(QPD_PDQTester.testDemographicsFields(qpd, prpamt201306uv02QueryByParameter));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
