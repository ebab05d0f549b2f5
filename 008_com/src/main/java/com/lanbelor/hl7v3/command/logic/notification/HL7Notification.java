/*
 * Sends one HL7 notification to a configured consumer device and picks the wire format from the
 * device configuration's HL7 version. For v2 it maps the v3 message to an HL7 v2 message and sends
 * that. For v3 it makes a SOAP call through a PIX consumer client. For FHIR it sends a DSTU3
 * Patient update or delete. Each instance holds the v3 message, the device configuration, the
 * notification type, an optional audit command and optional SAML assertions, and run wraps send
 * with a logger that is written whether or not sending succeeds. The static sendNotifications
 * sends notifications that must abort the transaction on failure in the calling thread and hands
 * the rest to a thread executor.
 */
package com.lanbelor.hl7v3.command.logic.notification;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.rest.api.MethodOutcome;
import ca.uhn.fhir.rest.client.api.IGenericClient;
import ca.uhn.fhir.rest.client.api.ServerValidationModeEnum;

import com.lanbelor.fhir.mapping.dstu3.PatientMapper;
import com.lanbelor.hl7v3.clients.PixV3Consumer;
import com.lanbelor.hl7v3.clients.PixV3NotificationConsumer;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.logic.HL7Utils;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.extractor.FeedAcknowledgementExtractor;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.NotificationDeviceConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7FhirMapperConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7v2MapperConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.logging.LoggerFactory;
import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.v3v2.GenericMapper;
import com.lanbelor.hl7v3.mapping.v3v2.pix.UpdateNotificationMapper;
import com.lanbelor.hl7v3.mapping.v3v2.xpid.XPIDNotificationMapper;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.apache.xerces.util.URI;
import org.hl7.fhir.dstu3.model.OperationOutcome;
import org.w3c.dom.Element;

public class HL7Notification implements Runnable {
	
