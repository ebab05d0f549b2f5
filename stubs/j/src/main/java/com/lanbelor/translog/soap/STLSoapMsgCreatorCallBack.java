package com.lanbelor.translog.soap;

import com.lanbelor.translog.log.msg.STL;

import java.util.Iterator;

import javax.xml.namespace.QName;
import jakarta.xml.soap.SOAPElement;
import jakarta.xml.soap.SOAPException;
import jakarta.xml.soap.SOAPHeader;
import jakarta.xml.soap.SOAPMessage;

/**
 * Stand-in for the maker's transaction log (com.lanbelor.translog.soap.STLSoapMsgCreatorCallBack):
 * before a SOAP message is saved, indexes its WS-Addressing MessageID (and RelatesTo for a
 * response) in the transaction log, so the message can be found by its id.
 */
public class STLSoapMsgCreatorCallBack {

	private static final String WSA = "http://www.w3.org/2005/08/addressing";

	private final STL stl;
	private final boolean request;

	public STLSoapMsgCreatorCallBack(STL stl, boolean request) {
		this.stl = stl;
		this.request = request;
	}

	public void beforeSaveChanges(SOAPMessage message) throws SOAPException {
		SOAPHeader header = message.getSOAPHeader();
		if (header == null) {
			return;
		}
		index(header, "MessageID");
		if (!request) {
			index(header, "RelatesTo");
		}
	}

	private void index(SOAPHeader header, String name) {
		Iterator<?> i = header.getChildElements(new QName(WSA, name));
		while (i.hasNext()) {
			String id = ((SOAPElement) i.next()).getTextContent();
			if (id != null && !id.trim().isEmpty()) {
				stl.addIndexIDs(id.trim());
			}
		}
	}
}
