/*
 * Gives service implementations a helper that renders a JAXB object as a string through a
 * marshaller the caller supplies.
 */
package com.lanbelor.hl7v3.ws.server.impl;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.ByteArrayOutputStream;

public class GenericPortTypeImpl {

  protected String marshal(Object obj, Marshaller marshaller) throws JAXBException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    marshaller.marshal(obj, os);
    // Decodes the bytes with the platform default charset.
    return os.toString();
  }
}
