// Stand-in for com.melvitro.log.base.AuditMessage2: an RFC 3881 audit message, sent as syslog to the
// configured audit record repository (com.lanbelor.audit.client.AuditTrail).
package com.melvitro.log.base;

import com.lanbelor.audit.AuditXml;
import com.lanbelor.audit.client.AuditTrail;
import com.lanbelor.audit.client.configuration.AuditRepositoryClientConfiguration;
import com.melvitro.log.audittrail.AuditTrailException;
import com.melvitro.log.tables.AuditSourceType;
import com.melvitro.log.tables.ParticipantObjectIDType;

import java.util.ArrayList;
import java.util.List;

public abstract class AuditMessage2 {
  private final String outcome;
  private final String eventId;
  private final String eventName;
  private final String sourceId;
  private final AuditSourceType sourceType;
  private final List<ActiveParticipant> participants = new ArrayList<ActiveParticipant>();
  private final List<ParticipantObject> objects = new ArrayList<ParticipantObject>();
  private final ParticipantObjectIDType objectType;

  protected AuditMessage2(String outcome, String eventId, String eventName, String sourceId, AuditSourceType sourceType,
      ParticipantObjectIDType objectType) {
    this.outcome = outcome;
    this.eventId = eventId;
    this.eventName = eventName;
    this.sourceId = sourceId;
    this.sourceType = sourceType;
    this.objectType = objectType;
  }

  protected void add(ActiveParticipant p) {
    if (p != null) {
      participants.add(p);
    }
  }

  protected void add(ParticipantObject o) {
    if (o != null) {
      objects.add(o);
    }
  }

  /** Sends the message; the source names the sending application. */
  public void send(String source) throws AuditTrailException {
    AuditXml x = new AuditXml(eventId, eventName, "E", Integer.parseInt(outcome));
    x.eventType(objectType.code, objectType.name());
    boolean first = true;
    for (ActiveParticipant p : participants) {
      x.participant(p.toAudit(), first);
      first = false;
    }
    x.source(source + (sourceId == null ? "" : " (" + sourceId + ")") + " " + sourceType.code);
    for (ParticipantObject o : objects) {
      x.object(o.toAudit());
    }
    try {
      AuditTrail.getInstance().send(x.root().getOwnerDocument(), AuditRepositoryClientConfiguration.getInstance());
    } catch (Exception e) {
      throw new AuditTrailException(e.getMessage(), e);
    }
  }
}
