// Stand-in for the maker's transaction-log enum com.lanbelor.translog.log.obj.STLActor (the value used here).
package com.lanbelor.translog.log.obj;

public enum STLActor {
  IDP
}
