/*
 * Receives the PRPAIN201302UV02 revision notification over a SOAP 1.2 web service, passes it with
 * request info, logger and shared configuration to a RecordRevisedNotification component found by
 * JNDI, and returns its acknowledgement, replacing most exceptions with a generated response
 * message.
 */
package com.lanbelor.hl7v3.ws.server.impl;

import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.command.RecordRevisedNotification;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.server.singleton.PIXManagerServerSingleton;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.pixconsumer.PIXConsumerPortType;
import com.lanbelor.hl7v3.ws.soap.ContextExtractor;

import jakarta.annotation.Resource;
import jakarta.jws.HandlerChain;
import jakarta.jws.WebService;
import jakarta.xml.ws.BindingType;
import jakarta.xml.ws.WebServiceContext;
import jakarta.xml.ws.soap.Addressing;
import jakarta.xml.ws.soap.SOAPBinding;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * SOAP 1.2 endpoint with WS-Addressing and the handlers.xml chain, published under the
 * urn:ihe:iti:pixv3:2007 namespace.
 */
@Addressing
@HandlerChain(file = "handlers.xml")
@BindingType(value = SOAPBinding.SOAP12HTTP_BINDING)
@WebService(endpointInterface = "com.lanbelor.hl7v3.ws.pixconsumer.PIXConsumerPortType", targetNamespace = "urn:ihe:iti:pixv3:2007", portName = "PIXConsumer_Port_Soap12", serviceName = "PIXConsumer_Service")
public class PIXConsumerPortTypeImpl extends GenericPortTypeImpl implements PIXConsumerPortType {

	@Resource
	private WebServiceContext context;

	public PIXConsumerPortTypeImpl() throws Exception {
		super();
	}

	public MCCIIN000002UV01 pixConsumerPRPAIN201302UV02(PRPAIN201302UV02 body) {
		// This should be the only message that a PIX Consumer is
		// receiving.
		MCCIIN000002UV01 ret = null;
		// Taken from the message context before the try, so a failure here is not converted into a
		// reply.
		Logger log_message = (Logger) context.getMessageContext().get("MSG_LOGGER");
		try {
			MessageInfo info = ContextExtractor.extractInfo(context);

			Context cont = new InitialContext();
			// Looked up anew for each request; a lookup or narrowing failure falls into the catch
			// and becomes the reply.
			Object obj = cont.lookup("java:app/hl7v3/notify");

			RecordRevisedNotification erm = (RecordRevisedNotification) PortableRemoteObject.narrow(obj, RecordRevisedNotification.class);

			ret = erm.execute(body, PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
		} catch (Exception e) {
			// If it fails here, we have a disaster! We should send some kind of
			// response.
			ret = ResponseMessageCreator.createResponseMessage(body, e.getMessage());
		}
		// Returns the component's result, or the error response built from the exception message.
		return ret;
	}
}
