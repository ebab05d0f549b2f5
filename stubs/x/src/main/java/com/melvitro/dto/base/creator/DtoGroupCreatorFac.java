// Stand-in for com.melvitro.dto.base.creator.DtoGroupCreatorFac: a group of tables; the registered
// groups' tables are created when a connection opens.
package com.melvitro.dto.base.creator;

import com.melvitro.dto.base.DTOBaseHandle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DtoGroupCreatorFac {
  private static final List<DtoGroupCreatorFac> REGISTERED = new CopyOnWriteArrayList<DtoGroupCreatorFac>();

  public abstract DTOBaseHandle[] handles();

  public static void registerDtoGroupCreatorFac(DtoGroupCreatorFac fac) {
    for (DtoGroupCreatorFac f : REGISTERED) {
      if (f.getClass() == fac.getClass()) {
        return;
      }
    }
    REGISTERED.add(fac);
  }

  public static List<DtoGroupCreatorFac> registered() {
    return REGISTERED;
  }
}
