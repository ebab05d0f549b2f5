// Stand-in for com.melvitro.log.audittrail2.AuditLogUsed: DICOM "Audit Log Used" (110101).
package com.melvitro.log.audittrail2;

import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.base.ParticipantObject;
import com.melvitro.log.tables.AuditSourceType;
import com.melvitro.log.tables.ParticipantObjectIDType;

public class AuditLogUsed extends AuditMessage2 {
  public AuditLogUsed(String outcome, String sourceId, String enterprise, AuditSourceType sourceType, ActiveParticipant repository,
      ActiveParticipant vendor, ActiveParticipant destination, ParticipantObject auditLog, ParticipantObjectIDType objectType,
      ParticipantObject report) {
    super(outcome, "110101", "Audit Log Used", sourceId + "@" + enterprise, sourceType, objectType);
    add(repository);
    add(vendor);
    add(destination);
    add(auditLog);
    add(report);
  }
}
