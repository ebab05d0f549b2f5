/*
 * Reads each XML file in the PDQ query folder, unmarshals it into a PRPAIN201305UV02 query, maps
 * that to an HL7 v2 message with FindCandidatesQueryMapper, and then checks the v2 output against
 * its v3 source field by field. The data provider builds one row per file holding the mapped v2
 * message and the v3 request, and TestNG passes each row to testMSH and testQPD in that parameter
 * order. MSH fields are compared with the v3 sender, first receiver and transmission attributes,
 * and QPD fields with the query parameters. Mapping and HL7 lookup exceptions inside the tests
 * become failures carrying the exception message.
 */
package com.lanbelor.hl7v3.mapping.messages.testng;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.common.MarshallingUtils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.mapping.common.XMLFileNameFilter;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.QPD_PDQTester;
import com.lanbelor.hl7v3.mapping.v3v2.pdq.FindCandidatesQueryMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.TS;

import java.io.File;

import org.jdom.Document;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * This class is responsible for all tests regarding the valid
 * mapping of the PDQ message(qpd)
 * 
 */
public class PDQQueryV3V2
{
	/**
	 * The path is relative, so java.io.File resolves it against the working directory of the test
	 * run; the folder must be found there or no rows are produced.
	 */
	private final static String PDQ_QUERY_MESSAGES_PATH = "messages/v3/PDQQuery";

	@DataProvider(name = "Data-Provider-Function")
	public Object[][] parametersProvider()throws Exception
	{
		Document hl7v3Message;
		PRPAIN201305UV02 prpain201305uv02;
		Message hl7v2Message;

		File folder = new File(PDQ_QUERY_MESSAGES_PATH);
		// listFiles returns null when the path is not a directory or cannot be read, which the
		// null check below handles; the filter decides which names count as input files.
		File[] listOfFiles = folder.listFiles( new XMLFileNameFilter() );

		if( listOfFiles != null )
		{
			// One row per listed file; each filled row is replaced below by a new two-element
			// array, so the inner length of 1 given here does not limit the parameters.
			Object[][] data = new Object[listOfFiles.length][1];
			for( int i = 0; i < listOfFiles.length; i++ )
			{
				if(listOfFiles[i].isFile())
				{
					// The path is rebuilt from the folder constant and the file name, so it must
					// match the folder passed to listFiles above.
					hl7v3Message = TestUtils.readDocumentFromFile(PDQ_QUERY_MESSAGES_PATH + "/" +listOfFiles[i].getName());
					prpain201305uv02 = MarshallingUtils.getPRPAIN201305UV02fromDocument( hl7v3Message );
					// Reading, unmarshalling and mapping all run inside the provider, and any
					// exception from them leaves the method because it declares throws Exception.
					hl7v2Message     = new FindCandidatesQueryMapper().map_v3v2( prpain201305uv02 );

					// The element order must match the test signatures: v2 message first, v3
					// request second.
					Object[] object = new Object[]{ hl7v2Message, prpain201305uv02 };
					data[i] = object;
				}
			}
			return data;
		}

		// Reached only when listFiles returned null.
		return null;
	}

	@Test(dataProvider = "Data-Provider-Function")
	public void testMSH( Message message, PRPAIN201305UV02 prpain201305uv02 )
	{
		// Only the first receiver of the v3 message is compared, and the first failing assertion
		// stops the remaining MSH checks for that row.
		try
		{
			// The segment is looked up by name, and the cast assumes the structure returned for
			// that name is a segment.
			Segment msh = (Segment) message.get( "MSH" );

			/**
			 * Getting data from the prpain201305uv02 model 
			 */
			// Sender
			MCCIMT000100UV01Sender mccimt000100uv01Sender = prpain201305uv02.getSender();
			// Receiver
			MCCIMT000100UV01Receiver mccimt000100uv01Receiver = prpain201305uv02.getReceiver().get( 0 );
			// Creation Time
			TS creationTime = prpain201305uv02.getCreationTime();
			// Message ID
			II messageID = prpain201305uv02.getId();
			// ProcessingID
			CS processingID = prpain201305uv02.getProcessingCode();
			// ProcessingMode
			CS processingMode = prpain201305uv02.getProcessingModeCode();
			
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
			// test Receiving Facility UniversalID
			Assert.assertTrue( MSHTester.testReceivingFacilityUniversalID( msh, mccimt000100uv01Receiver ) );

			// test Message ID
			Assert.assertTrue( MSHTester.testMessageID( msh, messageID ) );

			// test Creation Time
			Assert.assertTrue( MSHTester.testCreationTime( msh, creationTime ) );

			// test ProcessingID
			Assert.assertTrue( MSHTester.testProcessingID( msh, processingID ) );

			// test ProcessingMode
			Assert.assertTrue( MSHTester.testProcessingMode( msh, processingMode, "" ) );
		}
		catch ( HL7Exception e )
		{
			// An HL7Exception from the segment lookup or from an MSHTester call is reported as a
			// test failure with its message.
			Assert.fail( e.getMessage() );
		}
		catch ( MappingException e )
		{
			Assert.fail( e.getMessage() );
		}
	}

	@Test(dataProvider = "Data-Provider-Function")
	public void testQPD( Message message, PRPAIN201305UV02 prpain201305uv02 )
	{
		// This runs outside the try block, so a null anywhere along the chain ends the test with
		// an exception instead of passing through the catch clauses; getValue unwraps the
		// query-by-parameter element.
		PRPAMT201306UV02QueryByParameter prpamt201306UV02QueryByParameter = prpain201305uv02.getControlActProcess().getQueryByParameter().getValue();
		
		try
		{
			// QueryID is checked before the demographics fields, so a failure on the first skips
			// the second.
			Segment qpd = (Segment) message.get( "QPD" );

			// test QueryID
			Assert.assertTrue( QPD_PDQTester.testQueryID( qpd, prpamt201306UV02QueryByParameter ) );

			// test Demographics Fields
			Assert.assertTrue( QPD_PDQTester.testDemographicsFields( qpd, prpamt201306UV02QueryByParameter ) );
		}
		catch ( MappingException e )
		{
			Assert.fail( e.getMessage() );
		}
		catch ( HL7Exception e )
		{
			Assert.fail( e.getMessage() );
		}
	}

}
