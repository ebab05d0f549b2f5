/*
 * Checks that mapping a version 3 PIX query response document to an HL7 v2 message carries each
 * field across. JUnit's Parameterized runner builds one instance per XML file in the response
 * folder. The constructor runs setUp, which reads the file, unmarshals it into a PRPAIN201310UV02
 * object and maps that to a v2 message with GetIdentifiersQueryResponseMapper. Each test then
 * takes one v2 segment (MSH, MSA, QPD, QAK, ERR), or the QUERY_RESPONSE groups, and passes it with
 * the matching v3 part to a segment tester whose boolean result is asserted. The fields filled by
 * setUp are the only state the tests share.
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
import com.lanbelor.hl7v3.mapping.segements.PID_PIXTester;
import com.lanbelor.hl7v3.mapping.segements.QAKTester;
import com.lanbelor.hl7v3.mapping.segements.QPD_PIXTester;
import com.lanbelor.hl7v3.mapping.v3v2.pix.GetIdentifiersQueryResponseMapper;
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
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(value = Parameterized.class)
public class PIXQueryResponseV3V2 {

	/**
	 * Output of the mapper, built in setUp; every test reads its segments from here.
	 */
	private Message hl7v2Message;

	private Document hl7v3Message;

	/**
	 * Unmarshalled form of hl7v3Message, the source side each test compares against.
	 */
	private PRPAIN201310UV02 prpain201310uv02;

	private static final String PIX_QUERY_RESPONSE_MESSAGES_PATH = "messages/v3/PIXQueryResponse";

	/**
	 * Path supplied by the runner; several assertions also use it as their failure message, so a
	 * failure names the file.
	 */
	private String hl7V3FilePath;

	public PIXQueryResponseV3V2(String hl7V3FilePath) {
		this.hl7V3FilePath = hl7V3FilePath;
		try {
			this.setUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		// Each array holds the single path argument the constructor takes; the runner creates a
		// fresh instance, and so reruns setUp, for every array.
		return TestUtils.getTestFilesFromFolder(PIX_QUERY_RESPONSE_MESSAGES_PATH, new XMLFileNameFilter());
	}

	public void setUp() throws Exception {

		// Lee el documento desde archivo
		hl7v3Message = TestUtils.readDocumentFromFile(hl7V3FilePath);
		prpain201310uv02 = MarshallingUtils.getPRPAIN201310UV02FromDocument(hl7v3Message);
		// The conversion under test; its result is what all the tests inspect.
		hl7v2Message = new GetIdentifiersQueryResponseMapper().map_v3v2(prpain201310uv02);

		// Prints the mapped message so the v2 text can be read in the test output.
		System.out.println(HL7Utils.convertMessageToString(hl7v2Message));
	}

	@Test
	public void testMSH() {

		// Only the first receiver of the v3 message is compared with MSH; an empty receiver list
		// raises IndexOutOfBoundsException, which this try does not catch, so it reports as a test
		// error rather than a failure.
		try {
			// ------------------------------------
			// Obtiene los segmentos MSH de los
			// mensajes
			// ------------------------------------
			Segment msh = (Segment) hl7v2Message.get("MSH");
			// -------------------------------------
			// Obtiene los valores Sender, Receiver
			// -------------------------------------
			// Obtiene el valor de sender
			MCCIMT000300UV01Sender mccimt000100uv01Sender = prpain201310uv02.getSender();
			// Obtiene el valor del receiver
			MCCIMT000300UV01Receiver mccimt000100uv01Receiver = prpain201310uv02.getReceiver().get(0);
			// Obtiene el valor de la marca de tiempo
			TS creationTime = prpain201310uv02.getCreationTime();
			// Obtiene el valor de la ID Mensaje
			II messageID = prpain201310uv02.getId();
			// Obtiene el valor processing Code
			CS processingCode = prpain201310uv02.getProcessingCode();
			// Obtiene el valor del modo de procesamiento
			CS processingModeCode = prpain201310uv02.getProcessingModeCode();

			// Prueba cada uno de los campos.
			Assert.assertTrue(MSHTester.testSendingApplicationNamespaceID(msh, mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testSendingApplicationUniversalID(msh, mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testSendingFacilityNamespaceID(msh, mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testSendingFacilityUniversalID(msh, mccimt000100uv01Sender));
			Assert.assertTrue(MSHTester.testReceivingApplicationNamespaceID(msh, mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testReceivingApplicationUniversalID(msh, mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testReceivingFacilityNamespaceID(msh, mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testReceivingFacilityUniversalID(msh, mccimt000100uv01Receiver));
			Assert.assertTrue(MSHTester.testMessageID(msh, messageID));
			Assert.assertTrue(MSHTester.testCreationTime(msh, creationTime));
			Assert.assertTrue(MSHTester.testSecurityText(msh, prpain201310uv02.getSecurityText()));
			Assert.assertTrue(MSHTester.testProcessingID(msh, processingCode));
			Assert.assertTrue(MSHTester.testProcessingMode(msh, processingModeCode, ""));
			Assert.assertTrue(MSHTester.testAcceptAckCode(msh, prpain201310uv02.getAcceptAckCode(), ""));
			// The language code sits on the control act process, not on the message root, hence
			// the nested getter.
			Assert.assertTrue(MSHTester.testLanguageCode(msh, prpain201310uv02.getControlActProcess().getLanguageCode()));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}

	}

	@Test
	public void testMSA() {
		try {
			// HAPI's get returns the first MSA repetition and throws HL7Exception if the message
			// structure has no such name.
			Segment msa = (Segment) hl7v2Message.get("MSA");
			MCCIMT000300UV01Acknowledgement mccimt000200uv01Acknowledgement = prpain201310uv02.getAcknowledgement().get(0);

			Assert.assertTrue(MSATester.testAcknowledgmentCode(msa, mccimt000200uv01Acknowledgement));
			Assert.assertTrue(MSATester.testMessageControlID(msa, mccimt000200uv01Acknowledgement));
			// Only this check in testMSA carries the file path as its failure message.
			Assert.assertTrue(hl7V3FilePath, MSATester.testTextMessage(msa, mccimt000200uv01Acknowledgement));

		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (NullPointerException e) {
			// NullPointerException and IndexOutOfBoundsException, for example from an empty
			// acknowledgement list at get(0), become assertion failures here instead of test
			// errors.
			Assert.fail(e.getMessage());
		} catch (IndexOutOfBoundsException e) {
			Assert.fail(e.getMessage());
		}

	}

	@Test
	public void testQPD() {
		// A null control act process or query payload would throw NullPointerException, which this
		// try does not catch.
		try {
			// --------------------------
			// Obtiene los datos de los
			// mensajes
			// --------------------------

			// Obtiene el payload del mensaje
			PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter = prpain201310uv02.getControlActProcess().getQueryByParameter()
					.getValue();

			Segment qpd = (Segment) hl7v2Message.get("QPD");

			Assert.assertTrue(hl7V3FilePath, QPD_PIXTester.testQueryID(qpd, prpamt201307uv02QueryByParameter));
			Assert.assertTrue(hl7V3FilePath, QPD_PIXTester.testPatientIdentifier(qpd, prpamt201307uv02QueryByParameter));
			Assert.assertTrue(hl7V3FilePath, QPD_PIXTester.testDomainsReturned(qpd, prpamt201307uv02QueryByParameter));

		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testQAK() {
		try {
			// --------------------------
			// Obtiene los datos de los
			// mensajes
			// --------------------------

			// Obtiene el payload del mensaje
			PRPAIN201310UV02MFMIMT700711UV01ControlActProcess controlActProcess = prpain201310uv02.getControlActProcess();
			// The quantity checks receive the whole control act process, while the query ID,
			// response code and remaining-quantity checks receive only its queryAck.
			MFMIMT700711UV01QueryAck mfmimt700711uv01QueryAck = prpain201310uv02.getControlActProcess().getQueryAck();

			Segment qak = (Segment) hl7v2Message.get("QAK");

			Assert.assertTrue(QAKTester.testQueryID(qak, mfmimt700711uv01QueryAck));
			Assert.assertTrue(QAKTester.testQueryResponseCode(qak, mfmimt700711uv01QueryAck));
			Assert.assertTrue(hl7V3FilePath, QAKTester.testResultTotalQuantity(qak, controlActProcess));
			Assert.assertTrue(QAKTester.testResultCurrentQuantity(qak, controlActProcess));
			Assert.assertTrue(QAKTester.testResultRemainingQuantity(qak, mfmimt700711uv01QueryAck));

		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testPID() {

		// Both start as null so they still hold a value when an exception cuts the blocks below
		// short.
		Structure[] queryResponses = null;
		List<PRPAMT201304UV02Patient> patients = null;

		// The walk from subject to registration event to subject1 to patient stops at the first
		// null link. The swallowed NullPointerException then leaves patients null (no control act
		// process), empty (no subject list) or holding the patients gathered so far, and
		// PID_PIXTester receives whichever of these results.
		try {
			List<PRPAIN201310UV02MFMIMT700711UV01Subject1> subjects = prpain201310uv02.getControlActProcess().getSubject();
			patients = new ArrayList<PRPAMT201304UV02Patient>();
			for (int i = 0; i < subjects.size(); i++) {
				patients.add(subjects.get(i).getRegistrationEvent().getSubject1().getPatient());
			}
		} catch (NullPointerException e) {
			// Si alguno es null es normal
			// No hay nada que hacer.
		}

		try {
			// getAll returns every repetition of the QUERY_RESPONSE group, which PID_PIXTester
			// compares with the patient list.
			queryResponses = hl7v2Message.getAll("QUERY_RESPONSE");
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}

		// Compara cada uno de los elementos
		try {
			Assert.assertTrue(hl7V3FilePath, PID_PIXTester.equals(patients, queryResponses));
		} catch (MappingException e) {
			// The stack trace is printed before failing so the cause is visible, and the failure
			// message is prefixed with the file path.
			e.printStackTrace();
			Assert.fail(hl7V3FilePath + ":" + e.getMessage());
		}

	}

	@Test
	public void testERR() {
		// Declared outside the try so the catch blocks below can check it.
		Segment err = null;

		try {
			err = (Segment) hl7v2Message.get("ERR");
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}

		// Dentro de cada construcción
		// va la validación de null.
		try {
			// Only the first detail of the first acknowledgement is compared. If either list is
			// empty (IndexOutOfBoundsException) or a link is null (NullPointerException), the v3
			// side has no error detail, and the test instead requires the ERR segment to be empty.
			MCCIMT000300UV01AcknowledgementDetail mccimt000300uv01AcknowledgementDetail = prpain201310uv02.getAcknowledgement().get(0).getAcknowledgementDetail().get(0);
			Assert.assertTrue(ERRTester.testTypeCode(err, mccimt000300uv01AcknowledgementDetail));
			Assert.assertTrue(ERRTester.testErrorCode(err, mccimt000300uv01AcknowledgementDetail));
			Assert.assertTrue(ERRTester.testUserMessage(err, mccimt000300uv01AcknowledgementDetail));

		} catch (NullPointerException e) {
			// Si alguno es null es normal
			// No hay nada que hacer.
			Assert.assertTrue(TestUtils.isEmpty(err));
		} catch (IndexOutOfBoundsException e) {
			// Si la coleccion de MCCIMT000300UV01AcknowledgementDetail esta vacia
			// es lanzado un IndexOutOfBoundsException
			// No hay nada que hacer.
			Assert.assertTrue(TestUtils.isEmpty(err));
		} catch (MappingException e) {
			// A MappingException from a tester counts as a real failure, unlike the missing-detail
			// cases above.
			Assert.fail(e.getMessage());
		}
	}

}
