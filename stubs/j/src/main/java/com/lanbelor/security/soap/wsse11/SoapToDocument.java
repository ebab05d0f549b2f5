/*
 * Stand-in for the maker's WS-Security library: a SOAP message as plain DOM document.
 */
package com.lanbelor.security.soap.wsse11;

import com.lanbelor.susi.soap.SusiSoapTransactionData;
import jakarta.xml.soap.SOAPMessage;
import java.io.ByteArrayOutputStream;
import org.w3c.dom.Document;

public class SoapToDocument {
	public Document toDocument(SOAPMessage msg) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		msg.writeTo(out);
		return SusiSoapTransactionData.parse(out.toByteArray());
	}
}
