/*
 * Builds HL7 v3 error replies to an incoming SOAP message. The reply envelope uses the incoming
 * SOAP version, carries WS-Addressing headers tied to the incoming MessageID, and its body holds
 * an HL7 response made from the incoming body's first element: that element is unmarshalled into a
 * Message, ResponseMessageCreator turns it into an error response with the given text, and the
 * result is marshalled back to a DOM Document.
 */
package com.lanbelor.hl7v3.messages;

import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.sun.xml.ws.api.SOAPVersion;

import java.util.Iterator;
import java.util.UUID;

import javax.xml.namespace.QName;
import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.SOAPConstants;
import jakarta.xml.soap.SOAPElement;
import jakarta.xml.soap.SOAPEnvelope;
import jakarta.xml.soap.SOAPHeader;
import jakarta.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ResponseSOAPMessageCreator {

    private static final String XMLNS_WSA = "http://www.w3.org/2005/08/addressing";

    private static final String WSA_ANONYMOUS = "http://www.w3.org/2005/08/addressing/anonymous";

    /**
     * A null name gives null without any lookup; otherwise the resolved action is passed on, and a
     * null result from forName also ends in null from the overload below.
     */
    public static SOAPMessage createErrorMessage(String action, SOAPMessage incomingMessage, String errorMessage) throws Exception {
        SOAPMessage ret = null;
        if (action != null) {
            HL7V3Action hl7v3Action = HL7V3Action.forName(action);
            ret = createErrorMessage(hl7v3Action, incomingMessage, errorMessage);
        }
        return ret;
    }

    /**
     * Returns null when either argument is null; the four addressing headers are added in the
     * order Action, MessageID, RelatesTo, To.
     */
    public static SOAPMessage createErrorMessage(HL7V3Action action, SOAPMessage incomingMessage, String errorMessage) throws Exception {
        SOAPMessage ret = null;
        if (action != null && incomingMessage != null) {
            // Answer with the same SOAP version the incoming message used
            SOAPVersion soapVersion =
                    SOAPVersion.fromNsUri(incomingMessage.getSOAPPart().getEnvelope().getElementQName().getNamespaceURI());
            // Any namespace other than SOAP 1.2, including an unrecognised one, falls back to a
            // SOAP 1.1 reply.
            if (SOAPVersion.SOAP_12.equals(soapVersion)) {
                ret = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
            } else {
                ret = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL).createMessage();
            }
            SOAPEnvelope envelope = ret.getSOAPPart().getEnvelope();
            // The reply's Action is the action's response action, not the incoming action.
            ret.getSOAPHeader().addHeaderElement(envelope.createName("Action", "wsa", ResponseSOAPMessageCreator.XMLNS_WSA)).addTextNode(action.responseAction());
            ret.getSOAPHeader().addHeaderElement(envelope.createName("MessageID", "wsa", ResponseSOAPMessageCreator.XMLNS_WSA))
                    .addTextNode("uuid:" + UUID.randomUUID().toString());
            // RelatesTo echoes the incoming wsa:MessageID so the requester can match this reply to
            // its request.
            ret.getSOAPHeader().addHeaderElement(envelope.createName("RelatesTo", "wsa", ResponseSOAPMessageCreator.XMLNS_WSA))
                    .addTextNode(extractMessageId(incomingMessage.getSOAPHeader()));
            ret.getSOAPHeader().addHeaderElement(envelope.createName("To", "wsa", ResponseSOAPMessageCreator.XMLNS_WSA))
                    .addTextNode(ResponseSOAPMessageCreator.WSA_ANONYMOUS);

            // Only the first child element of the incoming body is turned into the HL7 error payload.
            ret.getSOAPBody().addDocument(createErrorMessage(action, firstElementChild(incomingMessage.getSOAPBody()), errorMessage));
        }
        return ret;
    }

    /**
     * Skips text, whitespace and comment nodes; returns null when the parent has no element child.
     */
    private static Node firstElementChild(Node parent) {
        Node child = parent.getFirstChild();
        while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
            child = child.getNextSibling();
        }
        return child;
    }

    /**
     * When no wsa:MessageID header exists, next() throws, the stack trace is printed and null is
     * returned.
     */
    private static String extractMessageId(SOAPHeader soapHeader) {
        String ret = null;
        try {
            Iterator<?> messageIdHeaders =
                    soapHeader.getChildElements(new QName(ResponseSOAPMessageCreator.XMLNS_WSA,
                            "MessageID"));
            ret = ((SOAPElement) messageIdHeaders.next()).getTextContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null for a null node and throws when unmarshalling yields null. A PDQ query cancel
     * gets a query-nullify response with its two extra arguments left null; every other action
     * gets a general error response.
     */
    public static Document createErrorMessage(HL7V3Action action, Node doc, String errorMessage) throws Exception {
        Document ret = null;
        if (doc != null) {
            Message body = MessageUnmarshaller.unmarshall(doc);
            if (body == null) {
                throw new Exception("Error happened When Unmarshalling the Message!");
            }
            Message response = null;
            if (!action.equals(HL7V3Action.PDQ_QUERY_Cancel)) {
                response = ResponseMessageCreator.createResponseMessage(body, errorMessage);
            } else {
                response = ResponseMessageCreator.createQueryNullifyResponseMessage(body, errorMessage, null, null);
            }
            ret = MessageMarshaller.toDocument(response);
        }
        return ret;
    }

}
