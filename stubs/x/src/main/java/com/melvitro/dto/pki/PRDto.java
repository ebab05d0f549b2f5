// Stand-in for com.melvitro.dto.pki.PRDto: a stored policy (id, resource, XML, creation and change).
package com.melvitro.dto.pki;

import com.melvitro.dto.base.DtoBase;

public class PRDto extends DtoBase {
  public PRDto() {
    super(9);
  }

  public void setPolid(String v) {
    setDtoValue(1, v);
  }

  public String getResource() {
    return (String) getDtoValue(2);
  }

  public void setResource(String v) {
    setDtoValue(2, v);
  }

  public byte[] getPolicy() {
    return (byte[]) getDtoValue(3);
  }

  public void setPolicy(byte[] v) {
    setDtoValue(3, v);
  }

  public void setCreator(String v) {
    setDtoValue(4, v);
  }

  public void setCtime(long v) {
    setDtoValue(5, v);
  }

  public void setModifier(String v) {
    setDtoValue(6, v);
  }

  public void setMtime(long v) {
    setDtoValue(7, v);
  }

  public void setIsactive(int v) {
    setDtoValue(8, v);
  }
}
