// Part of the stand-in for the melvitro DTO layer: a row's values by column index.
package com.melvitro.dto.base;

public abstract class DtoBase {
  private final Object[] values;

  protected DtoBase(int columns) {
    values = new Object[columns];
  }

  public Object getDtoValue(int i) {
    return values[i];
  }

  public void setDtoValue(int i, Object value) {
    values[i] = value;
  }

  public void setDtoValueFast(int i, String value) {
    values[i] = value;
  }

  public int size() {
    return values.length;
  }
}
