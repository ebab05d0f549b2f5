// Stand-in for com.melvitro.dto.base.connect.DtoConnect: a JDBC connection to the database named in
// database.properties of the server's configuration directory (url, user, password; by default an
// in-memory H2 database), creating the registered groups' tables, and single-row writes.
package com.melvitro.dto.base.connect;

import com.lanbelor.configuration.jboss.ConfigFile;
import com.melvitro.cfg.ConfigProps;
import com.melvitro.dto.base.DTOBaseHandle;
import com.melvitro.dto.base.DtoBase;
import com.melvitro.dto.base.creator.DtoGroupCreatorFac;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

public class DtoConnect {
  private Connection connection;

  /** Opens the connection (the argument, a pool size for the original, is not needed). */
  public void create(int size) {
    try {
      open();
    } catch (SQLException e) {
      throw new IllegalStateException("Unable to open the database: " + e.getMessage(), e);
    }
  }

  private void open() throws SQLException {
    Properties p = ConfigFile.properties("database.properties");
    String url = p.getProperty("url", "jdbc:h2:mem:idp;DB_CLOSE_DELAY=-1");
    connection = DriverManager.getConnection(url, p.getProperty("user", ""), p.getProperty("password", ""));
    boolean postgres = url.startsWith("jdbc:postgresql");
    try (Statement st = connection.createStatement()) {
      for (DtoGroupCreatorFac fac : DtoGroupCreatorFac.registered()) {
        for (DTOBaseHandle h : fac.handles()) {
          st.execute(h.createSql(postgres));
        }
      }
    }
  }

  public Connection getConnection() {
    return connection;
  }

  public void remove() throws SQLException {
    if (connection != null) {
      connection.close();
      connection = null;
    }
  }

  static void dump(String sql) {
    if (ConfigProps.isDumpSql()) {
      System.out.println("SQL: " + sql);
    }
  }

  public void insert(DtoBase dto, Vector<DTOBaseHandle> handles) throws SQLException {
    DTOBaseHandle h = handles.get(0);
    StringBuilder cols = new StringBuilder();
    StringBuilder qs = new StringBuilder();
    for (int i = 1; i < dto.size(); i++) {
      cols.append(i > 1 ? "," : "").append(h.column(i));
      qs.append(i > 1 ? ",?" : "?");
    }
    String sql = "INSERT INTO " + h.table() + " (" + cols + ") VALUES (" + qs + ")";
    dump(sql);
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      for (int i = 1; i < dto.size(); i++) {
        ps.setObject(i, dto.getDtoValue(i));
      }
      ps.executeUpdate();
    }
  }

  public void updateWithPk(DtoBase dto, Vector<DTOBaseHandle> handles) throws SQLException {
    DTOBaseHandle h = handles.get(0);
    StringBuilder set = new StringBuilder();
    for (int i = 1; i < dto.size(); i++) {
      set.append(i > 1 ? "," : "").append(h.column(i)).append("=?");
    }
    String sql = "UPDATE " + h.table() + " SET " + set + " WHERE " + h.column(0) + "=?";
    dump(sql);
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      for (int i = 1; i < dto.size(); i++) {
        ps.setObject(i, dto.getDtoValue(i));
      }
      ps.setObject(dto.size(), dto.getDtoValue(0));
      ps.executeUpdate();
    }
  }

  public void deleteWithPk(DtoBase dto, Vector<DTOBaseHandle> handles) throws SQLException {
    DTOBaseHandle h = handles.get(0);
    String sql = "DELETE FROM " + h.table() + " WHERE " + h.column(0) + "=?";
    dump(sql);
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      ps.setObject(1, dto.getDtoValue(0));
      ps.executeUpdate();
    }
  }
}
