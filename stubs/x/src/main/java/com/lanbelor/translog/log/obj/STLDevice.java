// Stand-in for the maker's transaction-log enum com.lanbelor.translog.log.obj.STLDevice (the value used here).
package com.lanbelor.translog.log.obj;

public enum STLDevice {
  SpiritSecurity
}