	/**
	 * Resolved once when the class loads and used as the source host in every notification logger;
	 * if the lookup fails, class initialization fails with a RuntimeException.
	 */
	private static String HOST_ADDRESS = null;
	static {
		try {
			HOST_ADDRESS = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Acknowledgement type codes in a v3 response that sendv3 treats as a failed delivery.
	 */
	protected static List<String> ERROR_CODES = Arrays.asList("AE", "AR", "CE", "CR");
	
	/**
	 * Target label used only in failure messages: "authority/organization authority" names for v2,
	 * "deviceID/organization" for v3, the endpoint for FHIR, and null for any other version.
	 */
	private String consumerIdentifier;
	protected NotificationType notificationType;
	protected AuditCommand auditCommand;
	private LoggerFactory loggerFactory;
	private NotificationDeviceConfiguration configuration;
	private Message msg;
	private List<Element> samlAssertions;
	
	public HL7Notification(LoggerFactory loggerFactory,
			               Message msg, 
			               NotificationDeviceConfiguration configuration, 
			               NotificationType notificationType, 
			               AuditCommand auditCommand,
						   List<Element> samlAssertions) {
		
		this.msg = msg;
		this.configuration = configuration;
		this.loggerFactory = loggerFactory;
		this.notificationType = notificationType;
		this.auditCommand = auditCommand;
		this.samlAssertions = samlAssertions;
		
		if (HL7Version.HL7V2.equals(configuration.getHL7Version())) {
			this.consumerIdentifier = configuration.getDeviceAssigningAuthorityName() + "/" + configuration.getDeviceOrganizationAssigningAuthorityName();
		} else if (HL7Version.HL7V3.equals(configuration.getHL7Version())) {
			this.consumerIdentifier = configuration.getDeviceID() + "/" + configuration.getDeviceOrganization();
		} else if (HL7Version.FHIR.equals(configuration.getHL7Version())) {
			this.consumerIdentifier = configuration.getNetworkConfiguration().getEndpoint();
		}
	}
	
	@Override
	public void run() {
		try {
			// For v2 a "tcp:" scheme is put in front of the endpoint before parsing, so the URI
			// parser can find a host; only that host is passed to the logger.
			String rspHost = new URI((HL7Version.HL7V2.equals(this.configuration.getHL7Version()) ? "tcp:" : "")
									 + this.configuration.getNetworkConfiguration().getEndpoint()).getHost();

			// The logger is tagged with the notification type name, this host's address and the
			// remote host.
			Logger log_message = this.loggerFactory.createLogger(this.notificationType.name(), HOST_ADDRESS, rspHost);
			
			try {
				// An HL7v3ApplicationException from send stops here because run has no caller to
				// report to; the finally block still writes the log.
				send(log_message);
			} catch (HL7v3ApplicationException e) {
				
			} finally {
				log_message.log();
			}
			
		} catch (URI.MalformedURIException e) {
			// A malformed endpoint ends the run with a RuntimeException before anything is sent or
			// logged.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Calls the one sender that matches the HL7 version, or none if no branch matches, then audits
	 * the elapsed milliseconds. Any exception, including one thrown by the audit, becomes an
	 * HL7v3ApplicationException with code "207" when the device is set to abort the transaction;
	 * otherwise it is only logged as a warning. The timing line is added in every case.
	 */
	public void send(Logger log_message) throws HL7v3ApplicationException {
		long start = System.currentTimeMillis();
		try {
			if (HL7Version.HL7V2.equals(this.configuration.getHL7Version()))
				sendv2(log_message);
			
			if (HL7Version.HL7V3.equals(this.configuration.getHL7Version()))
				sendv3(log_message);
			
			if (HL7Version.FHIR.equals(this.configuration.getHL7Version()))
				sendFHIR(log_message);
			
			// The audit is reached only when the send finished without an exception, so failed
			// notifications are never audited.
			if (this.auditCommand != null)
				this.auditCommand.audit(System.currentTimeMillis() - start);
			
		} catch (Exception e) {
			if (this.configuration.isAbortTransactionIfNotificationFailsEnabled()) {
				throw new HL7v3ApplicationException("An Exception occured when sending a HL7 Notification to " + this.consumerIdentifier, "207", e);
			} else {
				log_message.addError(CommandUtils.currentTime() + ":[WARN]HL7Notification.sendNotification: An Exception occured when sending a HL7 notification to " + this.consumerIdentifier, e);
			}				
		} finally {
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]HL7Notification.sendNotification: Sending Notification took " + (System.currentTimeMillis() - start) + " ms");
		}
	}
	
	/**
	 * A notification counts as asynchronous exactly when its failure must not abort the
	 * transaction, and sendNotifications uses this to choose the thread.
	 */
	public boolean isAsynchronous() {
		return !this.configuration.isAbortTransactionIfNotificationFailsEnabled();
	}

	public NotificationType getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(NotificationType notificationType) {
		this.notificationType = notificationType;
	}
	
	public static void sendNotifications(List<HL7Notification> notifications, Logger log_message) throws HL7v3ApplicationException {
		// A null or empty list does nothing.
		if (notifications != null && notifications.size() > 0) {
			
			// Null entries are dropped from both lists.
			List<HL7Notification> synchronousNotifications = notifications.stream().filter(x -> x != null && !x.isAsynchronous()).collect(Collectors.toList());
			List<Runnable> asynchronousNotifications = notifications.stream().filter(x -> x != null && x.isAsynchronous()).collect(Collectors.toList());
			
			// Synchronous notifications go out one by one in list order. If one throws, the loop
			// stops and the executor below is never reached, so the asynchronous notifications are
			// not sent either.
			for (HL7Notification notification : synchronousNotifications) {			
				notification.send(log_message);
			}
			
			if (asynchronousNotifications.size() > 0) {
				// Asynchronous notifications run through run, so each one writes its own logger
				// and keeps its failures to itself.
				ThreadExecutor.getInstance().execute(asynchronousNotifications);
			}
			
		}
	}
	
	/**
	 * Update and XPID types use dedicated mappers, and any other type lets GenericMapper choose
	 * one from the message. If mapping returns null, nothing is sent and no error is raised.
	 */
	private void sendv2(Logger log_message) throws Exception {
		AbstractV3V2Mapper mapper = null;
		
		if (NotificationType.PATIENT_UPDATE_NOTIFICATION.equals(this.notificationType)) {
			
			mapper = new UpdateNotificationMapper();	
			
		} else if (NotificationType.XPID_NOTIFICATION.equals(this.notificationType)) {
			mapper = new XPIDNotificationMapper();
			
		} else {
			mapper = GenericMapper.getMapper(this.msg);
		}
		
		// The optional mapper configuration is cast to the v2 interface, so a device with the v2
		// version must carry a v2 mapper configuration.
		if (this.configuration.getMapperConfiguration() != null)
			mapper.setMapperConfiguration((HL7v2MapperConfiguration) this.configuration.getMapperConfiguration());
		
		ca.uhn.hl7v2.model.Message v2_notification = mapper.map_v3v2(this.msg);
		
		if (v2_notification != null) {
			HL7Utils.sendv2Message(v2_notification, 
								   this.configuration.getNetworkConfiguration(), 
								   this.notificationType.name(), 
								   log_message);
		}
	}

	private void sendv3(Logger log_message) throws Exception {
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]HL7V3Notification.sendNotification: Sending Notification, " + this.notificationType + ", with ID, " + this.msg.getId().getExtension() + "/" + this.msg.getId().getRoot() + 
				            ", To " + (this.configuration.getDeviceID() + "/" + this.configuration.getDeviceOrganization()) + " : " + this.configuration.getNetworkConfiguration().getEndpoint());
		
		MCCIIN000002UV01 response;
		// The update type accepts only a PRPAIN201302UV02 and uses the notification consumer. The
		// extended update and XPID types use the general PIX consumer.
		if (this.notificationType.equals(NotificationType.PATIENT_UPDATE_NOTIFICATION)) {
			if (this.msg instanceof PRPAIN201302UV02) {
				PixV3NotificationConsumer consumer = new PixV3NotificationConsumer();
				HL7Utils.setConnectionProperties(consumer, this.configuration);

				// Registers the logging handler so the request and response SOAP envelopes end up
				// in this notification's log.
				consumer.setSoapHandler((SOAPHandler<SOAPMessageContext>) new LoggingHandler(log_message));
				
				// Only the first SAML assertion is attached, and only when the device enables it
				// and the list is non-empty.
				if (this.configuration.isAttachSamlAssertionEnabled() && this.samlAssertions != null && this.samlAssertions.size() > 0) {
					log_message.addInfo(CommandUtils.currentTime() + ":[OK]HL7V3Notification.sendNotification: Adding SAML Assertion to the SOAP Message");
					consumer.setAssertion(new Element[] { this.samlAssertions.get(0) });
				}
				
				response = consumer.recordRevisedNotificationSend((PRPAIN201302UV02) this.msg);
			} else {
				throw new Exception("Message Type " + msg.getClass().getName() + " is NOT Supported.");
			}
			
		} else if (this.notificationType.equals(NotificationType.EXTENDED_PATIENT_UPDATE_NOTIFICATION) || this.notificationType.equals(NotificationType.XPID_NOTIFICATION)) {
			PixV3Consumer consumer = new PixV3Consumer();
			HL7Utils.setConnectionProperties(consumer, this.configuration);
			
			consumer.setSoapHandler((SOAPHandler<SOAPMessageContext>) new LoggingHandler(log_message));
			
			if (this.configuration.isAttachSamlAssertionEnabled() && this.samlAssertions != null && this.samlAssertions.size() > 0) {
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]HL7V3Notification.sendNotification: Adding SAML Assertion to the SOAP Message");
				consumer.setAssertion(new Element[] { this.samlAssertions.get(0) });
			}
			
			// The XPID type always goes to duplicatesResolvedSend. Otherwise the message class
			// picks the operation: 201304 means duplicates resolved, 201301 record added, 201302
			// revised and 201303 nullified.
			if (this.notificationType.equals(NotificationType.XPID_NOTIFICATION) || (this.msg instanceof PRPAIN201304UV02)) {
				
				response = consumer.duplicatesResolvedSend((PRPAIN201304UV02) this.msg);
				
			} else if (this.msg instanceof PRPAIN201301UV02) {
				
				response = consumer.recordAddedSend((PRPAIN201301UV02) this.msg);
				
			} else if (this.msg instanceof PRPAIN201302UV02) {
				
				response = consumer.recordRevisedSend((PRPAIN201302UV02) this.msg);
				
			} else if (this.msg instanceof PRPAIN201303UV02) {
				
				response = consumer.recordNullifiedSend((PRPAIN201303UV02) this.msg);
				
			} else {
				throw new Exception("Message Type " + this.msg.getClass().getName() + " is NOT Supported.");
			}
		} else {
			throw new Exception("Notification Type " + this.notificationType + " is NOT Supported.");
		}
		
		String ackCode = FeedAcknowledgementExtractor.extractAcknowledgementTypeCode(response);
		
		// For example, an acknowledgement code of "AE" or "CR" throws with the extracted error
		// details, and send then aborts or logs a warning depending on the device setting.
		if (response == null || ERROR_CODES.contains(ackCode))
			throw new Exception("An Application Error returned From Destination. " + FeedAcknowledgementExtractor.extractErrorDetails(response));
	}

