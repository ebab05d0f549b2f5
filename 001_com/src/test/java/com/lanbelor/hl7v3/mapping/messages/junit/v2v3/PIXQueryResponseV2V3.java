/*
 * Parameterized JUnit tests for the PIX query response direction. Each HL7 v2 file from the
 * response folder is parsed, mapped to a v3 PRPAIN201310UV02 object and marshalled into an XML
 * document that is printed to standard output. Each test method then checks one v2 segment or
 * group (MSH, MSA, QPD, QAK, the QUERY_RESPONSE groups, ERR) against the matching part of the
 * mapped object, using the segment tester helpers. The constructor runs setup, so every test works
 * on the message and object built for its own instance. A setup exception is only printed, which
 * leaves the fields null, so the failure shows up later inside the tests.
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
import com.lanbelor.hl7v3.mapping.segements.PID_PIXTester;
import com.lanbelor.hl7v3.mapping.segements.QAKTester;
import com.lanbelor.hl7v3.mapping.segements.QPD_PIXTester;
import com.lanbelor.hl7v3.mapping.v2v3.pix.GetIdentifiersQueryResponseMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Sender;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01QueryAck;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;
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

/**
 * The Class PIXQueryResponseV2V3.
 */
@RunWith(Parameterized.class)
public class PIXQueryResponseV2V3 {

	/** The Constant PIX_QUERY_RESPONSE_MESSAGES_PATH. */
	private static final String PIX_QUERY_RESPONSE_MESSAGES_PATH = "messages/v2/PIXQueryResponse";// RSP_K23
	
	/** The hl7 v2 message. */
	private Message hl7v2Message;
	
	/** The hl7 v3 message. */
	private Document hl7v3Message;
	
	/** The mapped hl7 v3 query response. */
	private PRPAIN201310UV02 prpain201310uv02;
	
	/**
	 * Path of the v2 file for this run, supplied by the Parameterized runner from one element
	 * returned by data().
	 */
	private String hl7V2Path;
	
