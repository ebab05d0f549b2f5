// Stand-in for the maker's com.lanbelor.soap.util.SoapManipulation: reads WS-Addressing headers.
package com.lanbelor.soap.util;

import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapManipulation {
  private static final String WSA = "http://www.w3.org/2005/08/addressing";

  public String getMessageID(SOAPMessage message) throws Exception {
    return getHeaderValue(message, "MessageID");
  }

  /** The text of a wsa header, or null. */
  public String getHeaderValue(SOAPMessage message, String name) throws Exception {
    SOAPHeader header = message.getSOAPHeader();
    if (header == null) {
      return null;
    }
    NodeList nl = header.getElementsByTagNameNS(WSA, name);
    return nl.getLength() == 0 ? null : nl.item(0).getTextContent().trim();
  }

  /** The address of wsa:ReplyTo, or null. */
  public String getReplyToAddress(SOAPMessage message) throws Exception {
    SOAPHeader header = message.getSOAPHeader();
    if (header == null) {
      return null;
    }
    NodeList nl = header.getElementsByTagNameNS(WSA, "ReplyTo");
    if (nl.getLength() == 0) {
      return null;
    }
    for (Node n = nl.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && "Address".equals(n.getLocalName())) {
        return n.getTextContent().trim();
      }
    }
    return null;
  }
}
