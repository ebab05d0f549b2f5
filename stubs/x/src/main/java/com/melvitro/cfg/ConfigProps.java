// Stand-in for com.melvitro.cfg.ConfigProps: whether the DTO layer prints its SQL.
package com.melvitro.cfg;

public class ConfigProps {
  private static volatile boolean dumpSql;

  public static void setDumpSql(boolean value) {
    dumpSql = value;
  }

  public static boolean isDumpSql() {
    return dumpSql;
  }
}
