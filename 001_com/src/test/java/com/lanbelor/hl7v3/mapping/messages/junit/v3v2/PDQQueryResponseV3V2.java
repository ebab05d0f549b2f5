/*
 * Checks, for each XML file in the response folder, that mapping an HL7 v3 PRPA_IN201306UV02
 * patient query response to an HL7 v2 message carries its values into the MSH, MSA, QPD, QAK and
 * ERR segments and the QUERY_RESPONSE groups. JUnit's Parameterized runner calls data() to list
 * the files, then builds a fresh instance for every file and test method. The constructor
 * therefore reads, unmarshals and maps the file before each test. Every test reads the shared
 * fields hl7v2Message and prpain201306uv02 and hands a v2 structure plus its v3 source to a
 * segment tester, failing when the tester returns false or throws.
 */
package com.lanbelor.hl7v3.mapping.messages.junit.v3v2;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.mapping.common.MarshallingUtils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.mapping.common.XMLFileNameFilter;
import com.lanbelor.hl7v3.mapping.segements.ERRTester;
import com.lanbelor.hl7v3.mapping.segements.MSATester;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.PIDTester;
import com.lanbelor.hl7v3.mapping.segements.QAKTester;
import com.lanbelor.hl7v3.mapping.segements.QPD_PDQTester;
import com.lanbelor.hl7v3.mapping.v3v2.pdq.FindCandidatesQueryResponseMapper;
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
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Each row returned by data() holds one file path, which becomes the single constructor argument.
 */
@RunWith(value = Parameterized.class)
public class PDQQueryResponseV3V2{

	
	/**
	 * Result of the v3 to v2 mapping; tests fetch segments and groups from it by name.
	 */
	private Message hl7v2Message;
	private Document hl7v3Message;
	/**
	 * Unmarshalled form of hl7v3Message; the tests take their expected values from it.
	 */
	private PRPAIN201306UV02 prpain201306uv02;
	
	/**
	 * Folder handed to TestUtils.getTestFilesFromFolder; only files accepted by XMLFileNameFilter
	 * become test rows.
	 */
	private static final String PDQQueryResponseMessagesPath="messages/v3/PDQQueryResponse";

	/**
	 * Input file for this instance, also used as an assertion message so that a failure names the
	 * file that caused it.
	 */
	private String hl7V3FilePath;
	
