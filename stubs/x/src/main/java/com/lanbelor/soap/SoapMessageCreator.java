// Stand-in for the maker's com.lanbelor.soap.SoapMessageCreator: builds a SOAP 1.1/1.2 message with
// the WS-Addressing headers of a SoapParameter around a body document. A body whose root is a
// SOAP fault document (see fault.Fault) becomes the message's fault.
package com.lanbelor.soap;

import com.lanbelor.soap.fault.Fault;
import com.lanbelor.soap.parameter.SoapParameter;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapMessageCreator {
  private static final String WSA = "http://www.w3.org/2005/08/addressing";

  public SOAPMessage createSoap(SoapParameter parameter, Document body) throws SOAPException {
    boolean soap11 = parameter.getEndpoint() != null && "SOAP 1.1 Protocol".equals(parameter.getEndpoint().getProtocol());
    SOAPMessage msg = MessageFactory.newInstance(soap11 ? SOAPConstants.SOAP_1_1_PROTOCOL : SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
    SOAPHeader header = msg.getSOAPHeader();
    addHeader(header, "Action", parameter.getAction());
    addHeader(header, "MessageID", parameter.getMessageId());
    addHeader(header, "RelatesTo", parameter.getRelatesTo());
    if (parameter.getReplyTo() != null) {
      Element rt = header.getOwnerDocument().createElementNS(WSA, "wsa:ReplyTo");
      Element addr = header.getOwnerDocument().createElementNS(WSA, "wsa:Address");
      addr.setTextContent(parameter.getReplyTo());
      rt.appendChild(addr);
      header.appendChild(rt);
    }
    addHeader(header, "To", parameter.getTo());
    if (body != null && body.getDocumentElement() != null) {
      Element root = body.getDocumentElement();
      if (Fault.NS.equals(root.getNamespaceURI()) && "Fault".equals(root.getLocalName())) {
        Fault.fill(msg, root);
      } else {
        msg.getSOAPBody().appendChild(msg.getSOAPPart().importNode(root, true));
      }
    }
    msg.saveChanges();
    return msg;
  }

  private static void addHeader(SOAPHeader header, String name, String value) {
    if (value == null) {
      return;
    }
    Element e = header.getOwnerDocument().createElementNS(WSA, "wsa:" + name);
    e.setTextContent(value);
    header.appendChild(e);
  }
}
