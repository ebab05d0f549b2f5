// Stand-in for the maker's com.lanbelor.soap.fault.FaultNode: one value of a SOAP fault.
package com.lanbelor.soap.fault;

public class FaultNode {
  private final String value;

  public FaultNode(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
