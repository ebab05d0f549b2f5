/*
 * Checks, for each XML file in the query folder, that mapping an HL7 v3 PRPA_IN201305UV02 patient
 * demographics query to an HL7 v2 message fills the MSH, QPD and RCP segments from the matching v3
 * values. The Parameterized runner builds one instance per file and test method, so the
 * constructor rereads and remaps the file before each test. The tests share hl7v2Message and
 * prpain201305uv02 and each hands a v2 segment with its v3 source to a segment tester.
 */
package com.lanbelor.hl7v3.mapping.messages.junit.v3v2;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.mapping.common.MarshallingUtils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.mapping.common.XMLFileNameFilter;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.QPD_PDQTester;
import com.lanbelor.hl7v3.mapping.segements.RCPTester;
import com.lanbelor.hl7v3.mapping.v3v2.pdq.FindCandidatesQueryMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.TS;

import java.util.Collection;

import org.jdom.Document;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Each row from data() supplies the single file path taken by the constructor.
 */
@RunWith(value = Parameterized.class)
public class PDQQueryV3V2{

	
	private Message hl7v2Message;
	private Document hl7v3Message;
	/**
	 * Unmarshalled query request whose values the tests expect to find in the v2 message.
	 */
	private PRPAIN201305UV02 prpain201305uv02;
	
	/**
	 * Only files accepted by XMLFileNameFilter in this folder become test rows.
	 */
	private static final String PDQQueryMessagesPath="messages/v3/PDQQuery/";

	/**
	 * Path of this instance's input file, kept for diagnosing which file is being mapped.
	 */
	private String hl7V3FilePath;
	
	/**
	 * Exceptions from setUp are printed, not rethrown, so unassigned fields stay null and the
	 * tests that follow report the problem one by one.
	 */
	public PDQQueryV3V2(String filePath) {
		hl7V3FilePath = filePath;
		try {
			setUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Parameterized.Parameters
	public static Collection<Object[]> data() {
	    return TestUtils.getTestFilesFromFolder(PDQQueryMessagesPath, new XMLFileNameFilter());
	}
	
	/**
	 * The document must be read and then unmarshalled before the mapper can run, and the printed
	 * v2 text shows what each test inspects.
	 */
	public void setUp() throws Exception {
		hl7v3Message=TestUtils.readDocumentFromFile(hl7V3FilePath);
		prpain201305uv02=MarshallingUtils.getPRPAIN201305UV02fromDocument(hl7v3Message);
		hl7v2Message=new FindCandidatesQueryMapper().map_v3v2(prpain201305uv02); 
		System.out.println(HL7Utils.convertMessageToString(hl7v2Message));
	}
	
	@Test
	public void testMSH(){		
		try {
			Segment segment=(Segment) hl7v2Message.get("MSH");
			
			MCCIMT000100UV01Sender sender=prpain201305uv02.getSender();
			// Only the first receiver is compared with the MSH receiving fields.
			MCCIMT000100UV01Receiver receiver=prpain201305uv02.getReceiver().get(0);
			TS creationTime=prpain201305uv02.getCreationTime();
			II messageId=prpain201305uv02.getId();
			CS processingId=prpain201305uv02.getProcessingCode();
			CS processingMode=prpain201305uv02.getProcessingModeCode();
			
			Assert.assertTrue(MSHTester.testSendingApplicationNamespaceID(segment, sender));
			Assert.assertTrue(MSHTester.testSendingApplicationUniversalID(segment, sender));
			Assert.assertTrue(MSHTester.testSendingFacilityNamespaceID(segment, sender));
			Assert.assertTrue(MSHTester.testSendingFacilityUniversalID(segment, sender));
			Assert.assertTrue(MSHTester.testReceivingApplicationNamespaceID(segment, receiver));
			Assert.assertTrue(MSHTester.testReceivingApplicationUniversalID(segment, receiver));
			Assert.assertTrue(MSHTester.testReceivingFacilityNamespaceID(segment, receiver));
			Assert.assertTrue(MSHTester.testReceivingFacilityUniversalID(segment, receiver));
			Assert.assertTrue(MSHTester.testMessageID(segment, messageId));
			Assert.assertTrue(MSHTester.testCreationTime(segment, creationTime));
			Assert.assertTrue(MSHTester.testSecurityText(segment, prpain201305uv02.getSecurityText()));
			// The request's sequence number is also compared with MSH.
			Assert.assertTrue(MSHTester.testSequenceNumber(segment, prpain201305uv02.getSequenceNumber()));
			Assert.assertTrue(MSHTester.testProcessingID(segment, processingId));
			Assert.assertTrue(MSHTester.testProcessingMode(segment, processingMode, ""));			
			Assert.assertTrue(MSHTester.testAcceptAckCode(segment, prpain201305uv02.getAcceptAckCode(),""));		
			Assert.assertTrue(MSHTester.testLanguageCode(segment, prpain201305uv02.getControlActProcess().getLanguageCode()));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} 		
	}
	
	@Test
	public void testQPD()  {
		// This is read outside the try, so a missing control act or query parameter errors the
		// test instead of failing an assertion.
		PRPAMT201306UV02QueryByParameter queryByParameter =
				prpain201305uv02.getControlActProcess().getQueryByParameter().getValue();
		try {
			Segment segment=(Segment) hl7v2Message.get("QPD");
			Assert.assertTrue(QPD_PDQTester.testQueryID(segment, queryByParameter));
			Assert.assertTrue(QPD_PDQTester.testDemographicsFields(segment, queryByParameter));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testRCP()  {
		// RCP values come from the same query parameter object as QPD. It is read again here
		// because each test runs on its own instance.
		PRPAMT201306UV02QueryByParameter queryByParameter =
				prpain201305uv02.getControlActProcess().getQueryByParameter().getValue();
		try {
			Segment segment=(Segment) hl7v2Message.get("RCP");
			// Each assertion compares one RCP field with the query parameter, and the first one
			// that fails ends the test.
			Assert.assertTrue(RCPTester.testResponsePriorityCode(segment, queryByParameter, ""));
			Assert.assertTrue(RCPTester.testInitialQuantity(segment, queryByParameter));
			Assert.assertTrue(RCPTester.testInitialQuantityCode(segment, queryByParameter, ""));
			Assert.assertTrue(RCPTester.testResponseModalityCode(segment, queryByParameter, ""));
			Assert.assertTrue(RCPTester.testExecutionAndDeliveryTime(segment, queryByParameter));
			Assert.assertTrue(RCPTester.testModifyIndicator(segment, queryByParameter));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	
}
