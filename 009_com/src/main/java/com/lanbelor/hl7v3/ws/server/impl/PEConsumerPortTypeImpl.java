/*
 * Receives patient encounter and patient location event messages over a SOAP 1.2 web service and
 * hands each one to an Encounter component found by JNDI, returning the MCCIIN000002UV01
 * acknowledgement that component produces. Every public endpoint method funnels into performCall.
 * performCall gathers the per-request logger and message info from the injected WebServiceContext,
 * reads the shared configuration from PIXManagerServerSingleton, and picks the Encounter method
 * that matches the body's runtime type. Most exceptions along that path become a response message
 * rather than propagating, so the caller still gets a reply when the lookup or processing fails.
 */
package com.lanbelor.hl7v3.ws.server.impl;

import com.lanbelor.hl7v3.interfaces.command.Encounter;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.server.singleton.PIXManagerServerSingleton;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.peconsumer.PEConsumerPortType;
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
 * Published as a SOAP 1.2 endpoint with WS-Addressing enabled and the handler chain declared in
 * handlers.xml, under the urn:ihe:iti:pam:2013 namespace; the operations come from
 * PEConsumerPortType.
 */
@Addressing
@HandlerChain(file = "handlers.xml")
@BindingType(value = SOAPBinding.SOAP12HTTP_BINDING)
@WebService(endpointInterface = "com.lanbelor.hl7v3.ws.peconsumer.PEConsumerPortType", targetNamespace = "urn:ihe:iti:pam:2013", portName = "PEConsumer_Port_Soap12", serviceName = "PEConsumer_Service")
public class PEConsumerPortTypeImpl extends GenericPortTypeImpl implements PEConsumerPortType {

	/**
	 * Injected by the JAX-WS container and read inside each call, so every invocation sees the
	 * message context of its own request.
	 */
	@Resource
	private WebServiceContext context;

	/**
	 * Only delegates to the superclass constructor, whose checked exception is passed on to the
	 * container.
	 */
	public PEConsumerPortTypeImpl() throws Exception {
		super();
	}

