package com.lanbelor.hl7v3.mapping.messages.testng;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.common.HL7FileNameFilter;
import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.PIDTester;
import com.lanbelor.hl7v3.mapping.v2v3.pix.RecordAddedMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.interfaces.Person;

import java.io.File;

import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * This class is responsible for all tests regarding the valid
 * mapping of the RecordAdded dataproviders
 * 
 */
public class RecordAddedV2V3
{
	/**
	 * Relative path, resolved against the working directory the tests run from. Every file passing
	 * HL7FileNameFilter becomes one test case.
	 */
	private final static String ADT_A05_MESSAGES_PATH = "messages/v2/ADT_A05/";

	/**
	 * Rows are {v2 message, v3 model}, matching the parameter order of testMSH and testPID.
	 */
	@DataProvider(name = "Data-Provider-Function")
	public Object[][] parametersProvider() throws Exception
	{
		Message hl7v2Message;
		PRPAIN201301UV02 prpain201301uv02;

		File folder = new File( ADT_A05_MESSAGES_PATH );
		// listFiles returns null when the folder is missing or is not a directory, and then the
		// provider returns null instead of data.
		File[] listOfFiles = folder.listFiles( new HL7FileNameFilter() );

		if( listOfFiles != null )
		{
			// One row per listed entry. Each row is replaced below by a two-element array, so only
			// the row count is used here.
			Object[][] data = new Object[listOfFiles.length][1];
			for( int i = 0; i < listOfFiles.length; i++ )
			{
				if(listOfFiles[i].isFile())
				{
					// In this direction the v2 file is the input: its text is parsed into a
					// message and the v3 model is derived from it.
					hl7v2Message = HL7Utils.convertStringToMessage( TestUtils.readHL7File(ADT_A05_MESSAGES_PATH + "/"+ listOfFiles[i].getName()) );
					// Any exception from reading, parsing or mapping escapes the provider and
					// stops it for every file, not only this one.
					prpain201301uv02 = new RecordAddedMapper().map_v2v3(hl7v2Message);
					
					Object[] object = new Object[]{ hl7v2Message, prpain201301uv02 };
					data[i] = object;
				}
			}
			return data;
		}

		return null;
	}

	/**
	 * This method tests the data provider MSH segment
	 * 
	 * @param messageV2, the testing HL7 V2 message
	 * @param messageV3, the testing HL7 V3 message
	 */
	@Test(dataProvider = "Data-Provider-Function")
	public void testMSH( Message messageV2, PRPAIN201301UV02 messageV3 )
	{
		try
		{
			// MSH fields are compared with the v3 header. Only the first receiver of the v3 model
			// takes part in the comparison.
			Segment msh = (Segment) messageV2.get( "MSH" );

			/**
			 * Getting data from the v3 model 
			 */
			// Sender
			MCCIMT000100UV01Sender mccimt000100uv01Sender = messageV3.getSender();
			// Receiver
			MCCIMT000100UV01Receiver mccimt000100uv01Receiver = messageV3.getReceiver().get( 0 );
			// Creation Time
			TS creationTime = messageV3.getCreationTime();
			// Message ID
			II messageID = messageV3.getId();
			// ProcessingID
			CS processingID = messageV3.getProcessingCode();
			// ProcessingMode
			CS processingMode = messageV3.getProcessingModeCode();
			
			// test Sending Application NamespaceID
			Assert.assertTrue( MSHTester.testSendingApplicationNamespaceID( msh, mccimt000100uv01Sender ) );

			// test Sending Application UniversalID
			Assert.assertTrue( MSHTester.testSendingApplicationUniversalID( msh, mccimt000100uv01Sender ) );

			// test Sending Facility NamespaceID
			Assert.assertTrue( MSHTester.testSendingFacilityNamespaceID( msh, mccimt000100uv01Sender ) );
			// test Sending Facility UniversalID
			Assert.assertTrue( MSHTester.testSendingFacilityUniversalID( msh, mccimt000100uv01Sender ) );
			
			// test Receiving Application NamespaceID
			Assert.assertTrue( MSHTester.testReceivingApplicationNamespaceID( msh, mccimt000100uv01Receiver ) );
			// test Receiving Application UniversalID
			Assert.assertTrue( MSHTester.testReceivingApplicationUniversalID( msh, mccimt000100uv01Receiver ) );
			
			// test Receiving Facility NamespaceID
			Assert.assertTrue( MSHTester.testReceivingFacilityNamespaceID( msh, mccimt000100uv01Receiver ) );
			Assert.assertTrue( MSHTester.testReceivingFacilityUniversalID( msh, mccimt000100uv01Receiver ) );

			// test Message ID
			Assert.assertTrue( MSHTester.testMessageID( msh, messageID ) );

			// test Creation Time
			Assert.assertTrue( MSHTester.testCreationTime( msh, creationTime ) );

			// test ProcessingID
			Assert.assertTrue( MSHTester.testProcessingID( msh, processingID ) );

			// test ProcessingMode
			Assert.assertTrue( MSHTester.testProcessingMode( msh, processingMode, "T" ) );
		}
		catch ( HL7Exception e )
		{
			// HL7Exception and MappingException become assertion failures that carry their
			// message, so the case is reported as failed.
			Assert.fail( e.getMessage() );
		}
		catch ( MappingException e )
		{
			Assert.fail( e.getMessage() );
		}
	}

