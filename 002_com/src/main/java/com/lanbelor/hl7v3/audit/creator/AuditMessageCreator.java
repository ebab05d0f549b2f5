/*
 * Base for audit builders. The constructor pulls the values audit events need from an HL7 v3
 * message body and from SOAP transport info, and subclasses turn them into Audit events in
 * getAudits. The local host name and address are resolved once when the class loads and stay null
 * if resolution fails.
 */
package com.lanbelor.hl7v3.audit.creator;

import com.lanbelor.ws.soap.MessageInfo;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public abstract class AuditMessageCreator {

	protected static String HOST_NAME, HOST_ADDRESS;

	static {

		HOST_NAME = null;

		HOST_ADDRESS = null;

		try {

			HOST_NAME = InetAddress.getLocalHost().getHostName();

			HOST_ADDRESS = InetAddress.getLocalHost().getHostAddress();

		} catch (UnknownHostException ex) {}
	}
	
	protected String auditSourceID;
	
	protected String dataEntererID, sourceUserId, destinationUserId,
			messageID, remoteHost, remoteIP, soapMessageId;

	protected boolean hl7v2idversion = false;

	protected IHEActor actor;
	
	/**
	 * hl7v2idversion decides where the sender and receiver ids come from. In v2 mode they come
	 * only from the body, converted by AuditUtils.convertToV2. In v3 mode they come only from
	 * info's replyTo and to. Either id stays null when its source is null.
	 */
	public AuditMessageCreator(String auditSourceID, boolean hl7v2idversion, IHEActor actor, MessageInfo info, 
			com.lanbelor.hl7v3.ws.interfaces.Message body) {
		if(auditSourceID!=null){
			this.auditSourceID = auditSourceID;
		}else{
			this.auditSourceID = "Generic Source";
		}
		this.hl7v2idversion = hl7v2idversion;
		this.actor = actor;

		if (body != null) {
			this.dataEntererID = MessageExtractor
					.extractDataEntererAssignedPersonID(body);

			if (hl7v2idversion) {
				sourceUserId = AuditUtils.convertToV2(MessageExtractor.extractSenderID(body));
				destinationUserId = AuditUtils.convertToV2(MessageExtractor.extractReceiverID(body));
			}

			if (body.getId() != null) {
				if (this.hl7v2idversion) {
					messageID = body.getId().getExtension();
				} else {
					// In v3 mode the id is written as an element, e.g. extension 123 and root
					// 1.2.3 give <id extension="123" root="1.2.3" />. When both are null,
					// messageID stays unset here.
					if ((body.getId().getExtension() != null)
							|| (body.getId().getRoot() != null)) {
						StringBuffer buffer = new StringBuffer();
						buffer.append("<id");
						if ((body.getId().getExtension() != null))
							buffer.append(" extension=\""
									+ body.getId().getExtension() + "\"");
						if (body.getId().getRoot() != null)
							buffer.append(" root=\""
									+ body.getId().getRoot() + "\"");
						buffer.append(" />");
						messageID = buffer.toString();
					}
				}
			}

			// When there is a body, messageID is never null, because a missing id becomes an empty
			// string. Without a body it stays null.
			if (messageID == null)
				messageID = "";
		}

		if (info != null) {
			if (!hl7v2idversion) {
				sourceUserId = info.getReplyTo();
				destinationUserId = info.getTo();
			}
			remoteHost = info.getRemoteHost();
			remoteIP = info.getRemoteIP();
			soapMessageId = info.getMessageID();
		}
	}

	public abstract List<Audit> getAudits(long millis) throws Exception;	

}
