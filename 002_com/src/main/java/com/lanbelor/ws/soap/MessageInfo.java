package com.lanbelor.ws.soap;

/**
 * This Class represents Message Information required for creating the Audit 
 * 
 *
 */
public class MessageInfo {

	/**
	 * @param remoteIP
	 * @param remoteHost
	 * @param replyTo
	 * @param action
	 * @param to
	 * @param messageID
	 * @param assertionAuditUser the user named by the request's SAML assertion, or null
	 */
	public MessageInfo(String remoteIP, String remoteHost, String replyTo, String action, String to, String messageID, String assertionAuditUser) {
		// Values are stored exactly as given, nulls included. Nothing here validates them.
		super();
		this.remoteIP = remoteIP;
		this.remoteHost = remoteHost;
		this.replyTo = replyTo;
		this.action = action;
		this.to = to;
		this.messageID = messageID;
		this.assertionAuditUser = assertionAuditUser;
	}
	
	private String remoteIP;
	
	private String remoteHost;

	/**
	 * AuditMessageCreator uses replyTo as the source user ID and to as the destination user ID,
	 * but only when V2 ids are not used.
	 */
	private String replyTo;
	
	private String action;
	
	private String to;
	
	/**
	 * Stored by AuditMessageCreator as the SOAP message id, separate from the audit message id
	 * taken from the message body.
	 */
	private String messageID;

	private String assertionAuditUser;
	
	
	
	
	/**
	 * @return the remoteHost
	 */
	public String getRemoteHost() {
		return remoteHost;
	}

	/**
	 * @return the user named by the request's SAML assertion, or null
	 */
	public String getAssertionAuditUser() {
		return assertionAuditUser;
	}

	/**
	 * @return the messageID
	 */
	public String getMessageID() {
		return messageID;
	}


	/**
	 * The Sender Client IP
	 * @return
	 */
	public String getRemoteIP() {
		return remoteIP;
	}
	
	/**
	 * This field should contain the User ID of the sender of the message.
     * The user ID may have been authenticated, e.g., by the IP address,
     * given in the AuditMessage.NetworkAccessPointID, or may simply have
     * presented itself under that user ID. If alternate user IDs are used,
     * those alternatives should be captured using secondary text strings
     * representing the alternative user ID, if any. If the mechanism used
     * to obtain the user ID cannot be disclosed due to security policies
     * a mechanism should be devised to describe that mechanism and the
     * resulting user ID should be identified and matched to the true
     * user ID.
	 * 
	 * @return the replyTo
	 */
	public String getReplyTo() {
		return replyTo;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return the to
	 */
	public String getTo() {
		return to;
	}


	
}