	/**
	 * The ambulatory group (PRPAIN401xxx) routes through performCall, which matches this body to
	 * its own instanceof branch; adding a new message type needs both an endpoint method here and
	 * a branch there, or the call returns null.
	 */
	public MCCIIN000002UV01 peConsumerPRPAIN401001UV02(PRPAIN401001UV02 body) {
		return performCall(body, "Ambulatory Encounter", "Ambulatory Encounter Started");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN401002UV02(PRPAIN401002UV02 body) {
		return performCall(body, "Ambulatory Encounter", "Ambulatory Encounter Revised");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN401003UV02(PRPAIN401003UV02 body) {
		return performCall(body, "Ambulatory Encounter", "Ambulatory Encounter Completed");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN401004UV02(PRPAIN401004UV02 body) {
		return performCall(body, "Ambulatory Encounter", "Ambulatory Encounter Aborted");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN401006UV02(PRPAIN401006UV02 body) {
		return performCall(body, "Ambulatory Encounter", "Ambulatory Encounter Nullified");
	}

	/**
	 * The inpatient group (PRPAIN402xxx) follows the same pattern: the concrete body type, not the
	 * method, decides which Encounter method runs.
	 */
	public MCCIIN000002UV01 peConsumerPRPAIN402001UV02(PRPAIN402001UV02 body) {

		return performCall(body, "Inpatient Encounter", "Inpatient Encounter Started");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN402002UV02(PRPAIN402002UV02 body) {
		return performCall(body, "Inpatient Encounter", "Inpatient Encounter Revised");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN402003UV02(PRPAIN402003UV02 body) {
		return performCall(body, "Inpatient Encounter", "Inpatient Encounter Completed");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN402004UV02(PRPAIN402004UV02 body) {
		return performCall(body, "Inpatient Encounter", "Inpatient Encounter Aborted");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN402006UV02(PRPAIN402006UV02 body) {
		return performCall(body, "Inpatient Encounter", "Inpatient Encounter Event Nullified");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN402007UV02(PRPAIN402007UV02 body) {
		return performCall(body, "Inpatient Encounter", "Inpatient Encounter Discharge Canceled");
	}

	/**
	 * Scheduled-admission messages share the inpatient handling path, each again dispatched by its
	 * concrete type in performCall.
	 */
	public MCCIIN000002UV01 peConsumerPRPAIN412001UV02(PRPAIN412001UV02 body) {
		return performCall(body, "Inpatient Encounter", "Inpatient Admission Scheduled");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN412002UV02(PRPAIN412002UV02 body) {
		return performCall(body, "Inpatient Encounter", "Scheduled Inpatient Admission Revised");
	}

	/**
	 * Although this body is a UV01 type rather than UV02, it is still a Message, so performCall
	 * accepts it and sends it to its own Encounter method.
	 */
	public MCCIIN000002UV01 peConsumerPRSCIN020101UV01(PRSCIN020101UV01 body) {
		return performCall(body, "Inpatient Encounter", "Scheduled Inpatient Admission Cancelled");
	}

	/**
	 * The emergency group (PRPAIN403xxx) uses the same lookup and dispatch.
	 */
	public MCCIIN000002UV01 peConsumerPRPAIN403001UV02(PRPAIN403001UV02 body) {
		return performCall(body, "Emergency Encounter", "Emergency Encounter Started");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN403002UV02(PRPAIN403002UV02 body) {
		return performCall(body, "Emergency Encounter", "Emergency Encounter Revised");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN403003UV02(PRPAIN403003UV02 body) {
		return performCall(body, "Emergency Encounter", "Emergency Encounter Completed");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN403004UV02(PRPAIN403004UV02 body) {
		return performCall(body, "Emergency Encounter", "Emergency Encounter Aborted");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN403006UV02(PRPAIN403006UV02 body) {
		return performCall(body, "Emergency Encounter", "Emergency Encounter Nullified");
	}

	/**
	 * The patient location messages are the last branches tested in performCall.
	 */
	public MCCIIN000002UV01 peConsumerPRPAIN302011UV02(PRPAIN302011UV02 body) {
		return performCall(body, "Patient Location", "Patient Location Changed");
	}

	public MCCIIN000002UV01 peConsumerPRPAIN302012UV02(PRPAIN302012UV02 body) {
		return performCall(body, "Patient Location", "Patient Location Changed Cancelled");
	}

	/**
	 * Looks up the Encounter component, calls the method matching body's class with configuration,
	 * request info and logger, and returns its answer. A body matching no branch, including null,
	 * leaves out as null, so null is returned.
	 */
	private MCCIIN000002UV01 performCall(Message body, String actionName, String actionMessage) {
		MCCIIN000002UV01 out = null;
		// Read before the try block, so a failure to obtain the message context here propagates to
		// the container instead of being turned into a response.
		Logger log_message = (Logger) context.getMessageContext().get("MSG_LOGGER");
		try {
			// Inside the try, so a failure to extract request info still produces a response
			// message through the catch block.
			MessageInfo info = ContextExtractor.extractInfo(context);

			// A new InitialContext and lookup happen on every call; a NamingException from an
			// unbound name is caught below and becomes the reply.
			Context cont = new InitialContext();
			Object obj = cont.lookup("java:app/hl7v3/pec");

			// narrow turns the looked-up object into the Encounter interface; a mismatch throws
			// and is handled by the same catch block.
			Encounter erm = (Encounter) PortableRemoteObject.narrow(obj, Encounter.class);

			// Determine type of message, and call correct command.
			if (body instanceof PRPAIN401001UV02) {
				// Each branch passes the same three extra arguments. For example, a
				// PRPAIN402003UV02 body fails the first seven tests and matches the eighth,
				// calling peConsumerPRPAIN402003UV02 on the component.
				out = erm.peConsumerPRPAIN401001UV02((PRPAIN401001UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN401002UV02) {
				out = erm.peConsumerPRPAIN401002UV02((PRPAIN401002UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN401003UV02) {
				out = erm.peConsumerPRPAIN401003UV02((PRPAIN401003UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN401004UV02) {
				out = erm.peConsumerPRPAIN401004UV02((PRPAIN401004UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN401006UV02) {
				out = erm.peConsumerPRPAIN401006UV02((PRPAIN401006UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN402001UV02) {
				out = erm.peConsumerPRPAIN402001UV02((PRPAIN402001UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN402002UV02) {
				out = erm.peConsumerPRPAIN402002UV02((PRPAIN402002UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN402003UV02) {
				out = erm.peConsumerPRPAIN402003UV02((PRPAIN402003UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN402004UV02) {
				out = erm.peConsumerPRPAIN402004UV02((PRPAIN402004UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN402006UV02) {
				out = erm.peConsumerPRPAIN402006UV02((PRPAIN402006UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN402007UV02) {
				out = erm.peConsumerPRPAIN402007UV02((PRPAIN402007UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN412001UV02) {
				out = erm.peConsumerPRPAIN412001UV02((PRPAIN412001UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN412002UV02) {
				out = erm.peConsumerPRPAIN412002UV02((PRPAIN412002UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRSCIN020101UV01) {
				// The UV01 scheduled-admission cancellation is dispatched between the inpatient
				// and emergency groups; the order of the tests does not change which branch a body
				// matches.
				out = erm.peConsumerPRSCIN020101UV01((PRSCIN020101UV01) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN403001UV02) {
				out = erm.peConsumerPRPAIN403001UV02((PRPAIN403001UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN403002UV02) {
				out = erm.peConsumerPRPAIN403002UV02((PRPAIN403002UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN403003UV02) {
				out = erm.peConsumerPRPAIN403003UV02((PRPAIN403003UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN403004UV02) {
				out = erm.peConsumerPRPAIN403004UV02((PRPAIN403004UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN403006UV02) {
				out = erm.peConsumerPRPAIN403006UV02((PRPAIN403006UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN302011UV02) {
				out = erm.peConsumerPRPAIN302011UV02((PRPAIN302011UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			} else if (body instanceof PRPAIN302012UV02) {
				out = erm.peConsumerPRPAIN302012UV02((PRPAIN302012UV02) body,
						PIXManagerServerSingleton.getInstance().getConfiguration(), info, log_message);
			}
		} catch (Exception e) {
			// If it fails here, we have a disaster! We should send some kind of
			// response.
			out = ResponseMessageCreator.createResponseMessage(body, e.getMessage());
		}
		// Either the component's acknowledgement, the error response built in the catch block from
		// the exception message, or null when no type matched.
		return out;
	}

}
