// Stand-in for the maker's com.lanbelor.soap.fault.FaultRole: one value of a SOAP fault.
package com.lanbelor.soap.fault;

public class FaultRole {
  private final String value;

  public FaultRole(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
