/*
 * Checks that RecordRevisedMapper turns each PRPAIN201302UV02 sample into an HL7 v2 message whose
 * MSH, EVN and PID segments match the v3 source. The Parameterized runner takes the sample paths
 * from data() and constructs one instance per path. Each constructor loads and unmarshals the
 * file, maps it, and prints the result as indented XML before any test method runs. The three
 * tests each fetch one v2 segment and assert that every MSHTester, EVNTester or PIDTester check
 * against the corresponding v3 content returns true.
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
import com.lanbelor.hl7v3.mapping.segements.EVNTester;
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.PIDTester;
import com.lanbelor.hl7v3.mapping.v3v2.pix.RecordRevisedMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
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

@RunWith(value = Parameterized.class)
public class RecordRevisedV3V2 {

	/**
	 * XML form of hl7v2Message, written and printed in setUp only; no test reads it.
	 */
	private Document hl7v2XMLMessage;
	private Message hl7v2Message;
	private Document hl7v3Message;
	private PRPAIN201302UV02 prpain201302uv02;

	/**
	 * Folder passed to TestUtils.getTestFilesFromFolder, which together with XMLFileNameFilter
	 * decides which samples become test parameters.
	 */
	private static final String RecordRevisedMessagesPath = "messages/v3/RecordRevised";

	private String hl7V3FilePath;

	/**
	 * Setup happens in the constructor. A failure there is rethrown, so the real cause is reported
	 * for the sample.
	 */
	public RecordRevisedV3V2(String hl7V3FilePath) {

		this.hl7V3FilePath = hl7V3FilePath;
		try {
			setUp();
		} catch (Exception e) {
			// The trace goes to the console alongside the sample's printed output before the
			// exception is rethrown for the runner.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Every Object[] returned becomes one constructor call, so each array must hold a single
	 * String path.
	 */
	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		return TestUtils.getTestFilesFromFolder(RecordRevisedMessagesPath, new XMLFileNameFilter());
	}

	/**
	 * The steps run in a fixed order: read the document, unmarshal it, map it to v2, then convert
	 * that result to XML. Each step consumes the previous step's result, and an exception at any
	 * step stops construction for this sample.
	 */
	public void setUp() throws Exception {
		this.hl7v3Message = TestUtils.readDocumentFromFile(hl7V3FilePath);
		this.prpain201302uv02 = MarshallingUtils.getPRPAIN201302UV02FromDocument(hl7v3Message);

		this.hl7v2Message = new RecordRevisedMapper().map_v3v2(prpain201302uv02);
		// The conversion exists so the mapped message can be printed as indented XML instead of
		// raw v2 text.
		this.hl7v2XMLMessage = HL7Utils.convertMessageToXML(hl7v2Message);
		System.out.println(new XMLOutputter(Format.getPrettyFormat()).outputString(this.hl7v2XMLMessage));
	}

	@Test
	public void testMSH() {

		// HL7 and mapping exceptions are turned into assertion failures that keep the exception's
		// message.
		try {

			Segment msh = (Segment) this.hl7v2Message.get("MSH");

			MCCIMT000100UV01Sender sender = this.prpain201302uv02.getSender();
			// Only the first receiver is checked; an empty receiver list raises an
			// IndexOutOfBoundsException that escapes as a test error.
			MCCIMT000100UV01Receiver receiver = this.prpain201302uv02.getReceiver().get(0);
			TS creationTime = this.prpain201302uv02.getCreationTime();
			II messageID = this.prpain201302uv02.getId();
			CS processingCode = this.prpain201302uv02.getProcessingCode();
			CS processingModeCode = this.prpain201302uv02.getProcessingModeCode();

			// Testing MSH fields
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
			Assert.assertTrue(MSHTester.testSecurityText(msh, this.prpain201302uv02.getSecurityText()));
			Assert.assertTrue(MSHTester.testSequenceNumber(msh, this.prpain201302uv02.getSequenceNumber()));
			Assert.assertTrue(MSHTester.testProcessingID(msh, processingCode));
			Assert.assertTrue(MSHTester.testProcessingMode(msh, processingModeCode, ""));
			Assert.assertTrue(MSHTester.testAcceptAckCode(msh, this.prpain201302uv02.getAcceptAckCode(), ""));
			Assert.assertTrue(MSHTester.testLanguageCode(msh, this.prpain201302uv02.getControlActProcess().getLanguageCode()));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testEVN() {

		try {
			Segment evn = (Segment) this.hl7v2Message.get("EVN");

			// Testing EVN fields
			Assert.assertTrue(EVNTester.testEventTypeCode(evn, this.prpain201302uv02.getControlActProcess()));
			Assert.assertTrue(EVNTester.testEffectiveTime(evn, this.prpain201302uv02.getControlActProcess()));
			Assert.assertTrue(EVNTester.testReasonCode(evn, this.prpain201302uv02.getControlActProcess()));
			Assert.assertTrue(EVNTester.testOperatorID(evn, this.prpain201302uv02.getControlActProcess()));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testPID() {

		try {
			Segment pid = (Segment) this.hl7v2Message.get("PID");

			// Testing PID fields
			try {

				// Navigates to the patient of the first subject only. Any null link on the way
				// throws a NullPointerException, which the inner handler deals with.
				PRPAMT201302UV02Patient patient = (this.prpain201302uv02
						.getControlActProcess().getSubject().get(0)).getRegistrationEvent().getSubject1().getPatient();

				Assert.assertTrue(PIDTester.testPatientIDs(pid, patient));

				// Assumes that the patientPerson element's value implements Person; a failed cast
				// is not caught here.
				Person patientPerson = (Person) patient.getPatientPerson().getValue();

				Assert.assertTrue(PIDTester.testPatientRealNames(pid, patientPerson));
				Assert.assertTrue(PIDTester.testPatientAliasNames(pid, patientPerson));
				Assert.assertTrue(PIDTester.testMotherMaidenNames(pid, patientPerson));
				Assert.assertTrue(PIDTester.testMotherMaidenIDs(pid, patient));
				Assert.assertTrue(PIDTester.testBirthTime(pid, patientPerson));
				Assert.assertTrue(PIDTester.testGender(pid, patientPerson));
				Assert.assertTrue(PIDTester.testRace(pid, patientPerson));
				Assert.assertTrue(PIDTester.testPatientAddress(pid, patientPerson));
				Assert.assertTrue(PIDTester.testHomePhone(pid, patientPerson));
				Assert.assertTrue(PIDTester.testBusinessPhone(pid, patientPerson));
				Assert.assertTrue(PIDTester.testLanguageCommunication(pid, patientPerson));
				Assert.assertTrue(PIDTester.testMaritalStatus(pid, patientPerson));
				Assert.assertTrue(PIDTester.testReligiousAffiliation(pid, patientPerson));
				Assert.assertTrue(PIDTester.testEthnicGroup(pid, patientPerson));
				Assert.assertTrue(PIDTester.testMultipleBirthOrderNumber(pid, patientPerson));
				Assert.assertTrue(PIDTester.testBirthCity(pid, patientPerson));
				Assert.assertTrue(PIDTester.testPoliticalNation(pid, patientPerson));
				Assert.assertTrue(PIDTester.testDeceaseTime(pid, patientPerson));
				Assert.assertTrue(PIDTester.testLastUpdateTime(pid, patient));

			} catch (NullPointerException e) {
				// The trace is printed first so the source of the NullPointerException stays
				// visible even when the test goes on to pass.
				e.printStackTrace();
				// The NullPointerException is tolerated only when the mapper emitted no PID
				// segment; with a non-null pid this assertion fails.
				Assert.assertNull(pid);
			}

		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}
}
