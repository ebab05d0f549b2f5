// Stand-in for the maker's com.lanbelor.audit.dicomsupp95.SecurityAlert: the DICOM Supplement 95
// "Security Alert" audit message (EventID 110113) as XML.
package com.lanbelor.audit.dicomsupp95;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.AuditException;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.AuditXml;

import org.w3c.dom.Element;

public class SecurityAlert {
  public static final String USER = "USER";
  private final Element xml;

  private SecurityAlert(Element xml) {
    this.xml = xml;
  }

  public Element getXML() {
    return xml;
  }

  public static class Builder {
    private final int outcome;
    private final String alertType;
    private final ActiveParticipant reporter;
    private ParticipantObject subject;
    private ActiveParticipant performer;

    public Builder(int outcome, String alertType, ActiveParticipant reporter) {
      this.outcome = outcome;
      this.alertType = alertType;
      this.reporter = reporter;
    }

    public Builder setAlertSubject(ParticipantObject subject) {
      this.subject = subject;
      return this;
    }

    public Builder setPerformingPerson(ActiveParticipant performer) {
      this.performer = performer;
      return this;
    }

    public SecurityAlert build() throws AuditException {
      if (reporter == null) {
        throw new AuditException("A security alert needs a reporting participant");
      }
      AuditXml x = new AuditXml("110113", "Security Alert", "E", outcome);
      x.eventType("110127".equals(alertType) ? "110127" : "110126", "Node Authentication".equals(alertType) ? alertType : "User Authentication");
      x.participant(reporter, true);
      if (performer != null) {
        x.participant(performer, false);
      }
      x.source("IDP");
      if (subject != null) {
        x.object(subject);
      }
      return new SecurityAlert(x.root());
    }
  }
}
