// Stand-in for the maker's com.lanbelor.soap.util.SoapMessagePrinter: writes a SOAP message, titled.
package com.lanbelor.soap.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class SoapMessagePrinter {
  private static final SoapMessagePrinter INSTANCE = new SoapMessagePrinter();

  public static SoapMessagePrinter getInstance() {
    return INSTANCE;
  }

  public void printMessage(SOAPMessage message, String title, OutputStream out) throws SOAPException {
    write(message, title, out, true);
  }

  public void printMessage(SOAPMessage message, String title) throws SOAPException {
    write(message, title, System.out, true);
  }

  public void printMessageNoPrettyPring(SOAPMessage message, String title, OutputStream out) throws SOAPException {
    write(message, title, out, false);
  }

  private void write(SOAPMessage message, String title, OutputStream out, boolean pretty) throws SOAPException {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, pretty ? "yes" : "no");
      t.transform(new DOMSource(message.getSOAPPart().getEnvelope()), new StreamResult(baos));
      out.write(("---- " + title + " ----\n").getBytes(StandardCharsets.UTF_8));
      out.write(baos.toByteArray());
      out.write('\n');
      out.flush();
    } catch (IOException | javax.xml.transform.TransformerException e) {
      throw new SOAPException(e);
    }
  }
}
