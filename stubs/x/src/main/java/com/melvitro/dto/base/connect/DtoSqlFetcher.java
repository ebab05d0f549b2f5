// Stand-in for com.melvitro.dto.base.connect.DtoSqlFetcher: runs a filter and returns the result
// table's rows as dtos.
package com.melvitro.dto.base.connect;

import com.melvitro.dto.base.DTOBaseHandle;
import com.melvitro.dto.base.DtoBase;
import com.melvitro.dto.filter.Filter;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DtoSqlFetcher {
  private final DtoConnect connect;
  private final Filter filter;

  public DtoSqlFetcher(DtoConnect connect, Filter filter) {
    this.connect = connect;
    this.filter = filter;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public ArrayList all() throws SQLException {
    List<Object> params = new ArrayList<Object>();
    String sql = filter.sql(params);
    DtoConnect.dump(sql + " " + params);
    DTOBaseHandle h = filter.resultHandle();
    ArrayList result = new ArrayList();
    try (PreparedStatement ps = connect.getConnection().prepareStatement(sql)) {
      for (int i = 0; i < params.size(); i++) {
        ps.setObject(i + 1, params.get(i));
      }
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          DtoBase dto = h.newDto();
          for (int i = 0; i < dto.size(); i++) {
            Object v = rs.getObject(h.column(i));
            if (v instanceof Clob) {
              Clob c = (Clob) v;
              v = c.getSubString(1, (int) c.length());
            }
            dto.setDtoValue(i, v);
          }
          result.add(dto);
        }
      }
    }
    return result;
  }
}
