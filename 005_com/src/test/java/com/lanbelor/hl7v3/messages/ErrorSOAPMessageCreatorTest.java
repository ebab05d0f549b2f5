/*
 * Tests for ResponseSOAPMessageCreator.createErrorMessage, which turns an incoming HL7V3 request
 * into an MCCI_IN000002UV01 acknowledgement that carries an error text. Each test builds a
 * patient-feed request with RecordAddedCreator, either wrapped in a SOAP envelope by
 * createSoapMessage or as a bare DOM document. It then calls one of three overloads: one takes the
 * action as a URN string, one takes an HL7V3Action, and one takes a DOM Node. The reply is read
 * back through getTextContent for its WS-Addressing headers and through MessageUnmarshaller for
 * the acknowledgement body.
 */
package com.lanbelor.hl7v3.messages;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesCancelQueryCreator;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01AcknowledgementDetail;

import java.util.UUID;

import javax.xml.namespace.QName;
import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.SOAPConstants;
import jakarta.xml.soap.SOAPElement;
import jakarta.xml.soap.SOAPEnvelope;
import jakarta.xml.soap.SOAPMessage;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ErrorSOAPMessageCreatorTest {

	/**
	 * WS-Addressing namespace, used both to write the request headers and to look up the reply
	 * headers.
	 */
	private static final String XMLNS_WSA    = "http://www.w3.org/2005/08/addressing";
	/**
	 * Anonymous reply address that createSoapMessage puts in ReplyTo, and which the tests expect
	 * back as the reply's To header.
	 */
	private static final String WSA_ANONYMOUS = "http://www.w3.org/2005/08/addressing/anonymous";

	/**
	 * Covers the overload that takes the action as a URN string, for both SOAP versions.
	 */
	@Test
	public void testCreateErrorMessageStringSOAPMessageString() {
		try {
			// No result is checked here, but the call must not throw: any exception reaches the
			// catch below and fails the test.
			ResponseSOAPMessageCreator.createErrorMessage((String) null, null, null);
			
			String msgId = "uuid:" + UUID.randomUUID().toString();
			SOAPMessage input = createSoapMessage("SOAP 1.1 Protocol", msgId);
			// The request URN is the patient feed's action, so the expected reply Action is that
			// entry's response URN in HL7V3Action.
			SOAPMessage output = ResponseSOAPMessageCreator.createErrorMessage("urn:hl7-org:v3:PRPA_IN201301UV02", input, "errorMessage");
			
			Assert.assertEquals(SOAPConstants.URI_NS_SOAP_1_1_ENVELOPE, output.getSOAPBody().getElementQName().getNamespaceURI());
			Assert.assertEquals("urn:hl7-org:v3:MCCI_IN000002UV01", getTextContent(output, "Action"));
			// RelatesTo must echo the request's MessageID, which is why createSoapMessage receives
			// msgId instead of generating one.
			Assert.assertEquals(msgId, getTextContent(output, "RelatesTo"));
			// The expected To is the request's ReplyTo address, not the request's own To header.
			Assert.assertEquals(WSA_ANONYMOUS, getTextContent(output, "To"));
			Assert.assertNotNull(getTextContent(output, "MessageID"));
			// The acknowledgement must be the body's first node, because getFirstChild is what
			// gets unmarshalled on the next line.
			Assert.assertEquals("MCCI_IN000002UV01", output.getSOAPBody().getFirstChild().getNodeName());
			MCCIIN000002UV01 msg = (MCCIIN000002UV01) MessageUnmarshaller.unmarshall(output.getSOAPBody().getFirstChild());
			Assert.assertEquals("errorMessage", msg.getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
			
			// Same msgId again, so only the envelope version changes; the reply must follow the
			// request and use the SOAP 1.2 namespace.
			input = createSoapMessage("SOAP 1.2 Protocol", msgId);
			output = ResponseSOAPMessageCreator.createErrorMessage("urn:hl7-org:v3:PRPA_IN201301UV02", input, "errorMessage");
			
			Assert.assertEquals(SOAPConstants.URI_NS_SOAP_1_2_ENVELOPE, output.getSOAPBody().getElementQName().getNamespaceURI());
			Assert.assertEquals("urn:hl7-org:v3:MCCI_IN000002UV01", getTextContent(output, "Action"));
			Assert.assertEquals(msgId, getTextContent(output, "RelatesTo"));
			Assert.assertEquals(WSA_ANONYMOUS, getTextContent(output, "To"));
			Assert.assertNotNull(getTextContent(output, "MessageID"));
			Assert.assertEquals("MCCI_IN000002UV01", output.getSOAPBody().getFirstChild().getNodeName());
			msg = (MCCIIN000002UV01) MessageUnmarshaller.unmarshall(output.getSOAPBody().getFirstChild());
			Assert.assertEquals("errorMessage", msg.getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one from the null-argument call, fails the test with its
			// message.
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Same checks as above, but the action is given as the enum constant PATIENT_INSERT.
	 */
	@Test
	public void testCreateErrorMessageHL7V3ActionSOAPMessageString() {
		try {
			// Both null arguments must give null rather than an exception. The casts pick this
			// overload over the String and Node ones.
			Assert.assertEquals(null, ResponseSOAPMessageCreator.createErrorMessage((HL7V3Action)null, (SOAPMessage)null, null));
			
			String msgId = "uuid:" + UUID.randomUUID().toString();

			SOAPMessage input = createSoapMessage("SOAP 1.1 Protocol", msgId);
			SOAPMessage output = ResponseSOAPMessageCreator.createErrorMessage(HL7V3Action.PATIENT_INSERT, input, "errorMessage");
			
			Assert.assertEquals(SOAPConstants.URI_NS_SOAP_1_1_ENVELOPE, output.getSOAPBody().getElementQName().getNamespaceURI());
			// Compared against responseAction() rather than a literal, so the test still holds if
			// the enum's response URN changes.
			Assert.assertEquals(HL7V3Action.PATIENT_INSERT.responseAction(), getTextContent(output, "Action"));
			Assert.assertEquals(msgId, getTextContent(output, "RelatesTo"));
			Assert.assertEquals(WSA_ANONYMOUS, getTextContent(output, "To"));
			Assert.assertNotNull(getTextContent(output, "MessageID"));
			Assert.assertEquals("MCCI_IN000002UV01", output.getSOAPBody().getFirstChild().getNodeName());
			MCCIIN000002UV01 msg = (MCCIIN000002UV01) MessageUnmarshaller.unmarshall(output.getSOAPBody().getFirstChild());
			Assert.assertEquals("errorMessage", msg.getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
			
			input = createSoapMessage("SOAP 1.2 Protocol", msgId);
			output = ResponseSOAPMessageCreator.createErrorMessage(HL7V3Action.PATIENT_INSERT, input, "errorMessage");
			
			Assert.assertEquals(SOAPConstants.URI_NS_SOAP_1_2_ENVELOPE, output.getSOAPBody().getElementQName().getNamespaceURI());
			Assert.assertEquals(HL7V3Action.PATIENT_INSERT.responseAction(), getTextContent(output, "Action"));
			Assert.assertEquals(msgId, getTextContent(output, "RelatesTo"));
			Assert.assertEquals(WSA_ANONYMOUS, getTextContent(output, "To"));
			Assert.assertNotNull(getTextContent(output, "MessageID"));
			Assert.assertEquals("MCCI_IN000002UV01", output.getSOAPBody().getFirstChild().getNodeName());
			msg = (MCCIIN000002UV01) MessageUnmarshaller.unmarshall(output.getSOAPBody().getFirstChild());
			Assert.assertEquals("errorMessage", msg.getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());

		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Guards the lookup of the request payload inside the SOAP body.
	 */
	@Test
	public void testCreateErrorMessageIndentedBody() {
		try {
			// Whitespace before the payload, as in an indented SOAP body, must not hide it.
			SOAPMessage input = createSoapMessage("SOAP 1.1 Protocol", "uuid:" + UUID.randomUUID().toString());
			// Puts a text node before the payload element, so the body's first child is whitespace
			// rather than the request element.
			input.getSOAPBody().insertBefore(input.getSOAPPart().createTextNode("\n  "), input.getSOAPBody().getFirstChild());
			SOAPMessage output = ResponseSOAPMessageCreator.createErrorMessage(HL7V3Action.PATIENT_INSERT, input, "errorMessage");
			
			MCCIIN000002UV01 msg = (MCCIIN000002UV01) MessageUnmarshaller.unmarshall(output.getSOAPBody().getFirstChild());
			Assert.assertEquals("errorMessage", msg.getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Covers the overload that works on a bare DOM node with no SOAP envelope, and so has no
	 * headers to check.
	 */
	@Test
	public void testCreateErrorMessageHL7V3ActionNodeString() {
		try {
			// Null action and node must give null.
			Assert.assertEquals(null, ResponseSOAPMessageCreator.createErrorMessage((HL7V3Action)null, (Node)null, null));
			
			RecordAddedCreator creator = new RecordAddedCreator();
			creator.setSender(IdentifierCreator.createIdentifier("1.2.3.4", null), IdentifierCreator.createIdentifier("1.2.3.4", null));
			creator.addReceiver(IdentifierCreator.createIdentifier("1.2.3.4", null), IdentifierCreator.createIdentifier("1.2.3.4", null));
			creator.addPatientId(IdentifierCreator.createIdentifier("1.2.3.4", null));
			creator.addPersonName("family", "given", "suffix", "prefix");
			creator.setPersonAdministrativeGender("M");
			creator.setPersonBirthTime("19200101");
			
			Document input = MessageMarshaller.toDocument(creator.getMessage());
			// The document element of the marshalled request is passed in, and the reply comes
			// back as a DOM Document, not a SOAPMessage.
			Document output = ResponseSOAPMessageCreator.createErrorMessage(HL7V3Action.PATIENT_INSERT, input.getDocumentElement(), "errorMessage");
			MCCIIN000002UV01 msg = (MCCIIN000002UV01) MessageUnmarshaller.unmarshall(output.getDocumentElement());
			
			Assert.assertEquals("errorMessage", msg.getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
			// The acknowledgement's target message id must copy both the extension and the root of
			// the request's id.
			Assert.assertEquals(creator.getMessage().getId().getExtension(), msg.getAcknowledgement().get(0).getTargetMessage().getId().getExtension());
			Assert.assertEquals(creator.getMessage().getId().getRoot(), msg.getAcknowledgement().get(0).getTargetMessage().getId().getRoot());
			
			FindCandidatesCancelQueryCreator creator2 = new FindCandidatesCancelQueryCreator();
			creator2.setSender(IdentifierCreator.createIdentifier("1.2.3.4", null), IdentifierCreator.createIdentifier("1.2.3.4", null));
			creator2.addReceiver(IdentifierCreator.createIdentifier("1.2.3.4", null), IdentifierCreator.createIdentifier("1.2.3.4", null));
			creator2.setQueryId(IdentifierCreator.createIdentifier("1.2.3.4", "extension"));
			
			input = MessageMarshaller.toDocument(creator.getMessage());
			output = ResponseSOAPMessageCreator.createErrorMessage(HL7V3Action.PATIENT_INSERT, input.getDocumentElement(), "errorMessage");
			msg = (MCCIIN000002UV01) MessageUnmarshaller.unmarshall(output.getDocumentElement());
			
			Assert.assertEquals("errorMessage", msg.getAcknowledgement().get(0).getAcknowledgementDetail().get(0).getText().getValue());
			Assert.assertEquals(creator.getMessage().getId().getExtension(), msg.getAcknowledgement().get(0).getTargetMessage().getId().getExtension());
			Assert.assertEquals(creator.getMessage().getId().getRoot(), msg.getAcknowledgement().get(0).getTargetMessage().getId().getRoot());
			
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Returns the text of the first WS-Addressing header with the given name, or null.
	 */
	private static String getTextContent(SOAPMessage sm, String nodeName) {
		// Stays null when the message or the name is null, or when the header lookup fails.
		String ret = null;
		if (sm != null && nodeName != null) {
			try {
				// next() on an empty iterator throws, and the empty catch turns that into null. So
				// assertNotNull on MessageID shows the header exists.
				ret = ((SOAPElement) sm.getSOAPHeader().getChildElements(new QName(XMLNS_WSA, nodeName)).next()).getTextContent();
			} catch (Exception e) { }
		}
		return ret;
	}
				
	/**
	 * Builds a SOAP message with WS-Addressing headers and a patient feed in the body.
	 */
	private static SOAPMessage createSoapMessage(String soapProtocol, String msgId) throws Exception {
		// Null is returned when no protocol is given.
		SOAPMessage ret = null;
		
		if (soapProtocol != null) {
			// The protocol strings the tests pass are the SOAPConstants names for SOAP 1.1 and
			// 1.2, and they decide the envelope namespace.
			ret = MessageFactory.newInstance(soapProtocol).createMessage();
			SOAPEnvelope envelope = ret.getSOAPPart().getEnvelope();
			// This Action URN is the one HL7V3Action.forName maps to PATIENT_INSERT.
			ret.getSOAPHeader().addHeaderElement(envelope.createName("Action", "wsa", XMLNS_WSA)).addTextNode("urn:hl7-org:v3:PRPA_IN201301UV02");
			ret.getSOAPHeader().addHeaderElement(envelope.createName("MessageID", "wsa", XMLNS_WSA)).addTextNode(msgId);
			// ReplyTo holds its URI in a nested Address element. This is the value the reply's To
			// header is checked against.
			ret.getSOAPHeader().addHeaderElement(envelope.createName("ReplyTo", "wsa", XMLNS_WSA)).addChildElement(envelope.createName("Address", "wsa", XMLNS_WSA)).addTextNode(WSA_ANONYMOUS);
			// To differs from the ReplyTo address, so the assertion on the reply's To shows which
			// of the two the reply uses.
			ret.getSOAPHeader().addHeaderElement(envelope.createName("To", "wsa", XMLNS_WSA)).addTextNode("http://10.10.40.1:8080/HL7V3/PIXManager");
			
			RecordAddedCreator creator = new RecordAddedCreator();
			creator.setSender(IdentifierCreator.createIdentifier("1.2.3.4", null), IdentifierCreator.createIdentifier("1.2.3.4", null));
			creator.addReceiver(IdentifierCreator.createIdentifier("1.2.3.4", null), IdentifierCreator.createIdentifier("1.2.3.4", null));
			creator.addPatientId(IdentifierCreator.createIdentifier("1.2.3.4", null));
			creator.addPersonName("family", "given", "suffix", "prefix");
			creator.setPersonAdministrativeGender("M");
			creator.setPersonBirthTime("19200101");
			
			// addDocument places the marshalled feed's root element in the body, so it becomes the
			// body's first child unless a node is inserted before it.
			ret.getSOAPBody().addDocument(MessageMarshaller.toDocument(creator.getMessage()));
		}
		
		return ret;
	}
}
