/*
 * Checks that mapping a version 3 PIX query document to an HL7 v2 query message carries its fields
 * across. Parameterized runs one instance per XML file in the PIXQuery folder. The constructor's
 * call to setUp reads the file, unmarshals it to PRPAIN201309UV02 and maps it with
 * GetIdentifiersQueryMapper. The tests then compare the v2 MSH, QPD and RCP segments with the v3
 * header and query-by-parameter parts through the segment testers, asserting each boolean result.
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
import com.lanbelor.hl7v3.mapping.segements.MSHTester;
import com.lanbelor.hl7v3.mapping.segements.QPD_PIXTester;
import com.lanbelor.hl7v3.mapping.segements.RCPTester;
import com.lanbelor.hl7v3.mapping.v3v2.pix.GetIdentifiersQueryMapper;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Receiver;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.TS;

import java.util.Collection;

import org.jdom.Document;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(value = Parameterized.class)
public class PIXQueryV3V2 {

	// Mensajes HL7V2 y HL7V3
	private Message hl7v2Message;

	private Document hl7v3Message;

	/**
	 * Unmarshalled source message; the tests compare the v2 segments with its parts.
	 */
	private PRPAIN201309UV02 prpain201309uv02;

	/**
	 * Folder read by data; every XML file in it becomes one test instance.
	 */
	private static final String PDQQueryMessagesPath = "messages/v3/PIXQuery";

	/**
	 * Set by the runner from data; setUp reads the document from this path.
	 */
	private String hl7V3FilePath;

	public PIXQueryV3V2(String hl7V3FilePath) {
		this.hl7V3FilePath = hl7V3FilePath;
		try {
			this.setUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		// Each returned array must hold exactly one path, matching the single constructor
		// parameter.
		return TestUtils.getTestFilesFromFolder(PDQQueryMessagesPath, new XMLFileNameFilter());
	}

	public void setUp() throws Exception {

		// Lee el documento desde archivo
		hl7v3Message = TestUtils.readDocumentFromFile(hl7V3FilePath);
		prpain201309uv02 = MarshallingUtils.getPRPAIN201309UV02FromDocument(hl7v3Message);

		// Result of the mapping under test, shared by all three tests.
		hl7v2Message = new GetIdentifiersQueryMapper().map_v3v2(prpain201309uv02);
		System.out.println(HL7Utils.convertMessageToString(hl7v2Message));
	}

	@Test
	public void testMSH() {

		// Only the first receiver is checked against MSH; an empty receiver list throws
		// IndexOutOfBoundsException, which is not caught here.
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
			MCCIMT000100UV01Sender mccimt000100uv01Sender = prpain201309uv02.getSender();
			// Obtiene el valor del receiver
			MCCIMT000100UV01Receiver mccimt000100uv01Receiver = prpain201309uv02.getReceiver().get(0);
			// Obtiene el valor de la marca de tiempo
			TS creationTime = prpain201309uv02.getCreationTime();
			// Obtiene el valor de la ID Mensaje
			II messageID = prpain201309uv02.getId();
			// Obtiene el valor processing Code
			CS processingCode = prpain201309uv02.getProcessingCode();
			// Obtiene el valor del modo de procesamiento
			CS processingModeCode = prpain201309uv02.getProcessingModeCode();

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
			Assert.assertTrue(MSHTester.testSecurityText(msh, prpain201309uv02.getSecurityText()));
			// The sequence number is compared here, a header field the response test does not
			// check.
			Assert.assertTrue(MSHTester.testSequenceNumber(msh, prpain201309uv02.getSequenceNumber()));
			Assert.assertTrue(MSHTester.testProcessingID(msh, processingCode));
			Assert.assertTrue(MSHTester.testProcessingMode(msh, processingModeCode, ""));
			Assert.assertTrue(MSHTester.testAcceptAckCode(msh, prpain201309uv02.getAcceptAckCode(), ""));
			Assert.assertTrue(MSHTester.testLanguageCode(msh, prpain201309uv02.getControlActProcess().getLanguageCode()));
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		}

	}

	@Test
	public void testQPD() {

		// Read outside the try, so a null control act process or query payload ends the test with
		// a NullPointerException error instead of an assertion failure.
		PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter = prpain201309uv02.getControlActProcess().getQueryByParameter().getValue();

		try {
			// --------------------------
			// Obtiene las pruebas de
			// los campos de QPD
			// --------------------------
			Segment qpd = (Segment) hl7v2Message.get("QPD");

			Assert.assertTrue(QPD_PIXTester.testQueryID(qpd, prpamt201307uv02QueryByParameter));
			Assert.assertTrue(QPD_PIXTester.testPatientIdentifier(qpd, prpamt201307uv02QueryByParameter));
			Assert.assertTrue(QPD_PIXTester.testDomainsReturned(qpd, prpamt201307uv02QueryByParameter));
		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testRCP() {

		// Same payload as in testQPD; RCP's priority, execution time and modify indicator are all
		// checked against the query-by-parameter part.
		PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter = prpain201309uv02.getControlActProcess().getQueryByParameter().getValue();

		try {

			// An HL7Exception from get, such as for a name absent from the message structure,
			// becomes a failure through the catch below.
			Segment rcp = (Segment) hl7v2Message.get("RCP");

			Assert.assertTrue(RCPTester.testResponsePriorityCode(rcp, prpamt201307uv02QueryByParameter, ""));
			Assert.assertTrue(RCPTester.testExecutionAndDeliveryTime(rcp, prpamt201307uv02QueryByParameter));
			Assert.assertTrue(RCPTester.testModifyIndicator(rcp, prpamt201307uv02QueryByParameter));

		} catch (MappingException e) {
			Assert.fail(e.getMessage());
		} catch (HL7Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
