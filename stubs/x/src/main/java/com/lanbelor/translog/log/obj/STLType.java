// Stand-in for the maker's transaction-log enum com.lanbelor.translog.log.obj.STLType (the value used here).
package com.lanbelor.translog.log.obj;

public enum STLType {
  Backend
}