	/**
	 * JUnit creates a fresh instance for each test method and parameter, so the file is re-read
	 * and re-mapped for every test. Setup errors are swallowed here and show up later as failures
	 * on null fields.
	 */
	public PIXQueryResponseV2V3(String hl7V2Path) {
		this.hl7V2Path = hl7V2Path;
		try {
			setUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Data.
	 * 
	 * @return the collection
	 */
	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		// Each Object[] in the collection becomes the constructor argument list for one run, and
		// the filter decides which files in the folder are included.
		return TestUtils.getTestFilesFromFolder(PIX_QUERY_RESPONSE_MESSAGES_PATH,
				new HL7FileNameFilter());
	}

	/**
	 * Sets up the test.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	private void setUp() throws Exception {
		// The steps must run in this order because each one consumes the previous result: raw
		// text, then the parsed v2 message, then the mapped v3 object, then the XML document.
		String messageContent = TestUtils.readHL7File(hl7V2Path);		
	
		hl7v2Message = HL7Utils.convertStringToMessage(messageContent);
		prpain201310uv02 = new GetIdentifiersQueryResponseMapper()
				.map_v2v3(hl7v2Message);

		// The marshalled document is only printed for inspection; the tests assert against the
		// mapped object, not against this XML.
		hl7v3Message = MarshallingUtils.getDocumentFromPRPAIN201310UV02(prpain201310uv02);
		System.out.println(new XMLOutputter(Format.getPrettyFormat())
				.outputString(hl7v3Message));
	}

	/**
	 * Test msh.
	 */
	@Test
	public void testMSH() {

		try {
			Segment msh = (Segment) hl7v2Message.get("MSH");

			MCCIMT000300UV01Sender mccimt000100uv01Sender = prpain201310uv02
					.getSender();
			// get(0) assumes the mapper produced at least one receiver. An empty list throws
			// IndexOutOfBoundsException, which this method does not catch, so the test errors
			// instead of failing with a message.
			MCCIMT000300UV01Receiver mccimt000100uv01Receiver = prpain201310uv02.getReceiver().get(0);
			TS creationTime = prpain201310uv02.getCreationTime();
			II messageID = prpain201310uv02.getId();
			CS processingCode = prpain201310uv02.getProcessingCode();
			CS processingModeCode = prpain201310uv02.getProcessingModeCode();		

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
					prpain201310uv02.getSecurityText()));
			Assert.assertTrue(MSHTester.testProcessingID(msh, processingCode));
			// The last argument is a fixed expected value passed to the tester together with the
			// v2 field and the mapped code; the accept ack check below works the same way.
			Assert.assertTrue(MSHTester.testProcessingMode(msh,
					processingModeCode, "T"));
			Assert.assertTrue(MSHTester.testAcceptAckCode(msh,
					prpain201310uv02.getAcceptAckCode(), "NE"));
			Assert.assertTrue(MSHTester.testLanguageCode(msh,
					prpain201310uv02.getControlActProcess().getLanguageCode()));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}

	}

	/**
	 * Test msa.
	 */
	@Test
	public void testMSA() {

		try {
			// Unlike testMSH, this method also turns NullPointerException and
			// IndexOutOfBoundsException into plain assertion failures, for example when the
			// acknowledgement list is empty.
			Segment msa = (Segment) hl7v2Message.get("MSA");

			MCCIMT000300UV01Acknowledgement mccimt000200uv01Acknowledgement =
					prpain201310uv02.getAcknowledgement().get(0);
					
			
			Assert.assertTrue(MSATester.testAcknowledgmentCode(msa,
					mccimt000200uv01Acknowledgement)); 
			Assert.assertTrue(MSATester.testMessageControlID(msa,
					mccimt000200uv01Acknowledgement));
			Assert.assertTrue(MSATester.testTextMessage(msa,
					mccimt000200uv01Acknowledgement));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (NullPointerException nullPointerException) {
			Assert.fail(nullPointerException.getMessage());
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			Assert.fail(indexOutOfBoundsException.getMessage());
		} 
	}

	/**
	 * Test qpd.
	 */
	@Test
	public void testQPD() {

		try {
			// A missing control act process or query-by-parameter throws NullPointerException
			// here, and this method does not catch it.
			PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter = prpain201310uv02
					.getControlActProcess().getQueryByParameter().getValue();
			Segment qpd = (Segment) hl7v2Message.get("QPD");

			Assert.assertTrue(QPD_PIXTester.testQueryID(qpd,
					prpamt201307uv02QueryByParameter));
			
			Assert.assertTrue(QPD_PIXTester.testPatientIdentifier(qpd,
					prpamt201307uv02QueryByParameter));
			Assert.assertTrue(QPD_PIXTester.testDomainsReturned(qpd,
					prpamt201307uv02QueryByParameter));

		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}

	}

	/**
	 * Test qak.
	 */
	@Test
	public void testQAK() {
		try {

			PRPAIN201310UV02MFMIMT700711UV01ControlActProcess controlActProcess = prpain201310uv02
					.getControlActProcess();
			
			MFMIMT700711UV01QueryAck mfmimt700711uv01QueryAck = prpain201310uv02
					.getControlActProcess().getQueryAck();

			Segment qak = (Segment) hl7v2Message.get("QAK");

			
			Assert.assertTrue(QAKTester.testQueryID(qak, mfmimt700711uv01QueryAck));
			Assert.assertTrue(QAKTester.testQueryResponseCode(qak, mfmimt700711uv01QueryAck));
			// The total and current quantities are checked against the control act process, while
			// the query ID, response code and remaining quantity are checked against the query
			// ack.
			Assert.assertTrue(QAKTester.testResultTotalQuantity(qak, controlActProcess));
			Assert.assertTrue(QAKTester.testResultCurrentQuantity(qak, controlActProcess));
			Assert.assertTrue(QAKTester.testResultRemainingQuantity(qak, mfmimt700711uv01QueryAck));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Test pid.
	 */
	@Test
	public void testPID() {
		
		// Both start as null so the final comparison still runs when extraction fails, and it
		// receives whatever was gathered.
		Structure[] queryResponses = null;
		List<PRPAMT201304UV02Patient> patients = null;  			
		try
		{

			// If this chain throws, patients stays null. If a later subject's registration event
			// chain hits a null, patients keeps only the patients added before that subject.
			List<PRPAIN201310UV02MFMIMT700711UV01Subject1> subjects = prpain201310uv02.getControlActProcess().getSubject();
			patients = new ArrayList<PRPAMT201304UV02Patient>();
			for ( int i = 0; i < subjects.size(); i++ )
			{
				   patients.add( subjects.get(i).getRegistrationEvent().getSubject1().getPatient() );				
			}
		}catch( NullPointerException e )
		{
			// Do nothing...
		}
		try {
			// getAll returns every repetition of the group in message order, and
			// PID_PIXTester.equals pairs them with the patient list.
			queryResponses = hl7v2Message.getAll("QUERY_RESPONSE");
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}		
		
		try {
			Assert.assertTrue(PID_PIXTester.equals(patients,	queryResponses));
		} catch( MappingException e )
		{
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Test err.
	 */
	@Test
	public void testERR() {

		// Declared outside the try so that the catch blocks can still inspect the segment after a
		// lookup or mapping failure.
		Segment err = null;
		try {
			err = (Segment) hl7v2Message.get("ERR");
			
			// A missing acknowledgement or detail throws NullPointerException or
			// IndexOutOfBoundsException here. On those paths the test passes only when
			// TestUtils.isEmpty reports the v2 ERR segment as empty.
			MCCIMT000300UV01AcknowledgementDetail mccimt000300uv01AcknowledgementDetail =
					(prpain201310uv02.getAcknowledgement().get(0).getAcknowledgementDetail().get(0));
			
			Assert.assertTrue(ERRTester.testTypeCode(err, mccimt000300uv01AcknowledgementDetail));
			Assert.assertTrue(ERRTester.testErrorCode(err, mccimt000300uv01AcknowledgementDetail));
			Assert.assertTrue(ERRTester.testUserMessage(err, mccimt000300uv01AcknowledgementDetail));
			
		} catch (NullPointerException nullPointerException) {
			// if the segment is missing, we accept a null list as well
			Assert.assertTrue(TestUtils.isEmpty(err));
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			// if the segment is missing, we accept a null list as well
			Assert.assertTrue(TestUtils.isEmpty(err));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
}
