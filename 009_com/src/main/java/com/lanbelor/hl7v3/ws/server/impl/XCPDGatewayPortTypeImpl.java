/*
 * Serves the XCPD responding gateway as a SOAP 1.2 web service with WS-Addressing, running the
 * handlers listed in handlers.xml around each call. For a patient discovery query it reads the
 * logger that the handler chain left in the message context and collects caller and addressing
 * details through ContextExtractor. It then looks up the query component by JNDI name and hands it
 * the request, the XCPD gateway configuration, those details and the logger. Any exception on that
 * path becomes a response message built from the request and the exception text, not a SOAP fault.
 */
package com.lanbelor.hl7v3.ws.server.impl;

import com.lanbelor.hl7v3.interfaces.command.CrossGatewayPatientDiscovery;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.server.singleton.XCPDGatewayServerSingleton;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.soap.ContextExtractor;
import com.lanbelor.hl7v3.ws.xcpdgateway.PatientLocationQueryRequestType;
import com.lanbelor.hl7v3.ws.xcpdgateway.PatientLocationQueryResponseType;
import com.lanbelor.hl7v3.ws.xcpdgateway.RespondingGatewayPortType;

import jakarta.annotation.Resource;
import jakarta.jws.HandlerChain;
import jakarta.jws.WebService;
import jakarta.xml.ws.BindingType;
import jakarta.xml.ws.WebServiceContext;
import jakarta.xml.ws.soap.Addressing;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

@HandlerChain(file="handlers.xml")
@BindingType(value = "http://www.w3.org/2003/05/soap/bindings/HTTP/")
@Addressing
@WebService(targetNamespace = "urn:ihe:iti:xcpd:2009",
			serviceName = "RespondingGateway_Service",
			portName = "RespondingGateway_Port_Soap12",
			endpointInterface = "com.lanbelor.hl7v3.ws.xcpdgateway.RespondingGatewayPortType")
public class XCPDGatewayPortTypeImpl extends GenericPortTypeImpl implements RespondingGatewayPortType
{
	/**
	 * Injected by the container; getMessageContext reflects the request being served, so the
	 * handler-set properties read below belong to the current call.
	 */
	@Resource
    private WebServiceContext	context;
	
	public XCPDGatewayPortTypeImpl () throws Exception {
		super();
	}

	@Override
	public PRPAIN201306UV02 respondingGatewayPRPAIN201305UV02(PRPAIN201305UV02 body)  {
		
		// SOAPLoggingHandler stores this logger under MSG_LOGGER, and it is visible here only
		// because that handler gives it APPLICATION scope.
		Logger log_message = (Logger) context.getMessageContext().get("MSG_LOGGER");
		
		PRPAIN201306UV02	ret = null;
		
		try
		{
			
			MessageInfo info = ContextExtractor.extractInfo(context);
			
			// A fresh naming context is opened for each call, and the finally block below closes
			// it whether or not the lookup throws.
			Context cont = new InitialContext();
			
			Object obj;
			try
			{
				obj = cont.lookup("java:app/hl7v3/xcpdquery");
			}
			finally
			{
				cont.close();
			}
			
			// narrow checks and converts the looked-up reference to the interface; if it does not
			// match, the exception is caught below like any other failure.
			CrossGatewayPatientDiscovery erm = (CrossGatewayPatientDiscovery)
			PortableRemoteObject.narrow(obj, CrossGatewayPatientDiscovery.class);
			
			ret = erm.respondingGatewayPRPAIN201305UV02(body,
					XCPDGatewayServerSingleton.getInstance().getConfiguration(), info, log_message);
			
		}
		catch (Exception e)
		{
			// The error response is built from the original request and the exception message, so
			// the caller gets a normal response body that carries the error.
			ret = (PRPAIN201306UV02)(Object)ResponseMessageCreator.createResponseMessage (body, e.getMessage());
		}

		return ret;
	}

	@Override
	public PatientLocationQueryResponseType respondingGatewayPatientLocationQuery(PatientLocationQueryRequestType body)  {
		System.out.println("XCPDGatewayPortTypeImpl.respondingGatewayPatientLocationQuery");
		return null;
	}

}
