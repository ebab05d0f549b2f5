/*
 * Collects, for the current web service call, the caller's remote address and host from the
 * servlet request, the WS-Addressing reply-to, message ID, action and to values from the JAX-WS RI
 * header list, and the audit user name and SAML assertions left by SAMLValidationHandler, and
 * packs them all into one MessageInfo.
 */
package com.lanbelor.hl7v3.ws.soap;

import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.sun.xml.ws.api.SOAPVersion;
import com.sun.xml.ws.api.addressing.AddressingVersion;
import com.sun.xml.ws.api.message.HeaderList;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.xml.soap.SOAPException;
import jakarta.xml.ws.WebServiceContext;
import jakarta.xml.ws.handler.MessageContext;

import java.util.List;

import org.w3c.dom.Element;

/***
 * 
 * 
 * This class extracts relevant information from the current transaction context
 *
 */
public class ContextExtractor
{
	/**
	 * 
	 * @param context HttpContext
	 * @return The extracted context information
	 * @throws SOAPException thrown if an exception occur
	 */
	public static MessageInfo extractInfo (WebServiceContext context) throws SOAPException
	{
		HttpServletRequest req = (HttpServletRequest) context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		
		String remoteIP = req.getRemoteAddr();
		
		String remoteHost = req.getRemoteHost();
		
		HeaderList hl = (HeaderList)context.getMessageContext().get("com.sun.xml.ws.api.message.HeaderList");
		
		// Addressing headers are read as W3C WS-Addressing over SOAP 1.2, the binding that
		// XCPDGatewayPortTypeImpl declares.
		String 	replyTo = hl.getReplyTo(AddressingVersion.W3C, SOAPVersion.SOAP_12).getAddress();
		
		String 	messageID = hl.getMessageID(AddressingVersion.W3C, SOAPVersion.SOAP_12);
		
		String	action = hl.getAction(AddressingVersion.W3C, SOAPVersion.SOAP_12);
		
		String	to = hl.getTo(AddressingVersion.W3C, SOAPVersion.SOAP_12);
		
		// These two are present only when SAMLValidationHandler extracted them and gave them
		// APPLICATION scope; otherwise both are null.
		String userAuditName = (String)context.getMessageContext().get(SAMLValidationHandler.USER_NAME_KEY);	
		
		List<Element> samlAssertions = (List<Element>)context.getMessageContext().get(SAMLValidationHandler.SAML_ASSERTIONS_KEY);

		return new MessageInfo (remoteIP, remoteHost, replyTo, action, to, messageID, userAuditName, samlAssertions);
	}
}