	/**
	 * This method tests the data provider PID segment
	 * 
	 * @param messageV2, the testing HL7 V2 message
	 * @param messageV3, the testing HL7 V3 message
	 */
	@Test(dataProvider = "Data-Provider-Function")
	public void testPID( Message messageV2, PRPAIN201301UV02 messageV3 )
	{
		try
		{
			Segment pid = (Segment) messageV2.get( "PID" );
			
			// The inner try covers both the navigation to the first subject's patient and person
			// and every tester call.
			try 
			{	
				// Getting data from the v3 model
				PRPAMT201301UV02Patient PRPAMT201301UV02Patient = messageV3.getControlActProcess().getSubject().get( 0 ).getRegistrationEvent().getSubject1().getPatient();
				
				// verifies PID 1, 2, 3
				Assert.assertTrue( PIDTester.testPatientIDs( pid, PRPAMT201301UV02Patient ) );
				
				// other PID data is stored in the Patient Person
				Person patientPerson = (Person) PRPAMT201301UV02Patient.getPatientPerson().getValue();
				
				// verifies PID 5
				Assert.assertTrue( PIDTester.testPatientNames( pid, patientPerson ) );
				
				// verifies PID 7
				Assert.assertTrue( PIDTester.testBirthTime( pid, patientPerson ) );
				
				// verifies PID 8
				Assert.assertTrue( PIDTester.testGender( pid, patientPerson ) );
				
				// verifies PID 10
				Assert.assertTrue( PIDTester.testRace( pid, patientPerson ) );
				
				// verifies PID 11
				Assert.assertTrue( PIDTester.testPatientAddress( pid, patientPerson ) );
				
				// verifies PID 13
				Assert.assertTrue( PIDTester.testHomePhone( pid, patientPerson ) );
				
				// verifies PID 14
				Assert.assertTrue( PIDTester.testBusinessPhone( pid, patientPerson ) );
				
				// verifies PID 15
				Assert.assertTrue( PIDTester.testLanguageCommunication( pid, patientPerson ) );
				
				// verifies PID 16
				Assert.assertTrue( PIDTester.testMaritalStatus( pid, patientPerson ) );
				
				// verifies PID 17
				Assert.assertTrue( PIDTester.testReligiousAffiliation( pid, patientPerson ) );
				
				// verifies PID 22
				Assert.assertTrue( PIDTester.testEthnicGroup( pid, patientPerson ) );
				
				// verifies PID 24
				Assert.assertTrue( PIDTester.testMultipleBirthOrderNumber( pid, patientPerson ) );
				
				// verifies PID 23
				Assert.assertTrue( PIDTester.testBirthCity( pid, patientPerson ) );

				// verifies PID 29
				Assert.assertTrue( PIDTester.testDeceaseTime( pid, patientPerson ) );
			}
			catch( NullPointerException npe )
			{
				// A NullPointerException in the block above passes only when the PID segment
				// itself is null. With a PID present, this assertion fails the test.
				Assert.assertNull(pid);
			}
			
		}
		catch ( HL7Exception e )
		{
			Assert.fail( e.getMessage() );
		}
		catch ( MappingException e )
		{
			Assert.fail( e.getMessage() );
		}
	}
}
