// Stand-in for com.melvitro.log.audittrail2.PolicyUpdated: the audit message of a policy repository change.
package com.melvitro.log.audittrail2;

import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.base.ParticipantObject;
import com.melvitro.log.tables.AuditSourceType;
import com.melvitro.log.tables.ParticipantObjectIDType;

public class PolicyUpdated extends AuditMessage2 {
  public PolicyUpdated(String outcome, String sourceId, String enterprise, AuditSourceType sourceType, ActiveParticipant user,
      ActiveParticipant requestor, ActiveParticipant repository, ParticipantObjectIDType objectType, ParticipantObject policy) {
    super(outcome, "110110", "Policy updated", sourceId + "@" + enterprise, sourceType, objectType);
    add(user);
    add(requestor);
    add(repository);
    add(policy);
  }
}
