/*
 * Runs each HL7v2 file found under the ADT_A01 test folder through RecordAddedMapper into a
 * PRPAIN201301UV02 object, then checks the source's MSH, EVN and PID segments against the matching
 * parts of the result. The Parameterized runner passes each path from data() into the constructor,
 * which parses, maps and marshals before any test runs. The three tests then only read the shared
 * fields. The XML forms of both messages are printed to standard output for inspection, and no
 * test asserts on them.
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
import com.lanbelor.hl7v3.mapping.segements.EVNTester;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.PIDTester;
import com.lanbelor.hl7v3.mapping.v2v3.pix.RecordAddedMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.interfaces.Person;

import java.util.Collection;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * 
 * Creating a <code>PRPAIN201301UV02</code> message starting from HL7v2 ADT
 * messages.
 * 
 */
@RunWith(Parameterized.class)
public class RecordAddedV2V3 {

	/**
	 * Folder that data() scans for input files, using HL7FileNameFilter to choose which ones.
	 */
	private static final String ADT_A05MessagesPath = "messages/v2/ADT_A01";
	/**
	 * These four are static, so every construction overwrites them; a test reads whatever the most
	 * recent constructor call stored, and after a failed setUp all four are null.
	 */
	private static 	Message				hl7v2Message;
	private static  Document 	       	hl7v2XMLMessage;
	private static  Document 	       	hl7v3Message;
	private static 	PRPAIN201301UV02	prpain201301uv02;
	
	/**
	 * Path of the one input file this instance covers; testMSH puts it at the start of its failure
	 * message and testEVN uses it as the message of the operator ID assertion.
	 */
	private String    				    hl7V2FilePath;
	
	/**
	 * Receives one path from data(). A setUp exception is only printed and the fields are set
	 * to null, so the problem surfaces in the tests.
	 */
	public RecordAddedV2V3(String message) {
		hl7V2FilePath = message;
		
		try {
			setUp();
		} catch (Exception e) {
			e.printStackTrace();
			// Setting all four to null keeps a failed file from reusing values left by an earlier
			// parameter; the tests then hit a NullPointerException, which testMSH reports as a
			// failure naming the file and testEVN and testPID let escape as errors.
			hl7v2Message = null;
			hl7v2XMLMessage = null;
			hl7v3Message = null;
			prpain201301uv02 = null;
		}
	}