	/**
	 * Extracts the patient from the v3 message, maps it to a DSTU3 Patient resource and calls the
	 * endpoint. The log line reuses the v3 device ID and organization as the target.
	 */
	private void sendFHIR(Logger log_message) throws Exception {

		log_message.addInfo(CommandUtils.currentTime() + ":[OK]HL7V3Notification.sendNotification: Sending Notification, " + this.notificationType + ", with ID, " + this.msg.getId().getExtension() + "/" + this.msg.getId().getRoot() + 
	            ", To " + (this.configuration.getDeviceID() + "/" + this.configuration.getDeviceOrganization()) + " : " + this.configuration.getNetworkConfiguration().getEndpoint());
		
		Patient patient = PatientExtractor.extractPatient(this.msg);
		
		if (patient == null)
			throw new Exception("Unable to extract Patient from HL7V3 Message!");
		else
			log_message.addInfo("Patient extracted from HL7V3 Message!");
	    
		FhirContext ctx = FhirContext.forDstu3();
		// With validation mode NEVER, the HAPI client does not fetch the server's capability
		// statement before its first request.
		ctx.getRestfulClientFactory().setServerValidationMode(ServerValidationModeEnum.NEVER);

		// This check runs after patient extraction, so a missing configuration is reported only
		// for messages that contain a patient.
		if (this.configuration.getMapperConfiguration() == null) {
			throw new Exception("A Configuration should be provided for V3 to FHIR Mapping");
		}
		
		// The mapper configuration must be the FHIR mapping type, because it is cast here.
		org.hl7.fhir.dstu3.model.Patient patientResource = PatientMapper.convertV3Patient(patient, (HL7FhirMapperConfiguration) this.configuration.getMapperConfiguration());
		
		log_message.addFHIRRequest(ctx.newJsonParser().encodeResourceToString(patientResource), "Patient Resource");
		
	    IGenericClient client = ctx.newRestfulGenericClient(this.configuration.getNetworkConfiguration().getEndpoint());
	    
	    MethodOutcome outcome = null;
	    
	    // The update type accepts only 201302 and sends an update. For the extended type, added
	    // and revised records both send an update and a nullified record sends a delete. A
	    // duplicates-resolved message sends nothing and leaves outcome null.
	    if (this.notificationType.equals(NotificationType.PATIENT_UPDATE_NOTIFICATION)) {
			if (this.msg instanceof PRPAIN201302UV02) {
				outcome =  client.update().resource(patientResource).prettyPrint().encodedJson().execute();
			} else {
				throw new Exception("Message Type " + msg.getClass().getName() + " is NOT Supported.");
			}
	    
	    } else if (this.notificationType.equals(NotificationType.EXTENDED_PATIENT_UPDATE_NOTIFICATION)) {
	    	if (this.msg instanceof PRPAIN201301UV02) {
	    		outcome = client.update().resource(patientResource).prettyPrint().encodedJson().execute();
	    		
	    	} else if (this.msg instanceof PRPAIN201302UV02) {
	    		outcome = client.update().resource(patientResource).prettyPrint().encodedJson().execute();
	    		
	    	} else if (this.msg instanceof PRPAIN201303UV02) {
	    		outcome = client.delete().resource(patientResource).prettyPrint().encodedJson().execute();
	    		
	    	} else if (this.msg instanceof PRPAIN201304UV02) {
	    		// Nothing is sent for this message type
	    		
	    	} else {
				throw new Exception("Message Type " + this.msg.getClass().getName() + " is NOT Supported.");
	    	}
	    } else {
			throw new Exception("Notification Type " + this.notificationType + " is NOT Supported.");
		}
		
	    // A null outcome, including the 201304 case, is only logged and does not count as a
	    // failure.
	    if (outcome == null || outcome.getOperationOutcome() == null) {
	    	log_message.addInfo("No Response returned from Server!");
	    } else {
	    	log_message.addFHIRResponse(ctx.newJsonParser().encodeResourceToString(outcome.getOperationOutcome()), "Operation Outcome");
	    	
	    	// Any issue with ERROR or FATAL severity is thrown with its diagnostics, code
	    	// definition and first location, and send then aborts or logs it like any other
	    	// failure.
	    	if (((OperationOutcome) outcome.getOperationOutcome()).getIssue() != null) {
	    		Optional<OperationOutcome.OperationOutcomeIssueComponent> issue = 
	    				((OperationOutcome) outcome.getOperationOutcome()).getIssue().stream().filter(x -> OperationOutcome.IssueSeverity.ERROR.equals(x.getSeverity()) || OperationOutcome.IssueSeverity.FATAL.equals(x.getSeverity())).findAny();
	    		
	    		if (issue.isPresent()) {
	    			throw new HL7v3ApplicationException(issue.get().getDiagnostics(), 
	    					issue.get().getCode() != null ? issue.get().getCode().getDefinition() : null, 
	    					issue.get().getLocation() != null && issue.get().getLocation().size() > 0 ? issue.get().getLocation().get(0).asStringValue() : null);
	    		}
	    	}
	    }
	    
	}
	
/**
 * Inner handler that copies each SOAP message into the given logger according to its direction; a
 * null logger turns it into a pass-through.
 */
class LoggingHandler implements SOAPHandler <SOAPMessageContext> {
		
		private Logger _logger = null;
		
		LoggingHandler(	Logger logger )
		{
			_logger = logger;
		}

		@Override
		public boolean handleMessage(SOAPMessageContext context) {	
			if ( _logger != null )
			{				
				// The outbound flag is true for the request this client sends and false for the
				// reply it receives.
				Boolean outboundProperty = (Boolean) context.get (MessageContext.MESSAGE_OUTBOUND_PROPERTY);
				if ( outboundProperty )
					_logger.addSOAPMessageRequest(context.getMessage(), "NOTIFICATION REQUEST", true);
				else
					_logger.addSOAPMessageResponse(context.getMessage(), "NOTIFICATION RESPONSE");
			}
			// Returning true lets the handler chain and the call carry on.
			return true;
		}

		@Override
		public boolean handleFault(SOAPMessageContext context) {
			// Faults follow the same path, so a SOAP fault reply is logged as the notification
			// response.
			return handleMessage(context);
		}

		@Override
		public void close(MessageContext context) {
			
		}

		@Override
		public Set<QName> getHeaders() {
			return null;
		}
			
	}

}
