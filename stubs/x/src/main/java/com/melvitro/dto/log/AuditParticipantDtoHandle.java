// Stand-in for com.melvitro.dto.log.AuditParticipantDtoHandle: the active participants of stored audit
// records (requestor = 1 for the requesting user).
package com.melvitro.dto.log;

import com.melvitro.dto.base.DTOBaseHandle;
import com.melvitro.dto.base.DtoBase;

public class AuditParticipantDtoHandle extends DTOBaseHandle {
  @Override
  public String table() {
    return "auditparticipant";
  }

  @Override
  public String[] columns() {
    return new String[] {"apid", "userid VARCHAR(1024)", "username VARCHAR(1024)", "roleid VARCHAR(256)", "requestor INTEGER",
        "napid VARCHAR(256)", "atid BIGINT"};
  }

  @Override
  public String foreignKey() {
    return "atid";
  }

  @Override
  public DtoBase newDto() {
    return new DtoBase(7) {
    };
  }
}
