// Stand-in for com.melvitro.dto.creator.DtoCreatorFacLOG: the stored audit records' tables.
package com.melvitro.dto.creator;

import com.melvitro.dto.base.DTOBaseHandle;
import com.melvitro.dto.base.creator.DtoGroupCreatorFac;
import com.melvitro.dto.log.AuditObjectDtoHandle;
import com.melvitro.dto.log.AuditParticipantDtoHandle;
import com.melvitro.dto.log.AuditTrailDtoHandle;

public class DtoCreatorFacLOG extends DtoGroupCreatorFac {
  @Override
  public DTOBaseHandle[] handles() {
    return new DTOBaseHandle[] {new AuditTrailDtoHandle(), new AuditParticipantDtoHandle(), new AuditObjectDtoHandle()};
  }
}
