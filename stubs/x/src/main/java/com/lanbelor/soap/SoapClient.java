// Stand-in for the maker's com.lanbelor.soap.SoapClient: sends a SOAP message and returns the reply.
package com.lanbelor.soap;

import java.net.URL;

import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

public class SoapClient {
  protected SOAPMessage request(SOAPMessage message, URL url) throws SOAPException {
    SOAPConnection c = SOAPConnectionFactory.newInstance().createConnection();
    try {
      return c.call(message, url);
    } finally {
      c.close();
    }
  }
}
