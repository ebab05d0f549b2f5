// Stand-in for com.melvitro.dto.filter.Filter: a query: the first table is the result, the others are
// joined to it through their foreign key; each table's condition groups must hold.
package com.melvitro.dto.filter;

import com.melvitro.dto.base.DTOBaseHandle;
import com.melvitro.dto.base.DtoBase;

import java.util.ArrayList;
import java.util.List;

public class Filter {
  private final List<FilterElement> elements = new ArrayList<FilterElement>();

  public FilterElement createFetchResultAndRelation(DTOBaseHandle handle) {
    FilterElement e = new FilterElement(handle, "t" + elements.size());
    elements.add(e);
    return e;
  }

  /** Adds a condition with the operator (default "=") for every value set in the dto, the key aside. */
  public static void addWhere(DTOBaseHandle handle, DtoBase dto, FilterElement element, Object unused, boolean b1, boolean b2, String op) {
    for (int i = 1; i < dto.size(); i++) {
      if (dto.getDtoValue(i) != null) {
        element.createANDFilterGroup(new FilterValue(i, op, dto.getDtoValue(i)));
      }
    }
  }

  public DTOBaseHandle resultHandle() {
    return elements.get(0).handle;
  }

  /** The SELECT of the result table's rows; its parameters are added to params. */
  public String sql(List<Object> params) {
    FilterElement r = elements.get(0);
    StringBuilder from = new StringBuilder(r.handle.table()).append(' ').append(r.alias);
    List<String> where = new ArrayList<String>();
    for (FilterElement e : elements) {
      if (e != r) {
        if (e.groups.isEmpty()) {
          continue;
        }
        from.append(" JOIN ").append(e.handle.table()).append(' ').append(e.alias).append(" ON ").append(e.alias).append('.')
            .append(e.handle.foreignKey()).append(" = ").append(r.alias).append('.').append(r.handle.column(0));
      }
      for (FilterGroup g : e.groups) {
        where.add(g.sql(e.handle, e.alias, params));
      }
    }
    String inner = "SELECT " + r.alias + "." + r.handle.column(0) + " FROM " + from + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where));
    return "SELECT * FROM " + r.handle.table() + " WHERE " + r.handle.column(0) + " IN (" + inner + ") ORDER BY " + r.handle.column(0);
  }
}
