// Stand-in for com.melvitro.dto.base.DtoGroupUtil: registers a group of tables (a creator factory).
package com.melvitro.dto.base;

import com.melvitro.dto.base.creator.DtoGroupCreatorFac;

public class DtoGroupUtil {
  public static void init(DtoGroupCreatorFac fac) {
    DtoGroupCreatorFac.registerDtoGroupCreatorFac(fac);
  }
}
