/*
 * Runs once for each XML file in the duplicates-resolved test folder: the constructor reads the
 * file, unmarshals it into a PRPAIN201304UV02 message, maps it to an HL7 v2 message with
 * DuplicatesResolvedMapper, then converts that to XML and pretty-prints it. Each test takes one v2
 * segment (MSH and EVN from the message level, PID and MRG from the PATIENT group) and the v3
 * parts it was mapped from, then asserts that the matching tester returns true. Expected PID and
 * MRG values come from the first subject of the control act process. JUnit builds a new instance,
 * and so runs setUp, for each test method and parameter.
 */
package com.lanbelor.hl7v3.mapping.messages.junit.v3v2;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.common.HL7Utils;
import com.lanbelor.hl7v3.mapping.common.MarshallingUtils;
import com.lanbelor.hl7v3.mapping.common.TestUtils;
import com.lanbelor.hl7v3.mapping.common.XMLFileNameFilter;
import com.lanbelor.hl7v3.mapping.segements.EVNTester;
import com.lanbelor.hl7v3.mapping.segements.MRGTester;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.PIDTester;
import com.lanbelor.hl7v3.mapping.v3v2.pix.DuplicatesResolvedMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01ReplacementOf;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Subject3;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.interfaces.Person;

import java.util.Collection;
import java.util.List;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class DuplicatesResolvedV3V2
{
    private Message hl7v2Message;
    private Document hl7v3Message;
    /**
     * Unmarshalled v3 message from which every expected value is read.
     */
    private PRPAIN201304UV02 prpain201304uv02;
    /**
     * XML form of hl7v2Message, used only for the console print in setUp.
     */
    private Document hl7v2XMLMessage;
    private static final String DuplicatesResolvedMessagesPath = "messages/v3/DuplicatesResolved";
    private String hl7V3FilePath;

    public DuplicatesResolvedV3V2(String hl7V3FilePath)
    {
	this.hl7V3FilePath = hl7V3FilePath;
	try
	{
	    setUp();
	}
	catch ( Exception e )
	{
	    // The exception is only printed, so the instance is still created and any field that setUp
	    // had not reached stays null when the tests run.
	    e.printStackTrace();
	}
    }

    @Parameterized.Parameters
    public static Collection<Object[]> data()
    {
	// Each Object[] holds one file path, which JUnit passes to the constructor.
	return TestUtils.getTestFilesFromFolder(DuplicatesResolvedMessagesPath, new XMLFileNameFilter());
    }

    public void setUp() throws Exception
    {
	this.hl7v3Message = TestUtils.readDocumentFromFile(hl7V3FilePath);
	this.prpain201304uv02 = MarshallingUtils.getPRPAIN201304UV02FromDocument(hl7v3Message);

	this.hl7v2Message = new DuplicatesResolvedMapper().map_v3v2(prpain201304uv02);
	// This conversion is for display only; no test reads this XML.
	this.hl7v2XMLMessage = HL7Utils.convertMessageToXML(this.hl7v2Message);

	XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
	System.out.println(out.outputString(this.hl7v2XMLMessage));
    }

    @Test
    public void testMSH()
    {
	try
	{
	    Segment msh = (Segment)hl7v2Message.get("MSH");
	    MCCIMT000100UV01Sender sender = prpain201304uv02.getSender();
	    // Only the first receiver is compared with MSH; an empty list throws
	    // IndexOutOfBoundsException, which this test does not catch.
	    MCCIMT000100UV01Receiver receiver = prpain201304uv02.getReceiver().get(0);
	    TS creationTime = prpain201304uv02.getCreationTime();
	    II messageID = prpain201304uv02.getId();
	    CS processingCode = prpain201304uv02.getProcessingCode();
	    CS processingModeCode = prpain201304uv02.getProcessingModeCode();

	    Assert.assertTrue(MSHTester.testSendingApplicationNamespaceID(msh, sender));
	    Assert.assertTrue(MSHTester.testSendingApplicationUniversalID(msh, sender));

	    Assert.assertTrue(MSHTester.testSendingFacilityNamespaceID(msh, sender));
	    Assert.assertTrue(MSHTester.testSendingFacilityUniversalID(msh, sender));

	    Assert.assertTrue(MSHTester.testReceivingApplicationNamespaceID(msh, receiver));
	    Assert.assertTrue(MSHTester.testReceivingApplicationUniversalID(msh, receiver));

	    Assert.assertTrue(MSHTester.testReceivingFacilityNamespaceID(msh, receiver));
	    Assert.assertTrue(MSHTester.testReceivingFacilityNamespaceID(msh, receiver));

	    Assert.assertTrue(MSHTester.testMessageID(msh, messageID));

	    Assert.assertTrue(MSHTester.testCreationTime(msh, creationTime));

	    Assert.assertTrue(MSHTester.testSecurityText(msh, prpain201304uv02.getSecurityText()));

	    Assert.assertTrue(MSHTester.testSequenceNumber(msh, prpain201304uv02.getSequenceNumber()));

	    Assert.assertTrue(MSHTester.testProcessingID(msh, processingCode));

	    Assert.assertTrue(MSHTester.testProcessingMode(msh, processingModeCode, ""));

	    Assert.assertTrue(MSHTester.testAcceptAckCode(msh, prpain201304uv02.getAcceptAckCode(), ""));

	    // The language code is read from the control act process, not from the message root.
	    Assert.assertTrue(MSHTester.testLanguageCode(msh, prpain201304uv02.getControlActProcess().getLanguageCode()));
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
    public void testEVN()
    {
	try
	{
	    Segment evn = (Segment)hl7v2Message.get("EVN");
	    // Each EVN tester receives the whole control act process and picks out its own source
	    // fields.
	    Assert.assertTrue(EVNTester.testEventTypeCode(evn, prpain201304uv02.getControlActProcess()));
	    Assert.assertTrue(EVNTester.testEffectiveTime(evn, prpain201304uv02.getControlActProcess()));
	    Assert.assertTrue(EVNTester.testReasonCode(evn, prpain201304uv02.getControlActProcess()));
	    Assert.assertTrue(EVNTester.testOperatorID(evn, prpain201304uv02.getControlActProcess()));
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
    public void testPID()
    {
	try
	{
	    // PID sits inside the PATIENT group, not at message level, so the group is fetched first
	    // and cast, because get returns the general Structure type.
	    Structure PIDPD1MRGPV1Group = this.hl7v2Message.get("PATIENT");
	    Segment pid = (Segment)((Group)PIDPD1MRGPV1Group).get("PID");

	    try
	    {
		// The chain walks to the first subject's registration event; a null anywhere along it, or
		// inside a tester, jumps to the NullPointerException handler below.
		PRPAMT201303UV02Patient patient = prpain201304uv02.getControlActProcess().getSubject().get(0)
			.getRegistrationEvent().getSubject1().getPatient();
		Assert.assertTrue(PIDTester.testPatientIDs(pid, patient));
		// Person-level values such as names, birth data, address, phones and language are checked
		// against this object; the IDs and last update time are checked against patient.
		Person person = (Person)patient.getPatientPerson().getValue();

		Assert.assertTrue(PIDTester.testPatientRealNames(pid, person));
		Assert.assertTrue(PIDTester.testPatientAliasNames(pid, person));
		Assert.assertTrue(PIDTester.testMotherMaidenNames(pid, person));
		Assert.assertTrue(PIDTester.testMotherMaidenIDs(pid, patient));

		Assert.assertTrue(PIDTester.testBirthTime(pid, person));
		Assert.assertTrue(PIDTester.testGender(pid, person));
		Assert.assertTrue(PIDTester.testRace(pid, person));
		Assert.assertTrue(PIDTester.testPatientAddress(pid, person));
		Assert.assertTrue(PIDTester.testHomePhone(pid, person));
		Assert.assertTrue(PIDTester.testBusinessPhone(pid, person));

		Assert.assertTrue(PIDTester.testLanguageCommunication(pid, person));
		Assert.assertTrue(PIDTester.testMaritalStatus(pid, person));
		Assert.assertTrue(PIDTester.testReligiousAffiliation(pid, person));
		Assert.assertTrue(PIDTester.testEthnicGroup(pid, person));

		Assert.assertTrue(PIDTester.testMultipleBirthOrderNumber(pid, person));
		Assert.assertTrue(PIDTester.testBirthCity(pid, person));
		Assert.assertTrue(PIDTester.testPoliticalNation(pid, person));
		Assert.assertTrue(PIDTester.testDeceaseTime(pid, person));

		Assert.assertTrue(PIDTester.testLastUpdateTime(pid, patient));
	    }
	    catch ( java.lang.NullPointerException e )
	    {
		// When the v3 side lacks the patient data, the test passes only if no PID segment was
		// returned; otherwise it reports the file path as the failure message.
		Assert.assertNull(this.hl7V3FilePath, pid);
	    }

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
    public void testMRG()
    {
	try
	{
	    Structure PIDPD1MRGPV1Group = this.hl7v2Message.get("PATIENT");
	    // MRG is fetched from the same PATIENT group as PID.
	    Segment mrg = (Segment)((Group)PIDPD1MRGPV1Group).get("MRG");
	    // Prior IDs come from the first subject and its first replacementOf; a missing link or an
	    // empty list becomes an assertion failure through the catches below.
	    List<II> ids = prpain201304uv02.getControlActProcess().getSubject().get(0).getRegistrationEvent()
		    .getReplacementOf().get(0).getPriorRegistration().getSubject1().getValue().getPriorRegisteredRole()
		    .getId();
	    Assert.assertTrue(MRGTester.testPatientIDs(mrg, ids));
	}
	catch ( HL7Exception e )
	{
	    Assert.fail(e.getMessage());
	}
	catch ( java.lang.IndexOutOfBoundsException e )
	{
	    Assert.fail(e.getMessage());
	}
	catch ( java.lang.NullPointerException e )
	{
	    Assert.fail(e.getMessage());
	}
	catch ( MappingException e )
	{
	    Assert.fail(e.getMessage());
	}
    }
}
