// Stand-in for com.melvitro.dto.filter.FilterValue: one condition on a column (by index): an operator
// ("=", "<", "<=", ">", ">=", "<>", or "likeE" for SQL LIKE) and a value. A string compared with "="
// that holds commas is a list of values ("a,b," matches a or b).
package com.melvitro.dto.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterValue {
  final int field;
  final String op;
  final Object value;

  public FilterValue(int field, String op, Object value) {
    this.field = field;
    this.op = op == null ? "=" : op;
    this.value = value;
  }

  /** The SQL of the condition on the column; its parameters are added to params. */
  String sql(String column, List<Object> params) {
    Object v = value instanceof java.util.Date && !(value instanceof java.sql.Timestamp)
        ? new java.sql.Timestamp(((java.util.Date) value).getTime()) : value;
    if ("likeE".equals(op)) {
      params.add(v);
      return column + " LIKE ?";
    }
    if ("=".equals(op) && v instanceof String && ((String) v).contains(",")) {
      List<String> parts = new ArrayList<String>();
      for (String s : ((String) v).split(",")) {
        if (!s.trim().isEmpty()) {
          parts.add(s.trim());
        }
      }
      if (parts.isEmpty()) {
        return "1=0";
      }
      StringBuilder sb = new StringBuilder(column).append(" IN (");
      for (int i = 0; i < parts.size(); i++) {
        sb.append(i > 0 ? ",?" : "?");
        params.add(parts.get(i));
      }
      return sb.append(')').toString();
    }
    if (!op.matches("=|<|<=|>|>=|<>")) {
      throw new IllegalArgumentException("Unknown operator " + op);
    }
    params.add(v);
    return column + " " + op + " ?";
  }
}
