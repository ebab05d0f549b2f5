/*
 * Stand-in for the maker's SOAP utilities: writes a SOAP message for the log.
 */
package com.lanbelor.soap.util;

import jakarta.xml.soap.SOAPMessage;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class SoapMessagePrinter {
	private static final SoapMessagePrinter INSTANCE = new SoapMessagePrinter();

	private SoapMessagePrinter() {
	}

	public static SoapMessagePrinter getInstance() {
		return INSTANCE;
	}

	public void printMessageNoPrettyPring(SOAPMessage msg, String title, OutputStream out) throws Exception {
		out.write((title + ":\n").getBytes(StandardCharsets.UTF_8));
		msg.writeTo(out);
	}
}
