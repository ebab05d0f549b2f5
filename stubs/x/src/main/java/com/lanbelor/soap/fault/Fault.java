// Stand-in for the maker's com.lanbelor.soap.fault.Fault: collects a fault's code, reason, node and
// role as a small document that SoapMessageCreator turns into the SOAP 1.1 or 1.2 fault. The code
// text goes into the fault's detail; the fault code itself is the receiver's (env:Receiver).
package com.lanbelor.soap.fault;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Fault {
  public static final String NS = "urn:lanbelor:soap:fault";
  private final List<FaultCode> codes = new ArrayList<FaultCode>();
  private final List<FaultReason> reasons = new ArrayList<FaultReason>();
  private FaultNode node;
  private FaultRole role;

  public void addCode(FaultCode code) {
    codes.add(code);
  }

  public void addReason(FaultReason reason) {
    reasons.add(reason);
  }

  public void addNode(FaultNode node) {
    this.node = node;
  }

  public void addRole(FaultRole role) {
    this.role = role;
  }

  public Document getDocument() throws ParserConfigurationException {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    Document doc = dbf.newDocumentBuilder().newDocument();
    Element root = doc.createElementNS(NS, "Fault");
    doc.appendChild(root);
    for (FaultCode c : codes) {
      add(root, "Code", null, c.getValue());
    }
    for (FaultReason r : reasons) {
      add(root, "Reason", r.getLang(), r.getText());
    }
    if (node != null) {
      add(root, "Node", null, node.getValue());
    }
    if (role != null) {
      add(root, "Role", null, role.getValue());
    }
    return doc;
  }

  private static void add(Element root, String name, String lang, String text) {
    Element e = root.getOwnerDocument().createElementNS(NS, name);
    if (lang != null) {
      e.setAttribute("lang", lang);
    }
    e.setTextContent(text == null ? "" : text);
    root.appendChild(e);
  }

  /** Puts the fault described by a Fault document into the message's body. */
  public static void fill(SOAPMessage msg, Element faultDoc) throws SOAPException {
    boolean soap12 = SOAPConstants.URI_NS_SOAP_1_2_ENVELOPE.equals(msg.getSOAPPart().getEnvelope().getNamespaceURI());
    SOAPFault f = msg.getSOAPBody().addFault();
    f.setFaultCode(soap12 ? SOAPConstants.SOAP_RECEIVER_FAULT : new QName(SOAPConstants.URI_NS_SOAP_1_1_ENVELOPE, "Server"));
    boolean reason = false;
    for (Element e = first(faultDoc); e != null; e = next(e)) {
      String name = e.getLocalName();
      if ("Reason".equals(name)) {
        String lang = e.getAttribute("lang");
        f.addFaultReasonText(e.getTextContent().isEmpty() ? "error" : e.getTextContent(), new java.util.Locale(lang.isEmpty() ? "en" : lang));
        reason = true;
      } else if ("Node".equals(name) && soap12) {
        f.setFaultNode(e.getTextContent());
      } else if ("Role".equals(name)) {
        f.setFaultRole(e.getTextContent());
      } else if ("Code".equals(name)) {
        f.addDetail().addDetailEntry(new QName(NS, "Code")).addTextNode(e.getTextContent());
      }
    }
    if (!reason) {
      f.addFaultReasonText("error", java.util.Locale.ENGLISH);
    }
  }

  private static Element first(Element parent) {
    for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        return (Element) n;
      }
    }
    return null;
  }

  private static Element next(Element e) {
    for (org.w3c.dom.Node n = e.getNextSibling(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        return (Element) n;
      }
    }
    return null;
  }
}
