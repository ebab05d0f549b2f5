/*
 * Serves the PIX Manager operations (record added, revised, nullified, duplicates resolved and the
 * identifier query) over SOAP 1.2. Each endpoint names a command interface and a JNDI name, and
 * the shared execute method looks up that component, runs it and inspects the answer. When the
 * answer carries acknowledgement detail code 206, execute sleeps and repeats the whole lookup and
 * call, up to a retry count taken from the shared configuration. It fails with an error response
 * once the retries run out; any exception, including that final one, is turned into a response
 * built from the exception.
 */
package com.lanbelor.hl7v3.ws.server.impl;

import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.interfaces.command.DuplicatesResolved;
import com.lanbelor.hl7v3.interfaces.command.GetIdentifiers;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.command.PIXOperation;
import com.lanbelor.hl7v3.interfaces.command.RecordAdded;
import com.lanbelor.hl7v3.interfaces.command.RecordNullified;
import com.lanbelor.hl7v3.interfaces.command.RecordRevised;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.server.singleton.PIXManagerServerSingleton;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;
import com.lanbelor.hl7v3.ws.pixmanager.PIXManagerPortType;
import com.lanbelor.hl7v3.ws.soap.ContextExtractor;

import jakarta.annotation.Resource;
import jakarta.jws.HandlerChain;
import jakarta.jws.WebService;
import jakarta.xml.ws.BindingType;
import jakarta.xml.ws.WebServiceContext;
import jakarta.xml.ws.soap.Addressing;
import jakarta.xml.ws.soap.SOAPBinding;

import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * SOAP 1.2 endpoint with WS-Addressing and the handlers.xml chain, under the
 * urn:ihe:iti:pixv3:2007 namespace.
 */
@Addressing
@HandlerChain(file = "handlers.xml")
@BindingType(value = SOAPBinding.SOAP12HTTP_BINDING)
@WebService(endpointInterface = "com.lanbelor.hl7v3.ws.pixmanager.PIXManagerPortType", targetNamespace = "urn:ihe:iti:pixv3:2007", portName = "PIXManager_Port_Soap12", serviceName = "PIXManager_Service")
public class PIXManagerPortTypeImpl extends GenericPortTypeImpl implements PIXManagerPortType {

	@Resource
	private WebServiceContext context;

	/**
	 * Each endpoint pairs a command interface with its JNDI name. The generic bounds of execute
	 * tie the message type, the response type and the command interface together at compile time.
	 */
	@Override
	public MCCIIN000002UV01 pixManagerPRPAIN201301UV02(PRPAIN201301UV02 body) {
		return execute(RecordAdded.class, "java:app/hl7v3/feed", body);
	}

	@Override
	public MCCIIN000002UV01 pixManagerPRPAIN201302UV02(PRPAIN201302UV02 body) {
		return execute(RecordRevised.class, "java:app/hl7v3/update", body);
	}

	@Override
	public MCCIIN000002UV01 pixManagerPRPAIN201303UV02(PRPAIN201303UV02 body) {
		return execute(RecordNullified.class, "java:app/hl7v3/delete", body);
	}

	@Override
	public MCCIIN000002UV01 pixManagerPRPAIN201304UV02(PRPAIN201304UV02 body) {
		return execute(DuplicatesResolved.class, "java:app/hl7v3/merge", body);
	}

	/**
	 * The query returns a PRPAIN201310UV02 response instead of an MCCIIN000002UV01
	 * acknowledgement, which execute supports through its response type parameter X.
	 */
	@Override
	public PRPAIN201310UV02 pixManagerPRPAIN201309UV02(PRPAIN201309UV02 body) {
		return execute(GetIdentifiers.class, "java:app/hl7v3/pixquery", body);
	}

	/**
	 * Runs the command once plus up to retriesNumber more times, retrying only while the result
	 * reports code 206. It returns the first result without that code, including results carrying
	 * other errors.
	 */
	private <T extends Message, X extends ResponseMessage, Y extends PIXOperation<T, X>> X execute(Class<Y> notificationClass, String ejbString, T message) {
		X ret = null;
		Logger log_message = (Logger) context.getMessageContext().get("MSG_LOGGER");
		try {
			MessageInfo info = ContextExtractor.extractInfo(context);

			PIXManagerConfiguration configuration = PIXManagerServerSingleton.getInstance().getConfiguration();
			// Zero or negative configured retries become 0, so the loop body still runs exactly
			// once.
			int retriesNumber = (configuration.getConcurrentRetriesNumber() > 0) ? configuration.getConcurrentRetriesNumber() : 0;
			// Zero or negative configured sleep times fall back to 1000 ms.
			int retriesSleepTime = (configuration.getConcurrentRetriesSleepTime() > 0) ? configuration.getConcurrentRetriesSleepTime() : 1000;
			// The bound is inclusive. With 2 retries and 500 ms sleep, a 206 on every attempt
			// gives calls #1 to #3, 500 ms pauses after the first two, and an exception after the
			// third.
			for (int i = 0; i <= retriesNumber; i++) {
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]PIXManagerPortTypeImpl.execute: Calling the JNDI #" + (i + 1));

				// The component is looked up again on every attempt, not once before the loop.
				Context cont = new InitialContext();
				Object obj = cont.lookup(ejbString);

				// The cast to Y is unchecked; narrow does the runtime check against
				// notificationClass and throws on a mismatch, which the catch below handles.
				Y erm = (Y) PortableRemoteObject.narrow(obj, notificationClass);

				ret = erm.execute(message, configuration, info, log_message);
				// Only detail entries whose acknowledgement type is CE and whose detail type is E
				// are collected here.
				List<CD> errorCodes = AcknowledgementExtractor.extractAcknowledgementDetailCodes(ret, AcknowledgementType.CE, AcknowledgementDetailType.E);
				// Null entries in the list are skipped; a single entry with code 206 is enough to
				// treat the result as a concurrent-update error.
				if (errorCodes != null && errorCodes.size() > 0 && errorCodes.stream().anyMatch(x -> x != null && "206".equals(x.getCode())) ) {
					log_message
							.addInfo(CommandUtils.currentTime() + ":[OK]PIXManagerPortTypeImpl.execute: A Concurrent Error Was Returned");
					if (i < retriesNumber) {
						log_message.addInfo(
								CommandUtils.currentTime() + ":[OK]PIXManagerPortTypeImpl.execute: Sleeping for: " + retriesSleepTime + " ms");
						// An InterruptedException thrown while sleeping ends the retries through
						// the catch block.
						Thread.sleep(retriesSleepTime);
					} else //If this is a concurrent error and we exhausted all possible retries stop processing call and return error
						throw new HL7v3ApplicationException("Concurrent Entity Update","206");
				} else { //if we got no concurrent error don't retry, no matter what
					log_message.addInfo(
							CommandUtils.currentTime() + ":[OK]PIXManagerPortTypeImpl.execute: No Concurrent Error, No Retry");
					// Leaves the loop at once; every iteration either returns here, sleeps and
					// continues, or throws, so the loop never ends normally.
					return ret;
				}
			}
		} catch (Exception e) {
			// Logged with the exception itself; the response below is also built from the
			// exception object, not just its message.
			log_message.addError(CommandUtils.currentTime() + ":[OK]PIXManagerPortTypeImpl.execute: An error happened when Calling the JNDI: ", e);
			// If it fails here, we have a disaster! We should send some kind of
			// response.
			ret = ResponseMessageCreator.createResponseMessage(message, e);
		}
		// Reached only after the catch block, since the loop itself always returns or throws.
		return ret;
	}

}
