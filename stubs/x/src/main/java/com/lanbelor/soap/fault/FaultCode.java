// Stand-in for the maker's com.lanbelor.soap.fault.FaultCode: one value of a SOAP fault.
package com.lanbelor.soap.fault;

public class FaultCode {
  private final String value;

  public FaultCode(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
