/*
 * Sends an HL7 V3 patient notification message to one configured device over SOAP and checks the
 * acknowledgement that comes back. internalSend picks an endpoint for the log line, then chooses a
 * client by notification type and a send call by the message's runtime class; any other
 * combination throws before sending. A nested SOAP handler copies each outbound request and
 * inbound reply into the same Logger that was passed to internalSend. The reply's acknowledgement
 * type code is checked against the inherited ERROR_CODES, and a null reply or an error code
 * becomes an exception.
 */
package com.lanbelor.hl7v3.command.logic.notification;

import com.lanbelor.hl7v3.clients.PixV3Consumer;
import com.lanbelor.hl7v3.clients.PixV3NotificationConsumer;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.logic.HL7Utils;
import com.lanbelor.hl7v3.extractor.FeedAcknowledgementExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.HL7V3DeviceConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.logging.LoggerFactory;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Set;

import javax.xml.namespace.QName;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

/**
 * This class sends the Notification to a configured HL7V3 device to notify it  about some change on the
 * Linkgroup structure of the PIX-V3 manager.it may happen or not at the same time of some PIX-V3 feed request 
 */
public class HL7V3Notification extends HL7Notification {

	private HL7V3DeviceConfiguration configuration;
	private Message msg;
	
	/**
	 * Convenience constructor that passes a null audit command to the full constructor.
	 */
	public HL7V3Notification(LoggerFactory loggerFactory, Message msg,
            HL7V3DeviceConfiguration configuration, NotificationType notificationType, boolean asynchronous) {
		this(loggerFactory, msg, configuration, notificationType, asynchronous, null);
	}
	
	public HL7V3Notification(LoggerFactory loggerFactory, Message msg,
			       	HL7V3DeviceConfiguration configuration, NotificationType notificationType, boolean asynchronous, AuditCommand auditCommand) {
		// The target label given to the parent is the device ID and organization joined by a
		// slash, such as "dev1/org1"; configuration is dereferenced here, so it must not be null.
		super(loggerFactory, notificationType, asynchronous, 
		      configuration.getDeviceID()+"/"+configuration.getDeviceOrganization(), auditCommand);
		this.msg = msg;
		this.configuration = configuration;
	}

	protected void internalSend(Logger logMessage)
			throws Exception {
        // The secure flag alone selects which endpoint string is chosen; consumerEndpoint is only
        // used in the log line that follows.
        String consumerEndpoint  = (configuration.getNetworkConfiguration().isSecure())?
                configuration.getNetworkConfiguration().getSecureEndpoint():
                configuration.getNetworkConfiguration().getUnsecureEndpoint();
		logMessage.addInfo(CommandUtils.currentTime()+ ":" +"[OK]HL7V3Notification.sendNotification: Sending Notification, " +
        		this.notificationType + ", with ID, "+ msg.getId().getExtension() +"/"+ msg.getId().getRoot() 
        		+", To " +configuration.getDeviceID() +"/"+configuration.getDeviceOrganization() +" : "+consumerEndpoint);
		  // Stays null if a send call returns null, which the check after the dispatch turns into
		  // an exception.
		  MCCIIN000002UV01 response = null; 
		  // For patient update notifications only a revise message is accepted, and it goes
		  // through the notification client rather than the feed client.
		  if(this.notificationType.equals(NotificationType.PATIENT_UPDATE_NOTIFICATION)){
	           //this covers the XPID notification feed type
	            if (msg instanceof PRPAIN201302UV02)
	           {
	                //this is the only feed message that is acceptable for XPID notification feed type
	                PixV3NotificationConsumer consumer = new PixV3NotificationConsumer();
	                //now set the service connection
	                HL7Utils.setConnectionProperties(consumer, configuration);
	                // The handler is set before the send so that both the request and the response
	                // SOAP envelopes are captured.
	                consumer.setSoapHandler(new LoggingHandler(logMessage));
	                response = consumer.recordRevisedNotificationSend((PRPAIN201302UV02)msg);
	           }
	            else{
	                throw(new Exception("Message Type " + msg.getClass().getName() + " is NOT Supported."));
	            }
		  }else if(this.notificationType.equals(NotificationType.EXTENDED_PATIENT_UPDATE_NOTIFICATION) ){
		    	//this covers the EXT-PID Notification Feed type
	             PixV3Consumer consumer = new PixV3Consumer();
	             //now set the service connection
	             HL7Utils.setConnectionProperties(consumer, configuration);
	             consumer.setSoapHandler(new LoggingHandler(logMessage));
	            // The instanceof chain maps each of four message classes to its own send method;
	            // for example, a PRPAIN201303UV02 goes to recordNullifiedSend.
	            if(msg instanceof PRPAIN201301UV02)
	            {
	                response = consumer.recordAddedSend((PRPAIN201301UV02)msg);
	            }
	            else if(msg instanceof PRPAIN201302UV02)
	            {
	                response = consumer.recordRevisedSend((PRPAIN201302UV02)msg);
	            }
	            else if(msg instanceof PRPAIN201303UV02)
	            {
	                response = consumer.recordNullifiedSend((PRPAIN201303UV02)msg);
	            }
	            else if(msg instanceof PRPAIN201304UV02)
	            {
	                response = consumer.duplicatesResolvedSend((PRPAIN201304UV02)msg);
	            }
	            else
	            {
	                throw(new Exception("Message Type " + msg.getClass().getName() + " is NOT Supported."));
	            }		        
		  }else{
			  // Any notification type other than the two handled above fails before anything is
			  // sent.
			  throw(new Exception("Notification Type " +  this.notificationType + " is NOT Supported."));
		  }
	      // Extraction runs before the null check, so the extractor receives a null response when
	      // the send returned null.
	      String ackCode = FeedAcknowledgementExtractor.extractAcknowledgementTypeCode(response);
	      
	      // A null response counts as a failure just like an error acknowledgement, and the thrown
	      // message carries the extracted error details.
	      if (response == null || (ERROR_CODES.contains(ackCode)))
	      {
	          throw (new Exception("An Application Error returned From Destination. " + 
					FeedAcknowledgementExtractor.extractErrorDetails(response)));
	      }
	}
	
    /**
     * Inner handler that records the SOAP traffic of one send into that send's logger.
     */
    class LoggingHandler implements SOAPHandler<SOAPMessageContext>
    {
        private Logger _logger;
        LoggingHandler(Logger logger)
        {
            _logger = logger;
        }
        public boolean handleMessage(SOAPMessageContext context)
        {
            if (_logger != null)
            {
                // A true outbound property means the message is the request going out; false means
                // it is the reply coming in.
                Boolean outboundProperty = (Boolean)
                        context.get (MessageContext.MESSAGE_OUTBOUND_PROPERTY);

                if (outboundProperty.booleanValue())
                {
                    _logger.addRequestSOAPMessage(context.getMessage());
                }
                else
                {
                    _logger.addResponseSOAPMessage(context.getMessage());
                }
            }
            // Returning true lets handler processing continue for the message.
            return true;
        }
        public boolean handleFault(SOAPMessageContext messageContext)
        {
            // Faults are logged the same way as normal messages, split by direction.
            return handleMessage(messageContext);
        }
        public void close(MessageContext context)
        {
        }

        @Override
        public Set<QName> getHeaders() {
            // Returning null declares no header QNames for this handler to process.
            return null;
        }
    }	

}
