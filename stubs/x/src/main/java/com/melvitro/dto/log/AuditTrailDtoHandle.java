// Stand-in for com.melvitro.dto.log.AuditTrailDtoHandle: the stored audit records' table.
package com.melvitro.dto.log;

import com.melvitro.dto.base.DTOBaseHandle;
import com.melvitro.dto.base.DtoBase;

public class AuditTrailDtoHandle extends DTOBaseHandle {
  @Override
  public String table() {
    return "audittrail";
  }

  @Override
  public String[] columns() {
    return new String[] {"atid", "sourceid VARCHAR(1024)", "eventid VARCHAR(64)", "outcome INTEGER", "sourcetype VARCHAR(64)",
        "eventname VARCHAR(256)", "eventaction VARCHAR(8)", "eventtime TIMESTAMP", "sourceaddress VARCHAR(256)", "eventtype VARCHAR(64)",
        "xml TEXT"};
  }

  @Override
  public DtoBase newDto() {
    return new AuditTrailDto();
  }
}
