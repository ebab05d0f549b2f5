// Stand-in for com.melvitro.dto.pki.PRDtoHandle: the policy repository's table.
package com.melvitro.dto.pki;

import com.melvitro.dto.base.DTOBaseHandle;
import com.melvitro.dto.base.DtoBase;

public class PRDtoHandle extends DTOBaseHandle {
  @Override
  public String table() {
    return "pr";
  }

  @Override
  public String[] columns() {
    return new String[] {"prid", "polid VARCHAR(1024)", "resource VARCHAR(1024)", "policy BINARY", "creator VARCHAR(1024)",
        "ctime BIGINT", "modifier VARCHAR(1024)", "mtime BIGINT", "isactive INTEGER"};
  }

  @Override
  public DtoBase newDto() {
    return new PRDto();
  }
}
