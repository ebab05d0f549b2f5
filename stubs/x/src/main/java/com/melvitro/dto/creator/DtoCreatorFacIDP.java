// Stand-in for com.melvitro.dto.creator.DtoCreatorFacIDP: the identity provider's tables (policies).
package com.melvitro.dto.creator;

import com.melvitro.dto.base.DTOBaseHandle;
import com.melvitro.dto.base.creator.DtoGroupCreatorFac;
import com.melvitro.dto.pki.PRDtoHandle;

public class DtoCreatorFacIDP extends DtoGroupCreatorFac {
  @Override
  public DTOBaseHandle[] handles() {
    return new DTOBaseHandle[] {new PRDtoHandle()};
  }
}
