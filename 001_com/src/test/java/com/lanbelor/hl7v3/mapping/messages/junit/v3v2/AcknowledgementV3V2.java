/*
 * Runs once for each XML file in the acknowledgment test folder: the constructor reads the file,
 * unmarshals it into an MCCIIN000002UV01 acknowledgement, maps it to an HL7 v2 message with
 * AcknowledgementMapper and prints the result. The tests then take segments from that v2 message
 * and hand them, with the matching v3 parts, to MSHTester and MSATester, asserting that each check
 * returns true. JUnit builds a fresh instance per test method and parameter, so setUp runs before
 * every test, and a test that changes the v3 object cannot affect another.
 */
package com.lanbelor.hl7v3.mapping.messages.junit.v3v2;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.mapping.common.MarshallingUtils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.mapping.common.XMLFileNameFilter;
import com.lanbelor.hl7v3.mapping.segements.MSATester;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.v3v2.pix.AcknowledgementMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Sender;
import com.lanbelor.hl7v3.ws.common.TS;

import java.util.Collection;

import org.jdom.Document;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class AcknowledgementV3V2
{
    /**
     * The v2 message produced from mcciin000002uv01; every test reads it and none replaces it.
     */
    private Message hl7v2Message;
    private Document hl7v3Message;
    private static final String AcknowledgmentMessagesPath = "messages/v3/Acknowledgment";
    private String hl7V3FilePath;
    /**
     * Unmarshalled v3 acknowledgement that supplies the expected values; testMSAApplicationAckCode
     * alters it in place.
     */
    private MCCIIN000002UV01 mcciin000002uv01;

    public AcknowledgementV3V2(String hl7V3FilePath)
    {
	this.hl7V3FilePath = hl7V3FilePath;
	try
	{
	    setUp();
	}
	catch ( Exception e )
	{
	    e.printStackTrace();
	    // Rethrowing makes construction fail for this parameter, with the file path in the
	    // message, so no test runs against unset fields.
	    throw new RuntimeException("Could not set up test for " + hl7V3FilePath, e);
	}
    }

    @Parameterized.Parameters
    public static Collection<Object[]> data()
    {
	// Each Object[] holds one file path, which JUnit passes to the constructor as hl7V3FilePath.
	return TestUtils.getTestFilesFromFolder(AcknowledgmentMessagesPath, new XMLFileNameFilter());
    }

    private void setUp() throws Exception
    {
	this.hl7v3Message = TestUtils.readDocumentFromFile(hl7V3FilePath);
	this.mcciin000002uv01 = MarshallingUtils.getMCCIIN000002UV01FromDocument(hl7v3Message);

	// The mapper needs the unmarshalled object, so this step must follow the unmarshalling; the
	// tests then compare the two.
	this.hl7v2Message = new AcknowledgementMapper().map_v3v2(mcciin000002uv01);
	System.out.println(HL7Utils.convertMessageToString(this.hl7v2Message));
    }

    @Test
    public void testMSH()
    {
	try
	{
	    Segment msh = (Segment)hl7v2Message.get("MSH");
	    MCCIMT000200UV01Sender sender = mcciin000002uv01.getSender();
	    // Only the first receiver is compared; an empty receiver list throws
	    // IndexOutOfBoundsException, which is not caught here and so ends the test as an error
	    // rather than an assertion failure.
	    MCCIMT000200UV01Receiver receiver = mcciin000002uv01.getReceiver().get(0);
	    TS creationTime = mcciin000002uv01.getCreationTime();
	    II messageID = mcciin000002uv01.getId();
	    CS processingCode = mcciin000002uv01.getProcessingCode();
	    CS processingModeCode = mcciin000002uv01.getProcessingModeCode();

	    Assert.assertTrue(MSHTester.testSendingApplicationNamespaceID(msh, sender));
	    Assert.assertTrue(MSHTester.testSendingApplicationUniversalID(msh, sender));

	    Assert.assertTrue(MSHTester.testSendingFacilityNamespaceID(msh, sender));
	    Assert.assertTrue(MSHTester.testSendingFacilityUniversalID(msh, sender));

	    Assert.assertTrue(MSHTester.testReceivingApplicationNamespaceID(msh, receiver));
	    Assert.assertTrue(MSHTester.testReceivingApplicationUniversalID(msh, receiver));

	    Assert.assertTrue(MSHTester.testReceivingFacilityNamespaceID(msh, receiver));
	    Assert.assertTrue(MSHTester.testReceivingFacilityUniversalID(msh, receiver));

	    Assert.assertTrue(MSHTester.testMessageID(msh, messageID));

	    Assert.assertTrue(MSHTester.testCreationTime(msh, creationTime));

	    Assert.assertTrue(MSHTester.testSecurityText(msh, mcciin000002uv01.getSecurityText()));

	    Assert.assertTrue(MSHTester.testProcessingID(msh, processingCode));

	    Assert.assertTrue(MSHTester.testProcessingMode(msh, processingModeCode, ""));

	    Assert.assertTrue(MSHTester.testAcceptAckCode(msh, mcciin000002uv01.getAcceptAckCode(), ""));
	}
	catch ( HL7Exception e )
	{
	    Assert.fail(e.getMessage());
	}
	catch ( MappingException e )
	{
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testMSA()
    {
	try
	{
	    Segment msa = (Segment)this.hl7v2Message.get("MSA");
	    // Expected MSA values come only from the first acknowledgement; an empty list or a null
	    // part becomes an assertion failure through the catches below.
	    MCCIMT000200UV01Acknowledgement acknowledgement = mcciin000002uv01.getAcknowledgement().get(0);
	    Assert.assertTrue(MSATester.testAcknowledgmentCode(msa, acknowledgement));
	    Assert.assertTrue(MSATester.testMessageControlID(msa, acknowledgement));
	    Assert.assertTrue(MSATester.testExpectedSequenceNumber(msa, acknowledgement));
	}
	catch ( HL7Exception e )
	{
	    Assert.fail(e.getMessage());
	}
	catch ( MappingException e )
	{
	    Assert.fail(e.getMessage());
	}
	catch ( java.lang.NullPointerException e )
	{
	    Assert.fail(e.getMessage());
	}
	catch ( java.lang.IndexOutOfBoundsException e )
	{
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testMSAApplicationAckCode() throws Exception
    {
	// An application code such as AA has no commit counterpart and reaches MSA-1 unchanged.
	mcciin000002uv01.getAcknowledgement().get(0).getTypeCode().setCode("AA");
	// Mapping is repeated because hl7v2Message was built before typeCode was changed.
	Message mapped = new AcknowledgementMapper().map_v3v2(mcciin000002uv01);
	// The Terser arguments select field 1, repetition 0, component 1 and subcomponent 1, which is
	// the first value of MSA-1.
	Assert.assertEquals("AA", Terser.get((Segment)mapped.get("MSA"), 1, 0, 1, 1));
    }
}
