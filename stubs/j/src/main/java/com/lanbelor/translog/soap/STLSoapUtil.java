package com.lanbelor.translog.soap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jakarta.xml.soap.SOAPException;
import jakarta.xml.soap.SOAPMessage;

/**
 * Stand-in for the maker's transaction log (com.lanbelor.translog.soap.STLSoapUtil): a SOAP
 * message as it goes on the wire.
 */
public final class STLSoapUtil {

	private STLSoapUtil() {
	}

	public static byte[] soapToByteA(SOAPMessage message) throws SOAPException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.writeTo(out);
		return out.toByteArray();
	}
}
