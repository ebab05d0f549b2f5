// Stand-in for com.melvitro.dto.log.AuditTrailDto: a stored audit record with its XML.
package com.melvitro.dto.log;

import com.melvitro.dto.base.DtoBase;

public class AuditTrailDto extends DtoBase {
  public AuditTrailDto() {
    super(11);
  }

  public String getXml() {
    return (String) getDtoValue(10);
  }
}
