/*
 * JAXB binding of the FindAuditEvents response. It holds a list of FindAuditEventsReturn elements,
 * and each DOM node in the list is converted through TextAdapter. Marshalling writes a node's text
 * content as the element's string value. Unmarshalling wraps each string in a CDATA section of a
 * new, empty document.
 */
package com.lanbelor.arr.remote.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3c.dom.Node;

/** The answer: one FindAuditEventsReturn a stored audit message, its XML as text. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FindAuditEventsResponse", propOrder = {"findAuditEventsReturn"})
@XmlRootElement(name = "FindAuditEventsResponse")
public class FindAuditEventsResponse {
  @XmlElement(name = "FindAuditEventsReturn")
  @XmlJavaTypeAdapter(TextAdapter.class)
  protected List<Node> findAuditEventsReturn;

  // Created on first access, so a caller fills the response by adding to the returned live list;
  // there is no setter.
  public List<Node> getFindAuditEventsReturn() {
    if (findAuditEventsReturn == null) {
      findAuditEventsReturn = new ArrayList<Node>();
    }
    return this.findAuditEventsReturn;
  }

  /** A DOM text or CDATA node is written as its text. */
  public static class TextAdapter extends XmlAdapter<String, Node> {
    @Override
    public Node unmarshal(String v) throws Exception {
      // Each call builds a new factory and document, so every node belongs to its own document and
      // must be imported before it goes into another tree.
      return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createCDATASection(v);
    }

    @Override
    public String marshal(Node v) {
      // getTextContent joins the text of all descendants, so a text or CDATA node gives its whole
      // string, but an element would lose its markup.
      return v.getTextContent();
    }
  }
}
