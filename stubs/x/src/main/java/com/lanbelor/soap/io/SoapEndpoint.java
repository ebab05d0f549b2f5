// Stand-in for the maker's com.lanbelor.soap.io.SoapEndpoint: an address and the SOAP version
// ("SOAP 1.2 Protocol" or "SOAP 1.1 Protocol", the names SAAJ gives them).
package com.lanbelor.soap.io;

public class SoapEndpoint {
  private final String address;
  private final String protocol;

  public SoapEndpoint(String address, String protocol) {
    this.address = address;
    this.protocol = protocol;
  }

  public String getAddress() {
    return address;
  }

  public String getProtocol() {
    return protocol;
  }
}
