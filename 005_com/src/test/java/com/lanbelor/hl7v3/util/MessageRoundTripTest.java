/*
 * Reads sample messages from the samples folder on the classpath through MessageUnmarshaller,
 * writes them back with MessageMarshaller, and compares the two XML trees node by node once
 * whitespace-only text is removed. Each round-trip test then checks one deep value, so a mapping
 * that loses content fails either the tree comparison or the value check. The cancel test only
 * reads, and it starts from a DOM element instead of bytes.
 */
package com.lanbelor.hl7v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;
import com.lanbelor.hl7v3.ws.interfaces.Message;

/**
 * Sample messages read through MessageUnmarshaller come back unchanged through MessageMarshaller.
 */
public class MessageRoundTripTest {

	@Test
	public void patientFeedComesBackUnchanged() throws Exception {
		PRPAIN201301UV02 message = (PRPAIN201301UV02) roundTrip("PRPA_IN201301UV02");
		// The name's content is mixed, so the family part is taken at position 1 and unwrapped
		// from its JAXBElement before its text is read; a change in the sample's name layout moves
		// that index.
		assertEquals("Jones", ((com.lanbelor.hl7v3.ws.common.EnFamily) ((jakarta.xml.bind.JAXBElement<?>) message
				.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient()
				.getPatientPerson().getValue().getName().get(0).getContent().get(1)).getValue()).getValue());
	}

	@Test
	public void patientQueryComesBackUnchanged() throws Exception {
		PRPAIN201305UV02 message = (PRPAIN201305UV02) roundTrip("PRPA_IN201305UV02");
		// The minimum degree of match sits under several JAXBElement layers, and each getValue()
		// unwraps one; the final INT holds the number as the string 75.
		assertEquals("75", ((com.lanbelor.hl7v3.ws.common.INT) message.getControlActProcess().getQueryByParameter()
				.getValue().getMatchCriterionList().getValue().getMinimumDegreeMatch().getValue().getValue()).getValue());
	}

	@Test
	public void encounterStartComesBackUnchanged() throws Exception {
		PRPAIN402001UV02 message = (PRPAIN402001UV02) roundTrip("PRPA_IN402001UV02");
		assertEquals("E-1001", message.getControlActProcess().getSubject().get(0).getEncounterEvent().getIdentifier()
				.get(0).getExtension());
	}

	@Test
	public void queryCancelIsRead() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		// The factory is namespace aware so that the parsed root element keeps the urn:hl7-org:v3
		// namespace URI; without that setting, the element would carry none.
		Document cancel = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(
				"<QUQI_IN000003UV01_Cancel xmlns='urn:hl7-org:v3' ITSVersion='XML_1.0'><id root='1.2' extension='7'/></QUQI_IN000003UV01_Cancel>"
						.getBytes("UTF-8")));
		assertEquals("7", ((QUQIIN000003UV01Type) MessageUnmarshaller.unmarshall(cancel.getDocumentElement())).getId()
				.getExtension());
	}

	/**
	 * getResourceAsStream returns null for a missing sample, so readAllBytes then throws a
	 * NullPointerException instead of reaching an assertion.
	 */
	private Message roundTrip(String type) throws Exception {
		byte[] sample;
		try (InputStream in = getClass().getResourceAsStream("/samples/" + type + ".xml")) {
			sample = in.readAllBytes();
		}
		Message message = MessageUnmarshaller.unmarshall(sample, type);
		Document back = MessageMarshaller.toDocument(message);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		// The expected tree is parsed from the same bytes given to the unmarshaller, so any
		// element or attribute the JAXB mapping drops or adds makes isEqualNode false; the
		// marshalled text serves as the failure message to show what came back.
		Document expected = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(sample));
		assertTrue(new String(MessageMarshaller.toByteArray(message), "UTF-8"),
				strip(expected.getDocumentElement()).isEqualNode(strip(back.getDocumentElement())));
		return message;
	}

	/**
	 * Drops the indentation text between elements, so only content is compared.
	 */
	private static Node strip(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			// The next sibling is saved before any removal, because a removed DOM node loses its
			// sibling links and the walk would stop early.
			Node next = child.getNextSibling();
			// Only text nodes that are entirely whitespace are removed; text with content, such as
			// a family name, is kept, and the walk recurses into every other child. The node is
			// changed in place and also returned so calls can be chained.
			if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().isEmpty()) {
				node.removeChild(child);
			} else {
				strip(child);
			}
			child = next;
		}
		return node;
	}
}
