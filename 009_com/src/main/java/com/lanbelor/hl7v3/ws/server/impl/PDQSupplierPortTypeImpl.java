/*
 * Implements the PDQ Supplier SOAP 1.2 endpoint with WS-Addressing and a handler chain. Each
 * operation takes the logger from the message context and pulls request details from the web
 * service context. It then looks up the pdqquery bean through JNDI and hands it the request, the
 * PDQ supplier and PIX manager configurations, and the logger. On failure, an operation logs the
 * error and builds a response from the request itself, so the client gets an error message instead
 * of a SOAP fault.
 */
package com.lanbelor.hl7v3.ws.server.impl;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.interfaces.command.FindCandidates;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.server.singleton.PDQSupplierServerSingleton;
import com.lanbelor.hl7v3.server.singleton.PIXManagerServerSingleton;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN900300UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN900350UV02;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;
import com.lanbelor.hl7v3.ws.pdqsupplier.PDQSupplierPortType;
import com.lanbelor.hl7v3.ws.soap.ContextExtractor;

import jakarta.annotation.Resource;
import jakarta.jws.HandlerChain;
import jakarta.jws.WebService;
import jakarta.xml.ws.BindingType;
import jakarta.xml.ws.WebServiceContext;
import jakarta.xml.ws.soap.Addressing;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

@Addressing
@WebService(targetNamespace = "urn:ihe:iti:pdqv3:2007", serviceName = "PDQSupplier_Service", portName = "PDQSupplier_Port_Soap12", endpointInterface = "com.lanbelor.hl7v3.ws.pdqsupplier.PDQSupplierPortType")
@BindingType(value = "http://www.w3.org/2003/05/soap/bindings/HTTP/")
@HandlerChain(file = "handlers.xml")
public class PDQSupplierPortTypeImpl extends GenericPortTypeImpl implements PDQSupplierPortType {

	/**
	 * The container injects the per-request context that carries both the message context and the
	 * details read by ContextExtractor.
	 */
	@Resource
	private WebServiceContext context;
	
	public PDQSupplierPortTypeImpl() throws Exception {
		
	}
	
	public PRPAIN201306UV02	 pdqSupplierPRPAIN201305UV02 (PRPAIN201305UV02 body) {
		
		// The logger comes from the message context under MSG_LOGGER, and this method never
		// commits it. It only adds entries.
		Logger log_message = (Logger) context.getMessageContext().get("MSG_LOGGER");
		
		PRPAIN201306UV02 ret = null;
		
		try {
			MessageInfo info = ContextExtractor.extractInfo(context);
			Context cont = new InitialContext();
			// The bean is looked up again on every call, so no reference is kept between requests.
			Object obj = cont.lookup("java:app/hl7v3/pdqquery");

			FindCandidates erm = (FindCandidates) PortableRemoteObject.narrow(
					obj, FindCandidates.class);
			// Both configurations are passed because the query is answered for the PDQ supplier
			// using the PIX manager's settings as well.
			ret = erm.pdqSupplierPRPAIN201305UV02(body, PDQSupplierServerSingleton.getInstance()
					.getConfiguration(), PIXManagerServerSingleton.getInstance()
					.getConfiguration(), info, log_message);
		} catch (Throwable e) {
			log_message.addError(CommandUtils.currentTime()+":[ERROR]PDQSupplierPortTypeImpl.pdqSupplierPRPAIN201305UV02", e);
			// The reply is built from the request, the exception text and the code made from
			// "204". Throwable is caught, so Errors also become a reply here.
			ret = ResponseMessageCreator.createResponseMessage(body, e.toString(), CodeCreator.createCode("204", CE.class), null);
		}
	
		return ret;
	}

	@Override
	public PRPAIN201306UV02 pdqSupplierQUQIIN000003UV01Continue(QUQIIN000003UV01Type body){
		PRPAIN201306UV02 ret = null;

		// Same logger source and failure handling as the initial query, applied to a continuation
		// request.
		Logger log_message = (Logger) context.getMessageContext().get("MSG_LOGGER");

		try {
			MessageInfo info = ContextExtractor.extractInfo(context);
			Context cont = new InitialContext();
			Object obj = cont.lookup("java:app/hl7v3/pdqquery");

			FindCandidates erm = (FindCandidates) PortableRemoteObject.narrow(
					obj, FindCandidates.class);
			ret = erm.pdqSupplierQUQIIN000003UV01Continue(body,
					PDQSupplierServerSingleton.getInstance().getConfiguration(),
					PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
		} catch (Throwable e) {
			log_message.addError(CommandUtils.currentTime()+":[ERROR]PDQSupplierPortTypeImpl.pdqSupplierQUQIIN000003UV01Continue", e);

			ret = ResponseMessageCreator.createResponseMessage(body, e.toString(), CodeCreator.createCode("204", CE.class), null);
		}
			
		return ret;
	}

	@Override
	public MCCIIN000002UV01 pdqSupplierQUQIIN000003UV01Cancel(QUQIIN000003UV01Type body) {
		MCCIIN000002UV01 ret = null;
		Logger log_message = (Logger) context.getMessageContext().get(
				"MSG_LOGGER");
		
		try {
			MessageInfo info = ContextExtractor.extractInfo(context);
			Context cont = new InitialContext();
			Object obj = cont.lookup("java:app/hl7v3/pdqquery");

			FindCandidates erm = (FindCandidates) PortableRemoteObject.narrow(
					obj, FindCandidates.class);
			// Cancel has its own response type, an MCCI acknowledgement instead of a PRPA result.
			ret = erm.pdqSupplierQUQIIN000003UV01Cancel(body, PDQSupplierServerSingleton
					.getInstance().getConfiguration(), PIXManagerServerSingleton
							.getInstance().getConfiguration(), info, log_message);
		} catch (Exception e) {
			log_message.addError(CommandUtils.currentTime()+":[ERROR]PDQSupplierPortTypeImpl.pdqSupplierQUQIIN000003UV01Cancel", e);
			// Only Exception is caught here, so an Error propagates to the JAX-WS runtime instead
			// of becoming a reply. Failures are answered with the query-nullify form of the
			// response.
			ret = ResponseMessageCreator.createQueryNullifyResponseMessage(body, e.toString(), CodeCreator.createCode("204", CE.class), null);
		}


		return ret;
	}

	@Override
	public PRPAIN900350UV02 pdqSupplierPRPAIN900300UV02(PRPAIN900300UV02 body) {
		System.out.println("PRPAIN900350UV02 pdqSupplierPRPAIN900300UV02(PRPAIN900300UV02 body)");
		return null;
	}

}
