/*
 * Records each SOAP exchange in a MessageLogger shared through the message context. On the inbound
 * message it picks the server that supports the message's action, creates the logger, notes the
 * start time and the request, and stores the logger, action and start time for later steps. On the
 * outbound message it adds the response and the elapsed time and updates ServerStatisticsCache; in
 * both directions it indexes the message and patient IDs found in the body. The logger is written
 * out once, in handleFault if the exchange faulted and otherwise in close, and any error while
 * logging becomes a SOAP fault.
 */
package com.lanbelor.hl7v3.ws.soap;

import com.lanbelor.hl7v3.datatype.transformer.IITransformer;
import com.lanbelor.hl7v3.extractor.SoapExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.HL7DeviceConfiguration;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.server.singleton.PIXConsumerServerSingleton;
import com.lanbelor.hl7v3.servlet.HL7V3Service;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.server.impl.MessageLogger;
import com.lanbelor.translog.log.obj.STLType;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;
import jakarta.xml.ws.soap.SOAPFaultException;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * 
 * SOAPLoggingHandler
 */
public final class SOAPLoggingHandler extends BasicSoapHandler implements SOAPHandler<SOAPMessageContext>
{
	
    /**
     * Message context keys that carry the action and the start time from the inbound step to the
     * outbound one.
     */
    public static final String	TRANSACTION_HL7V3_ACTION_KEY = "T_H_A";
    public static final String	TRANSACTION_START_TIME_KEY = "T_S_T";

    public static final String MSG_LOGGER_NAME = "MSG_LOGGER";
    
    public boolean handleMessage (SOAPMessageContext smc)
    {
    	try
    	{
    		logMessage(smc);
    	}
    	catch (Exception e)
    	{
    		// Any error, including an unsupported action, is reported as a fault in the caller's
    		// SOAP version.
    		throw new SOAPFaultException ( createSOAPFault (smc.getMessage(), e.getMessage()) );
    	}
    	return true;
    }
    
    /**
     * Logs the message
     * 
     * @param messageContext
     */
    @Override
	public void close(MessageContext messageContext)
	{
    	super.close ( messageContext );

    	MessageLogger log_message = (MessageLogger)messageContext.get (MSG_LOGGER_NAME);

		if (null != log_message)
		{
			// Writes the collected log when the exchange ends, unless handleFault already wrote it
			// and removed the logger.
			log_message.log();
		}
	}
    
    @Override
	public boolean handleFault(SOAPMessageContext messageContext)
	{
		// Faults are logged here, since a failed exchange may not pass through the
		// outbound branch of logMessage. The logger is then removed so close does not log it again.
		MessageLogger log_message = (MessageLogger)messageContext.get (MSG_LOGGER_NAME);

		if (null != log_message)
		{
			log_message.log ();
			messageContext.remove (MSG_LOGGER_NAME);
		}

		return true;
	}
    
	private static void logMessage (SOAPMessageContext smc) throws Exception
	{
		Boolean outboundProperty = (Boolean) smc.get (MessageContext.MESSAGE_OUTBOUND_PROPERTY);

		MessageLogger log_message = null;

		if (outboundProperty)
		{
			log_message =  (MessageLogger)smc.get (MSG_LOGGER_NAME);
			if (null != log_message)
			{
				log_message.addSOAPMessageResponse ( smc.getMessage(), "SOAP RESPONSE" );
				
				// Elapsed time uses the start time stored on the inbound pass: a stored 1000 and a
				// current 1250 give 250 ms.
				long time = System.currentTimeMillis() - (Long)smc.get(TRANSACTION_START_TIME_KEY);
					
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]Transaction " + log_message.getAction().value() + " took " + time + " ms");
				
				//we log the request time to the transaction cache.
				try {
					// The cache keeps a running mean per action, so a mean of 100 over 3 calls
					// plus a new 140 gives (100*3+140)/4 = 110; a failure here is only a warning,
					// so the response still goes out.
					ServerStatisticsCache.getInstance().addTransactionInstance((HL7V3Action)smc.get(TRANSACTION_HL7V3_ACTION_KEY), time);
				}catch(Exception e) {
					log_message.addWarn(CommandUtils.currentTime() + ":[WARN]Unable to log the transaction time!", e);
				}
				
			}
		}
		else
		{
			log_message = createLogger (smc);

			if (null != log_message)
			{
				// The start time is stored only when a logger exists, and the outbound branch
				// reads it only in that case.
				smc.put(TRANSACTION_START_TIME_KEY, System.currentTimeMillis());
				log_message.addSOAPMessageRequest ( smc.getMessage(), "SOAP REQUEST" );
			}
			smc.put (MSG_LOGGER_NAME, log_message);

			// APPLICATION scope lets the endpoint read the logger through WebServiceContext, and
			// the later handlers find it under the same key.
			smc.setScope(MSG_LOGGER_NAME, MessageContext.Scope.APPLICATION);

		}
		
        if (log_message != null)
		{
			// Runs for request and response alike, so IDs found in either body are indexed.
			List<String> messageIds = SoapExtractor.extractMessageIds(smc.getMessage().getSOAPBody());
			for (String id : messageIds) {
				log_message.addIndexIDs(id);
			}
			List<II> patientIds = SoapExtractor.extractPatientGroupedIds(smc.getMessage().getSOAPBody());
			if (patientIds != null) {
				for (II x : patientIds) {
					// Each patient identifier is added in CX form.
					log_message.addPatID(IITransformer.toCXFormat(x));
				}
			}
		}
	}
	
	/**
	 * Creates the message logger for the given action.
	 * @param smc Message context
	 * @return A new MessageLogger for the given action
	 * @throws Exception thrown if action is not supported.
	 */
		private static MessageLogger createLogger (SOAPMessageContext smc) throws Exception
		{
			MessageLogger	ret	=	null;
			
			// Only the local part of the WSDL service name is compared below.
			String wsdlService = ((QName) smc.get (MessageContext.WSDL_SERVICE)).getLocalPart();
			
			HL7V3Action	action	=	HL7V3Action.forSoapMessage(smc);
			
			smc.put(TRANSACTION_HL7V3_ACTION_KEY, action);
			
			HL7V3Service< ? extends HL7DeviceConfiguration> service = null;
			// Messages to this service name always go to the PIX consumer server whatever their
			// action; every other service is matched by action.
			if ("PIXConsumer_Service".equals(wsdlService)) { //special case for asynchronous transactions receiver.
				service = PIXConsumerServerSingleton.getInstance();
			} else {
				// findAny returns any match, so if two services list the same action, which one is
				// chosen is not fixed.
				service = services
						.stream()
						.filter(x -> x.getSupportedActions() != null && x.getSupportedActions().contains(action))
						.findAny()
						.orElse(null);				
			}
			
			if (null == service)
			{
				// handleMessage catches this and returns it as a SOAP fault.
				throw new Exception("The Provided Action is NOT Supported!");
			}
			
			
			String remoteAddress = ((HttpServletRequest)smc.get (MessageContext.SERVLET_REQUEST)).getRemoteAddr();
			String localAddress = ((HttpServletRequest)smc.get (MessageContext.SERVLET_REQUEST)).getLocalAddr();
			
			// The logger is tagged with the backend type, the service's device and actor names,
			// the action description and both addresses, and it uses that service's
			// excluded-content settings.
			ret = new MessageLogger (
										STLType.Backend.name(),
										service.getDeviceName(),
										service.getActorName(),
										
										action.description,
										remoteAddress,
										localAddress,
										
										service.getConfiguration().getLoggingConfiguration().getExcludedContent());
			
			
			return ret;
		}

}
