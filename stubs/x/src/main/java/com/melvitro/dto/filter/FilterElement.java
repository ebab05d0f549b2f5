// Stand-in for com.melvitro.dto.filter.FilterElement: the condition groups on one table of a filter
// (groups are joined by AND).
package com.melvitro.dto.filter;

import com.melvitro.dto.base.DTOBaseHandle;

import java.util.ArrayList;
import java.util.List;

public class FilterElement {
  final DTOBaseHandle handle;
  final String alias;
  final List<FilterGroup> groups = new ArrayList<FilterGroup>();

  FilterElement(DTOBaseHandle handle, String alias) {
    this.handle = handle;
    this.alias = alias;
  }

  public FilterGroup createANDFilterGroup(FilterValue value) {
    FilterGroup g = new FilterGroup(value);
    groups.add(g);
    return g;
  }
}
