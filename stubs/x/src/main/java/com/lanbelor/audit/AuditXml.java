// Part of the stand-in for the maker's audit library: writes RFC 3881 / DICOM audit messages.
package com.lanbelor.audit;

import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AuditXml {
  private final Document doc;
  private final Element root;
  private final Element event;

  public AuditXml(String eventId, String eventName, String actionCode, int outcome) {
    try {
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    root = doc.createElement("AuditMessage");
    doc.appendChild(root);
    event = doc.createElement("EventIdentification");
    event.setAttribute("EventActionCode", actionCode);
    event.setAttribute("EventDateTime", new DateTime(DateTimeZone.UTC).toString());
    event.setAttribute("EventOutcomeIndicator", String.valueOf(outcome));
    root.appendChild(event);
    event.appendChild(code("EventID", eventId, "DCM", eventName));
  }

  private Element code(String tag, String code, String system, String name) {
    Element e = doc.createElement(tag);
    e.setAttribute("csd-code", code);
    e.setAttribute("codeSystemName", system);
    e.setAttribute("originalText", name);
    return e;
  }

  public void eventType(String code, String name) {
    event.appendChild(code("EventTypeCode", code, "DCM", name));
  }

  public void participant(ActiveParticipant p, boolean requestor) {
    Element e = doc.createElement("ActiveParticipant");
    e.setAttribute("UserID", p.userId == null ? "" : p.userId);
    if (p.userName != null) {
      e.setAttribute("UserName", p.userName);
    }
    e.setAttribute("UserIsRequestor", String.valueOf(requestor));
    if (p.networkAccessPoint != null) {
      e.setAttribute("NetworkAccessPointID", p.networkAccessPoint);
      e.setAttribute("NetworkAccessPointTypeCode", "2");
    }
    root.appendChild(e);
  }

  public void source(String id) {
    Element e = doc.createElement("AuditSourceIdentification");
    e.setAttribute("AuditSourceID", id);
    root.appendChild(e);
  }

  public void object(ParticipantObject o) {
    Element e = doc.createElement("ParticipantObjectIdentification");
    e.setAttribute("ParticipantObjectID", o.id == null ? "" : o.id);
    e.setAttribute("ParticipantObjectTypeCode", o.typeCode == null ? "2" : o.typeCode);
    if (o.role != null) {
      e.setAttribute("ParticipantObjectTypeCodeRole", o.role);
    }
    if (o.name != null) {
      Element n = doc.createElement("ParticipantObjectName");
      n.setTextContent(o.name);
      e.appendChild(n);
    }
    if (o.query != null && o.query.length > 0) {
      Element d = doc.createElement("ParticipantObjectDetail");
      d.setAttribute("type", "Alert Description");
      d.setAttribute("value", Base64.getEncoder().encodeToString(o.query));
      e.appendChild(d);
    }
    root.appendChild(e);
  }

  public Element root() {
    return root;
  }
}
