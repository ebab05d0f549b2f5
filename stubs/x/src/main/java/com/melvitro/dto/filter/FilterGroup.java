// Stand-in for com.melvitro.dto.filter.FilterGroup: conditions joined by AND / OR (SQL precedence).
package com.melvitro.dto.filter;

import com.melvitro.dto.base.DTOBaseHandle;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup {
  private final List<String> joins = new ArrayList<String>();
  private final List<FilterValue> values = new ArrayList<FilterValue>();

  FilterGroup(FilterValue first) {
    joins.add("");
    values.add(first);
  }

  public void setANDValue(FilterValue v) {
    joins.add(" AND ");
    values.add(v);
  }

  public void setORValue(FilterValue v) {
    joins.add(" OR ");
    values.add(v);
  }

  String sql(DTOBaseHandle handle, String alias, List<Object> params) {
    StringBuilder sb = new StringBuilder("(");
    for (int i = 0; i < values.size(); i++) {
      sb.append(joins.get(i)).append(values.get(i).sql(alias + "." + handle.column(values.get(i).field), params));
    }
    return sb.append(')').toString();
  }
}
