// Stand-in for com.melvitro.dto.log.AuditObjectDtoHandle: the participant objects of stored audit
// records (type code 1 = person, role 1 = patient, id type 2 = patient number).
package com.melvitro.dto.log;

import com.melvitro.dto.base.DTOBaseHandle;
import com.melvitro.dto.base.DtoBase;

public class AuditObjectDtoHandle extends DTOBaseHandle {
  @Override
  public String table() {
    return "auditobject";
  }

  @Override
  public String[] columns() {
    return new String[] {"aoid", "objectid VARCHAR(1024)", "typecode INTEGER", "typecoderole INTEGER", "objectname VARCHAR(1024)",
        "query TEXT", "idtypecode INTEGER", "atid BIGINT"};
  }

  @Override
  public String foreignKey() {
    return "atid";
  }

  @Override
  public DtoBase newDto() {
    return new DtoBase(8) {
    };
  }
}
