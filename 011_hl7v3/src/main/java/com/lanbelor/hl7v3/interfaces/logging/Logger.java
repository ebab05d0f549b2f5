package com.lanbelor.hl7v3.interfaces.logging;

import ca.uhn.hl7v2.model.Message;

import java.util.logging.Level;

import jakarta.xml.soap.SOAPMessage;

public interface Logger {


	
	public void addError(String logMsg);

	public void addError(String logMsg, Throwable e);

	public void addWarn(String logMsg);
	
	public void addWarn(String logMsg, Throwable e);

	public void addInfo(String logMsg);

	public void addFine(String logMsg);

	public void addFinest(String logMsg);

	/**
	 * Check this before building costly log text; it uses java.util.logging levels.
	 */
	public boolean shouldLog(Level logLevel);

	/**
	 * SOAP requests and responses use javax.xml.soap, while HL7 v2 messages use HAPI Message
	 * types.
	 */
	public void addRequestSOAPMessage(SOAPMessage soapMessage);

	public void addResponseSOAPMessage(SOAPMessage soapMessage);

	public void addHL7v2MessageRequest(Message hl7v2Message, String originator);

	public void addHL7v2MessageResponse(Message hl7v2Message, String originator);

	public void addSQL(String sql);

	public void log();

	LoggerFactory getFactory();

}
