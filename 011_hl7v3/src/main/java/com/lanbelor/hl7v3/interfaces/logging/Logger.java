/*
 * Declares methods that record errors, warnings, info and finer messages, along with SOAP
 * messages, FHIR JSON, HAPI HL7 v2 messages and SQL text. It also declares a parameterless log()
 * and a getter for a LoggerFactory.
 */
package com.lanbelor.hl7v3.interfaces.logging;

import ca.uhn.hl7v2.model.Message;

import jakarta.xml.soap.SOAPMessage;

public interface Logger {


	
	public void addError(String logMsg);

	/**
	 * Error overloads take a message, a message with its Throwable, or a Throwable alone.
	 */
	public void addError(String logMsg, Throwable e);

	public void addError(Throwable e);

	public void addWarn(String logMsg);
	
	public void addWarn(String logMsg, Throwable e);

	public void addInfo(String logMsg);

	public void addFine(String logMsg);

	public void addFinest(String logMsg);

	/**
	 * SOAP requests and responses use jakarta.xml.soap, while HL7 v2 messages use HAPI Message
	 * types; FHIR resources come as JSON text.
	 */
	public void addSOAPMessageRequest(SOAPMessage soapMessage, String description);

	/**
	 * The extra boolean marks whether the request is outgoing, which the two-argument form leaves
	 * unstated.
	 */
	public void addSOAPMessageRequest(SOAPMessage soapMessage, String description, boolean outgoing);

	public void addSOAPMessageResponse(SOAPMessage soapMessage, String description);

	public void addFHIRRequest(String json, String description);

	public void addFHIRResponse(String json, String description);

	/**
	 * HL7 v2 entries take an originator string, whereas SOAP and FHIR entries take a description.
	 */
	public void addHL7v2MessageRequest(Message hl7v2Message, String originator);

	public void addHL7v2MessageResponse(Message hl7v2Message, String originator);

	public void addSQL(String sql);

	public void log();

	LoggerFactory getFactory();

}
