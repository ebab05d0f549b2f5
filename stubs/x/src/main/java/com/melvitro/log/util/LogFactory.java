// Stand-in for com.melvitro.log.util.LogFactory: the named audit loggers are log4j loggers.
package com.melvitro.log.util;

import org.apache.log4j.Logger;

public class LogFactory {
  public static Logger getAuditLogger(String name) {
    return Logger.getLogger("audit." + name);
  }
}
