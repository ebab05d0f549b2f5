/*
 * Checks that RecordAddedMapper turns each PRPAIN201301UV02 sample into an HL7 v2 message whose
 * MSH, EVN and PID segments agree with the v3 source. The Parameterized runner calls data() for
 * the file list and builds one instance per file. Each constructor reads, unmarshals, maps and
 * prints the message before any test runs. Each test takes one segment from the v2 message and
 * passes it, with the matching part of the v3 message, to MSHTester, EVNTester or PIDTester,
 * asserting that every check returns true.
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
import com.lanbelor.hl7v3.mapping.v3v2.pix.RecordAddedMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.interfaces.Person;

import java.util.Collection;

import org.jdom.Document;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(value = Parameterized.class)
public class RecordAddedV3V2 {

	/**
	 * Output of the mapper, compared field by field against prpain201301uv02, which is the
	 * unmarshalled form of hl7v3Message.
	 */
	private Message hl7v2Message;
	private Document hl7v3Message;
	private PRPAIN201301UV02 prpain201301uv02;

	private static final String RecordAddedMessagesPath = "messages/v3/RecordAdded/";

	/**
	 * Set once per instance from the runner's parameter; setUp reads it, and testPID uses it to
	 * label the contact-field assertions.
	 */
	private String hl7V3FilePath;

	/**
	 * JUnit 4 builds a fresh instance for each test method, so this constructor, and with it the
	 * whole read-and-map pass, runs once per test for each sample file. Any exception is wrapped
	 * unchecked, so the runner reports the original cause against this sample.
	 */
	public RecordAddedV3V2(String hl7V3FilePath) {

		this.hl7V3FilePath = hl7V3FilePath;
		try {
			setUp();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each Object[] in the returned collection becomes the constructor's arguments, so each one
	 * must hold exactly one String path.
	 */
	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		return TestUtils.getTestFilesFromFolder(RecordAddedMessagesPath, new XMLFileNameFilter());
	}

	/**
	 * The steps depend on each other: the document must be read before it is unmarshalled, and the
	 * mapper needs the unmarshalled message. A failure at any step aborts construction, and the
	 * printed v2 text lets a failing sample be inspected.
	 */
	public void setUp() throws Exception {
		this.hl7v3Message = TestUtils.readDocumentFromFile(hl7V3FilePath);
		this.prpain201301uv02 = MarshallingUtils.getPRPAIN201301UV02FromDocument(hl7v3Message);

		this.hl7v2Message = new RecordAddedMapper().map_v3v2(prpain201301uv02);
		System.out.println(HL7Utils.convertMessageToString(hl7v2Message));
	}

	@Test
	public void testMSH() {

		// HL7 and mapping exceptions become assertion failures that carry their message, so they
		// show as test failures rather than errors.
		try {
			Segment msh = (Segment) this.hl7v2Message.get("MSH");

			MCCIMT000100UV01Sender sender = this.prpain201301uv02.getSender();
			// Only the first receiver is compared. An empty receiver list throws an
			// IndexOutOfBoundsException that is not caught here, so the runner reports it as an
			// error.
			MCCIMT000100UV01Receiver receiver = this.prpain201301uv02.getReceiver().get(0);
			TS creationTime = this.prpain201301uv02.getCreationTime();
			II messageID = this.prpain201301uv02.getId();
			CS processingCode = this.prpain201301uv02.getProcessingCode();
			CS processingModeCode = this.prpain201301uv02.getProcessingModeCode();

			// Testing MSH fields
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
			Assert.assertTrue(MSHTester.testSecurityText(msh, this.prpain201301uv02.getSecurityText()));
			Assert.assertTrue(MSHTester.testSequenceNumber(msh, this.prpain201301uv02.getSequenceNumber()));
			Assert.assertTrue(MSHTester.testProcessingID(msh, processingCode));
			Assert.assertTrue(MSHTester.testProcessingMode(msh, processingModeCode, ""));
			Assert.assertTrue(MSHTester.testAcceptAckCode(msh, this.prpain201301uv02.getAcceptAckCode(), ""));
			Assert.assertTrue(MSHTester.testLanguageCode(msh, this.prpain201301uv02.getControlActProcess().getLanguageCode()));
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
			Assert.assertTrue(EVNTester.testEventTypeCode(evn, this.prpain201301uv02.getControlActProcess()));
			Assert.assertTrue(EVNTester.testEffectiveTime(evn, this.prpain201301uv02.getControlActProcess()));
			Assert.assertTrue(EVNTester.testReasonCode(evn, this.prpain201301uv02.getControlActProcess()));
			Assert.assertTrue(EVNTester.testOperatorID(evn, this.prpain201301uv02.getControlActProcess()));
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

				// Only the patient of the first subject's registration event is examined. A null
				// anywhere on this chain throws a NullPointerException into the handler below.
				PRPAMT201301UV02Patient patient = (this.prpain201301uv02
						.getControlActProcess().getSubject().get(0)).getRegistrationEvent().getSubject1().getPatient();

				Assert.assertTrue(PIDTester.testPatientIDs(pid, patient));

				// The cast assumes that the patientPerson element's value implements Person; a
				// ClassCastException is not caught by any handler here.
				Person patientPerson = (Person) patient.getPatientPerson().getValue();

				Assert.assertTrue(PIDTester.testPatientRealNames(pid, patientPerson));
				Assert.assertTrue(PIDTester.testPatientAliasNames(pid, patientPerson));
				Assert.assertTrue(PIDTester.testMotherMaidenNames(pid, patientPerson));
				Assert.assertTrue(PIDTester.testMotherMaidenIDs(pid, patient));
				Assert.assertTrue(PIDTester.testBirthTime(pid, patientPerson));
				Assert.assertTrue(PIDTester.testGender(pid, patientPerson));
				Assert.assertTrue(PIDTester.testRace(pid, patientPerson));
				// These contact checks pass the sample path as the assertion message, so a failure
				// names the file that produced it.
				Assert.assertTrue(hl7V3FilePath, PIDTester.testPatientAddress(pid, patientPerson));
				Assert.assertTrue(hl7V3FilePath, PIDTester.testHomePhone(pid, patientPerson));
				Assert.assertTrue(hl7V3FilePath, PIDTester.testHomeEmail(pid, patientPerson));
				Assert.assertTrue(hl7V3FilePath, PIDTester.testBusinessPhone(pid, patientPerson));
				Assert.assertTrue(hl7V3FilePath, PIDTester.testBusinessEmail(pid, patientPerson));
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
				// A NullPointerException from the navigation or from any tester is accepted only
				// when the mapper produced no PID segment. If pid is non-null, this assertion
				// fails and so does the test.
				Assert.assertNull(pid);
			}

		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}
}