	/**
	 * All parsing and mapping happen here. If setUp throws, the trace is printed and any field not
	 * yet assigned stays null, so each test then fails or errors by itself instead of stopping the
	 * whole run.
	 */
	public PDQQueryResponseV3V2(String filePath) {
		hl7V3FilePath = filePath;
		try {
			setUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Parameterized.Parameters
	public static Collection<Object[]> data() {
	    return TestUtils.getTestFilesFromFolder(PDQQueryResponseMessagesPath, new XMLFileNameFilter());
	}
	
	/**
	 * The steps depend on each other: the document must be read before it can be unmarshalled, and
	 * the mapper needs the unmarshalled object. The printed v2 text shows what the tests compare
	 * against.
	 */
	public void setUp() throws Exception {
		hl7v3Message=TestUtils.readDocumentFromFile(hl7V3FilePath);
		prpain201306uv02=MarshallingUtils.getPRPAIN201306UV02fromDocument(hl7v3Message);
		hl7v2Message=new FindCandidatesQueryResponseMapper().map_v3v2(prpain201306uv02); 
		System.out.println(HL7Utils.convertMessageToString(hl7v2Message));
	}
	
	@Test
	public void testMSH(){		
		try {
			// A failing lookup throws HL7Exception, which the catch below turns into a test
			// failure.
			Segment segment=(Segment) hl7v2Message.get("MSH");
			
			MCCIMT000300UV01Sender sender=prpain201306uv02.getSender();
			// Only the first receiver is compared with the MSH receiving fields.
			MCCIMT000300UV01Receiver receiver=prpain201306uv02.getReceiver().get(0);
			TS creationTime=prpain201306uv02.getCreationTime();
			II messageId=prpain201306uv02.getId();
			CS processingId=prpain201306uv02.getProcessingCode();
			CS processingMode=prpain201306uv02.getProcessingModeCode();
			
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
			Assert.assertTrue(MSHTester.testSecurityText(segment, prpain201306uv02.getSecurityText()));
			Assert.assertTrue(MSHTester.testProcessingID(segment, processingId));
			Assert.assertTrue(MSHTester.testProcessingMode(segment, processingMode, ""));
			Assert.assertTrue(MSHTester.testAcceptAckCode(segment, prpain201306uv02.getAcceptAckCode(),""));		
			Assert.assertTrue(MSHTester.testLanguageCode(segment, prpain201306uv02.getControlActProcess().getLanguageCode()));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} 		
	}
	
	@Test
	public void testMSA(){		
		try {
			Segment segment=(Segment) hl7v2Message.get("MSA");
			// Only the first acknowledgement is compared. A missing acknowledgement or an empty
			// list is caught below and reported as a failure that names the file.
			MCCIMT000300UV01Acknowledgement acknowledgement=prpain201306uv02.getAcknowledgement().get(0);
			
			Assert.assertTrue(MSATester.testAcknowledgmentCode(segment, acknowledgement));
			Assert.assertTrue(MSATester.testMessageControlID(segment, acknowledgement));
			Assert.assertTrue(this.hl7V3FilePath, MSATester.testTextMessage(segment, acknowledgement));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (java.lang.NullPointerException e) {
			Assert.fail(this.hl7V3FilePath+e.getMessage());
		} catch (IndexOutOfBoundsException e) {
			Assert.fail(e.getMessage());
		} 		
	}
	

	
	@Test
	public void testQPD()  {
		// This is read outside the try, so a missing control act or query parameter makes the test
		// error instead of failing through Assert.
		PRPAMT201306UV02QueryByParameter queryByParameter =
				prpain201306uv02.getControlActProcess().getQueryByParameter().getValue();
		try {
			Segment segment=(Segment) hl7v2Message.get("QPD");
			Assert.assertTrue(hl7V3FilePath,QPD_PDQTester.testQueryID(segment, queryByParameter));
			Assert.assertTrue(hl7V3FilePath,QPD_PDQTester.testDemographicsFields(segment, queryByParameter));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testQAK()  {
		PRPAIN201306UV02MFMIMT700711UV01ControlActProcess controlAct = prpain201306uv02.getControlActProcess();
		// Both values come from the same control act. The query ID, response code and remaining
		// count are checked against queryAck, and the total and current counts against the control
		// act.
		MFMIMT700711UV01QueryAck queryAck = prpain201306uv02.getControlActProcess().getQueryAck();
		try {
			Segment segment=(Segment) hl7v2Message.get("QAK");
			Assert.assertTrue(QAKTester.testQueryID(segment, queryAck));
			Assert.assertTrue(QAKTester.testQueryResponseCode(segment, queryAck));
			Assert.assertTrue(hl7V3FilePath,QAKTester.testResultTotalQuantity(segment, controlAct));
			Assert.assertTrue(QAKTester.testResultCurrentQuantity(segment, controlAct));
			Assert.assertTrue(QAKTester.testResultRemainingQuantity(segment, queryAck));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testPID(){
		Structure[] pidSet=null;
		List<PRPAMT201310UV02Patient> patients=null;
		//handle the case where no subjects
		try{
			// A NullPointerException stops collection at the point where it happens. With no
			// control act, patients stays null. With a null subject list, it stays empty. When a
			// subject lacks the registration event or patient path, it keeps only the patients
			// collected before that subject. PIDTester.equals receives whichever of these results.
			List<PRPAIN201306UV02MFMIMT700711UV01Subject1> subjects=prpain201306uv02.getControlActProcess().getSubject();
			patients=new ArrayList<PRPAMT201310UV02Patient>();
			for(int i=0;i<subjects.size();i++){
				patients.add(subjects.get(i).getRegistrationEvent().getSubject1().getPatient());
			}
		}catch (java.lang.NullPointerException e) {
		}
		
		try {
			// Every repetition of the QUERY_RESPONSE group is returned as one array and matched
			// against the patient list.
			pidSet=hl7v2Message.getAll("QUERY_RESPONSE");
		} catch (HL7Exception e1) {
			Assert.fail(e1.getMessage());
		}
		try {
			Assert.assertTrue(this.hl7V3FilePath,PIDTester.equals(patients, pidSet));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}				
	}
	
	@Test
	public void testERR(){		
			Segment errSegment=null;
			try {
				errSegment=(Segment) hl7v2Message.get("ERR");
			} catch (HL7Exception e1) {
				Assert.fail(e1.getMessage());
			}
			try {
				List<MCCIMT000300UV01AcknowledgementDetail>  acknowledgementDetails = 
						prpain201306uv02.getAcknowledgement().get(0).getAcknowledgementDetail();				
				MCCIMT000300UV01AcknowledgementDetail problemSummaryDetail=null;
				// When details exist, ERR is checked against the first detail whose type code is E
				// and whose text is set. For example, details typed W and then E with text select
				// the second one. If none qualifies, problemSummaryDetail stays null and the
				// testers receive null.
				if(acknowledgementDetails!=null&&acknowledgementDetails.size()!=0){
					for(MCCIMT000300UV01AcknowledgementDetail acknowledgementDetail:acknowledgementDetails){
						if (acknowledgementDetail!=null&&acknowledgementDetail.getTypeCode()!=null&&
								acknowledgementDetail.getTypeCode().value()!=null&&
								acknowledgementDetail.getTypeCode().value().equals("E")&&
								acknowledgementDetail.getText()!=null){		
							problemSummaryDetail=acknowledgementDetail;
							break;
						}
					}					
					Assert.assertTrue(ERRTester.testTypeCode(errSegment, problemSummaryDetail));
					Assert.assertTrue(this.hl7V3FilePath,ERRTester.testErrorCode(errSegment, problemSummaryDetail));
					Assert.assertTrue(ERRTester.testUserMessage(errSegment, problemSummaryDetail));
				}else{
					// No acknowledgement details means the mapper must leave ERR empty.
					Assert.assertTrue(TestUtils.isEmpty(errSegment));
				}
				
									
			} catch (java.lang.NullPointerException e) {
				// A null acknowledgement list or a broken chain of getters lands here and is read
				// as meaning no error is expected, so ERR must be empty.
				Assert.assertTrue(TestUtils.isEmpty(errSegment));
			} catch (IndexOutOfBoundsException e) {
				// An empty acknowledgement list makes get(0) throw, which likewise requires an
				// empty ERR segment.
				Assert.assertTrue(TestUtils.isEmpty(errSegment));
			} catch (MappingException e) {
				Assert.fail(e.getMessage());
			}
			
	}
	
	
}
