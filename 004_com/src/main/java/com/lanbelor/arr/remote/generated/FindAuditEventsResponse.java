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
  protected List<Object> findAuditEventsReturn;

  public List<Object> getFindAuditEventsReturn() {
    if (findAuditEventsReturn == null) {
      findAuditEventsReturn = new ArrayList<Object>();
    }
    return this.findAuditEventsReturn;
  }

  /** A DOM text or CDATA node is written as its text. */
  public static class TextAdapter extends XmlAdapter<String, Object> {
    @Override
    public Object unmarshal(String v) {
      return v;
    }

    @Override
    public String marshal(Object v) {
      return v instanceof Node ? ((Node) v).getTextContent() : String.valueOf(v);
    }
  }
}
