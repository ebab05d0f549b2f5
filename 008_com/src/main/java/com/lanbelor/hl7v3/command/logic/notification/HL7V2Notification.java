/*
 * Sends a prepared HL7 v2 message to the device described by an HL7V2DeviceConfiguration and
 * checks the reply. The superclass receives an "application/facility" label for the device;
 * internalSend logs the outgoing message with its control ID and destination, exchanges it over a
 * connection that is closed afterwards, logs the response, and then throws if there was no
 * response or its acknowledgment code is in the inherited ERROR_CODES.
 */
package com.lanbelor.hl7v3.command.logic.notification;

import ca.uhn.hl7v2.app.Connection;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.logic.HL7Utils;
import com.lanbelor.hl7v3.interfaces.configuration.HL7V2DeviceConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.logging.LoggerFactory;
import com.lanbelor.hl7v3.util.CommandUtils;

public class HL7V2Notification extends HL7Notification
{
	private HL7V2DeviceConfiguration configuration;
	private Message msg;
	
	public HL7V2Notification(LoggerFactory loggerFactory, Message msg, HL7V2DeviceConfiguration configuration, NotificationType notificationType, boolean asynchronous) {
		// Delegates with a null AuditCommand.
		this(loggerFactory, msg,  configuration,  notificationType,  asynchronous, null);
	}
	
	public HL7V2Notification(LoggerFactory loggerFactory,Message msg, HL7V2DeviceConfiguration configuration, NotificationType notificationType, boolean asynchronous,AuditCommand auditCommand)
	{
		// The destination label joins application and facility with a slash, for example
		// "LAB/MAIN", and configuration must be non-null here because it is read before the fields
		// are set.
		super(loggerFactory,notificationType,asynchronous,configuration.getDeviceApplication() + "/" + configuration.getDeviceFacility(), auditCommand);
		this.msg = msg;
		this.configuration = configuration;
	}
	
	@Override
	protected void internalSend(Logger log_message) throws Exception {
		// Terser reads MSH-10 (message control ID), MSH-5 (receiving application) and MSH-6
		// (receiving facility), taking the first component and subcomponent of the first
		// repetition.
		log_message.addInfo(new StringBuilder().append(CommandUtils.currentTime())
				.append(":[OK]HL7V2Notification.sendNotification: Sending Notification, ")
				.append(this.notificationType)
				.append(", ")
				.append("with ID, ")
				.append(Terser.get((Segment) msg.get("MSH"),10,0,1,1))
				.append(", To ")
				.append(Terser.get((Segment) msg.get("MSH"),5,0,1,1))
				.append("/")
				.append(Terser.get((Segment) msg.get("MSH"),6,0,1,1))
				.append(" : ")
				.append(configuration.getNetworkConfiguration().getHost())
				.append("/")
				.append(configuration.getNetworkConfiguration().getPort()).toString());
		
		log_message.addInfo(CommandUtils.currentTime() +":[OK]HL7V2Notification.sendNotification: Notification message (sending):\n");
		
		log_message.addHL7v2MessageRequest(this.msg, notificationType.name()  + " Request");
		
		Connection conn = HL7Utils.getConnection(configuration.getNetworkConfiguration());
		Message response = null; 
		try{
			// The finally block closes the connection whether the exchange succeeds or throws.
			response = conn.getInitiator().sendAndReceive(this.msg);
		}finally{
			if(conn!=null)
				conn.close();
		}
		log_message.addInfo(CommandUtils.currentTime() +":[OK]HL7V2Notification.sendNotification: Notification message (response):\n");
		log_message.addHL7v2MessageResponse(response, notificationType.name()  + " Response");
		
		log_message.addInfo(CommandUtils.currentTime() +":[OK]HL7V2Notification.sendNotification: Sent HL7V2 Notification to:"+configuration.getNetworkConfiguration().getHost()+":"+configuration.getNetworkConfiguration().getPort());
		
		// The check comes after logging, so a failed reply is still recorded before the exception
		// is thrown.
		String ackCode = HL7Utils.extractAcknowledgmentCode(response);
		if(response == null || ERROR_CODES.contains(ackCode)){
			throw new Exception("An Application Error returned From Destination." + HL7Utils.extractErrorDetails(response));
		}
		
	}
}
