package com.lanbelor.translog.soap.contents;

import com.lanbelor.translog.log.obj.STLContent;
import com.lanbelor.translog.soap.STLSoapUtil;

import jakarta.xml.soap.SOAPMessage;

/**
 * Stand-in for the maker's transaction log (com.lanbelor.translog.soap.contents.STLSoapTxtContent):
 * a SOAP request or response as text, taken when the content is made.
 */
public class STLSoapTxtContent extends STLContent {

	private final byte[] content;
	public STLSoapTxtContent(SOAPMessage message, String key, boolean request) throws Exception {
		super(key);
		this.content = STLSoapUtil.soapToByteA(message);
	}

	@Override
	public byte[] getContent() {
		return content;
	}
}
