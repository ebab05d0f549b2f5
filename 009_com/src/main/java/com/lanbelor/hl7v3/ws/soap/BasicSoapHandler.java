/*
 * Shared base for the SOAP handlers: it declares which header blocks they process, lets faults
 * pass on, and builds SOAP faults that match the version of the incoming envelope. It also holds a
 * static list of the five server singletons, which SOAPLoggingHandler searches to find the service
 * that supports a message's action.
 */
package com.lanbelor.hl7v3.ws.soap;

import com.lanbelor.hl7v3.interfaces.configuration.HL7DeviceConfiguration;
import com.lanbelor.hl7v3.server.singleton.PDQSupplierServerSingleton;
import com.lanbelor.hl7v3.server.singleton.PEConsumerServerSingleton;
import com.lanbelor.hl7v3.server.singleton.PIXConsumerServerSingleton;
import com.lanbelor.hl7v3.server.singleton.PIXManagerServerSingleton;
import com.lanbelor.hl7v3.server.singleton.XCPDGatewayServerSingleton;
import com.lanbelor.hl7v3.servlet.HL7V3Service;
import com.sun.xml.ws.api.SOAPVersion;

import jakarta.xml.soap.SOAPFactory;
import jakarta.xml.soap.SOAPFault;
import jakarta.xml.soap.SOAPMessage;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 *
 * Basic Class for SOAPHandler
 * 
 * See Also: SOAPHandler, SOAPFault
 */
public abstract class BasicSoapHandler implements SOAPHandler<SOAPMessageContext>
{
	/**
	 * Filled once when the class loads, so every handler subclass shares the same five service
	 * instances.
	 */
	protected static List<HL7V3Service<? extends HL7DeviceConfiguration>> services = new ArrayList<HL7V3Service<? extends HL7DeviceConfiguration>>();
	
	static 
	{
		services.add(PIXManagerServerSingleton.getInstance());
		services.add(PDQSupplierServerSingleton.getInstance());
		services.add(PEConsumerServerSingleton.getInstance());
		services.add(XCPDGatewayServerSingleton.getInstance());
		services.add(PIXConsumerServerSingleton.getInstance());
	}

	
	protected static final QName CONTEXT_HEADER_QNAME			=	new QName("com.lanbelor.transaction.ctx", "context");
	protected static final QName SECURITY_HEADER_QNAME			=	new QName("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", 
							"Security");
	
	/**
	 * Naming the context and WS-Security headers tells the JAX-WS runtime that these handlers
	 * process them, so a mustUnderstand flag on either header does not make the runtime reject the
	 * message.
	 */
	@Override
	public Set<QName> getHeaders() {
		HashSet<QName> headers = new HashSet<QName>();
		headers.add(CONTEXT_HEADER_QNAME);
		headers.add(SECURITY_HEADER_QNAME);
		return headers;
	}

	@Override
	public boolean handleFault(SOAPMessageContext smc) {
		// Returning true lets fault processing go on through the rest of the handler chain.
		return true;
	}

	@Override
	public void close(MessageContext messageContext) {
		
	}
	
	
	/***
	 * 
	 * Creates A SOAPFault Depending on the SOAP Version
	 * 
	 * @param msg
	 * @param errorMessage
	 * @return A SOAP Fault
	 */
	protected static  SOAPFault createSOAPFault (SOAPMessage msg, String errorMessage)
	{
		SOAPFault	sf = null;
		
		try
		{
			SOAPVersion	soapVersion = extractSoapVersion(msg);
			
			// The choice follows the incoming envelope: SOAP 1.2 faults use the Receiver code and
			// SOAP 1.1 faults the Server code, both of which place the error on the service side.
			if (SOAPVersion.SOAP_12.equals(soapVersion))
			{
				sf = SOAPFactory 
							.newInstance ( "SOAP 1.2 Protocol" )
								.createFault (errorMessage,  new QName ( "http://www.w3.org/2003/05/soap-envelope", "Receiver" )) ;
			}
			else
			{
				sf = SOAPFactory 
							.newInstance ( "SOAP 1.1 Protocol" )
								.createFault (errorMessage,  new QName ( "http://schemas.xmlsoap.org/soap/envelope/", "Server" )) ;
			}
			
			return sf;
		}
		catch (Exception e)
		{
			// Any failure while building the fault is rethrown unchecked, so callers need no
			// throws clause.
			throw new RuntimeException(e);
		}
	}
	
	
	/***
	 * 
	 * Extracts the SOAP Version from the SOAP Message.
	 * 
	 * @param msg - SOAP Message
	 * @return SOAP Version
	 ****/
	private static SOAPVersion  extractSoapVersion (SOAPMessage msg)
	{
		// Defaults to SOAP 1.1, so a message whose envelope can't be read still gets a 1.1 fault
		// instead of an exception from here.
		SOAPVersion	ret = SOAPVersion.SOAP_11;
		
		try
		{
			ret = SOAPVersion.fromNsUri( msg.getSOAPPart().getEnvelope().getElementQName().getNamespaceURI() );
		}
		catch (Exception e)
		{
			
		}
		
		return ret;
	}
}