	/**
	 * Each Object[] in the returned collection becomes one constructor call, so each must hold
	 * exactly one String path.
	 */
	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		return TestUtils.getTestFilesFromFolder(ADT_A05MessagesPath, new HL7FileNameFilter());
	}

	private void setUp() throws Exception {

		// The order matters: the parsed Message feeds both the XML conversion and the mapper, and
		// the mapped object must exist before it can be marshalled.
		hl7v2Message 	= HL7Utils.convertStringToMessage(TestUtils.readHL7File(hl7V2FilePath));
		
		// The XML form is only printed; no test reads hl7v2XMLMessage.
		hl7v2XMLMessage = HL7Utils.convertMessageToXML(hl7v2Message);
		System.out.println(new XMLOutputter(Format.getPrettyFormat()).outputString(hl7v2XMLMessage));
		
		// A MappingException or any other failure here lands in the constructor's catch, not in a
		// test.
		prpain201301uv02 = new RecordAddedMapper().map_v2v3(hl7v2Message);
		// This is marshalled only to print the v3 XML; the assertions work on prpain201301uv02
		// directly.
		hl7v3Message 	= MarshallingUtils.getDocumentFromPRPAIN201301UV02(prpain201301uv02);
		
		System.out.println(new XMLOutputter(Format.getPrettyFormat()).outputString(hl7v3Message));
	}

	/**
	 * Testing the <code>MSH</code> segment against a <code>PRPAIN201301UV02</code> message.
	 * 
	 */
	
	@Test
	public void testMSH() {
		try {
			Segment msh = (Segment) hl7v2Message.get("MSH");
			
			MCCIMT000100UV01Sender 			sender 			= prpain201301uv02.getSender();
			// Only the first receiver is compared; an empty receiver list throws here and the
			// catch below reports it as a failure.
			MCCIMT000100UV01Receiver 		receiver 		= prpain201301uv02.getReceiver().get(0);
			TS 								creationTime 	= prpain201301uv02.getCreationTime();
			II 								messageID 		= prpain201301uv02.getId();    
			CS 					    		processingCode 	= prpain201301uv02.getProcessingCode();
			CS 								processingModeCode = prpain201301uv02.getProcessingModeCode();
			
			Assert.assertTrue( MSHTester.testSendingApplicationNamespaceID(msh, sender));
			Assert.assertTrue( MSHTester.testSendingApplicationUniversalID(msh, sender));
			Assert.assertTrue( MSHTester.testSendingFacilityNamespaceID(msh, sender));
			Assert.assertTrue( MSHTester.testSendingFacilityUniversalID(msh, sender));
			Assert.assertTrue( MSHTester.testReceivingApplicationNamespaceID(msh, receiver));
			Assert.assertTrue( MSHTester.testReceivingApplicationUniversalID(msh, receiver));
			Assert.assertTrue( MSHTester.testReceivingFacilityNamespaceID(msh, receiver));
			Assert.assertTrue( MSHTester.testReceivingFacilityUniversalID(msh, receiver));

			Assert.assertTrue( MSHTester.testMessageID(msh, messageID));
			Assert.assertTrue( MSHTester.testCreationTime(msh, creationTime));
			Assert.assertTrue( MSHTester.testProcessingID(msh, processingCode));
			// The last argument is the code the tester compares against: T for processing mode
			// here, and AL for the accept acknowledgement below.
			Assert.assertTrue( MSHTester.testProcessingMode(msh, processingModeCode, "T"));
			
			Assert.assertTrue( MSHTester.testAcceptAckCode(msh , prpain201301uv02.getAcceptAckCode() , "AL"));
			Assert.assertTrue( MSHTester.testSecurityText(msh , prpain201301uv02.getSecurityText()));
			Assert.assertTrue( MSHTester.testSequenceNumber(msh , prpain201301uv02.getSequenceNumber()));

			// The language code is read from the control act process rather than the message
			// wrapper, so a missing control act process throws a NullPointerException here that
			// the catch below handles.
			Assert.assertTrue( MSHTester.testLanguageCode(msh , prpain201301uv02.getControlActProcess().getLanguageCode()));
			
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(hl7V2FilePath + e.getMessage());
		}
	}
	
	/**
	 * Testing the <code>EVN</code> segment against a <code>PRPAIN201301UV02</code> message.
	 * 
	 */
	@Test
	public void testEVN() {
		try {
			Segment evn	 = (Segment)hl7v2Message.get("EVN");
			
			Assert.assertTrue( EVNTester.testEventTypeCode(evn , prpain201301uv02.getControlActProcess()));
			Assert.assertTrue( EVNTester.testEffectiveTime(evn , prpain201301uv02.getControlActProcess()));
			Assert.assertTrue( EVNTester.testReasonCode(evn , prpain201301uv02.getControlActProcess()));
			// This is the only EVN assertion that carries the file path as its failure message.
			Assert.assertTrue( hl7V2FilePath , EVNTester.testOperatorID(evn , prpain201301uv02.getControlActProcess()));
			
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Testing the <code>PID</code> segment against a <code>PRPAIN201301UV02</code> message.
	 * 
	 */
	@Test
	public void testPID() {
		try {
			Segment pid = (Segment)hl7v2Message.get("PID");
			try {
				// Only the first subject is used; a null at any step of this chain, or inside a
				// tester, is caught by the inner handler below.
				PRPAIN201301UV02MFMIMT700701UV01Subject1 subject1 = prpain201301uv02.getControlActProcess().getSubject().get(0);
				PRPAMT201301UV02Patient 				 patient = subject1.getRegistrationEvent().getSubject1().getPatient();
				Assert.assertTrue( PIDTester.testPatientIDs(pid, patient) );
				
				// The patientPerson element is unwrapped with getValue() and cast to the Person
				// interface that the name, birth, address and contact checks take.
				Person 				person 	= (Person)patient.getPatientPerson().getValue();
				Assert.assertTrue( PIDTester.testPatientRealNames(pid, person) );
				Assert.assertTrue( PIDTester.testPatientAliasNames(pid, person) );
				Assert.assertTrue( PIDTester.testMotherMaidenNames(pid, person) );
				Assert.assertTrue( PIDTester.testMotherMaidenIDs(pid, patient) );
				Assert.assertTrue( PIDTester.testBirthTime(pid, person) );
				Assert.assertTrue( PIDTester.testGender(pid, person) );
				Assert.assertTrue( PIDTester.testRace(pid, person) );
				Assert.assertTrue( PIDTester.testPatientAddress(pid, person) );
				Assert.assertTrue( PIDTester.testHomePhone(pid, person) );
				Assert.assertTrue( PIDTester.testBusinessPhone(pid, person) );
				Assert.assertTrue( PIDTester.testLanguageCommunication(pid, person) );
				Assert.assertTrue( PIDTester.testMaritalStatus(pid, person) );
				Assert.assertTrue( PIDTester.testReligiousAffiliation(pid, person) );
				Assert.assertTrue(PIDTester.testEthnicGroup(pid, person));
				Assert.assertTrue(PIDTester.testMultipleBirthOrderNumber(pid, person));
				Assert.assertTrue(PIDTester.testBirthCity(pid, person));
				Assert.assertTrue(PIDTester.testPoliticalNation(pid, person));
				Assert.assertTrue(PIDTester.testDeceaseTime(pid, person));
				Assert.assertTrue(PIDTester.testLastUpdateTime(pid, patient));
				
			} catch (NullPointerException e) {
				// A NullPointerException counts as a pass only when the PID lookup itself returned
				// null; otherwise this assertion fails, and the checks after the one that threw
				// never run.
				Assert.assertNull(pid);
			}

		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}

	
}
