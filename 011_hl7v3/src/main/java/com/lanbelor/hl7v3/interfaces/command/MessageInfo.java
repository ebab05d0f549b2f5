package com.lanbelor.hl7v3.interfaces.command;

/**
 * Transport details of one incoming message. The fields are set only in the constructor and have
 * no setters.
 */
public class MessageInfo {

	private String remoteIP;
	private String remoteHost;
	private String replyTo;
	private String action;
	private String to;
	private String messageID;
	
	/**
	 * All six parameters are Strings, so swapping two of them goes unnoticed by the compiler.
	 * Nulls are stored unchanged.
	 */
	public MessageInfo(String remoteIP,String remoteHost, String replyTo, String action, String to, String messageID) {
		super();
		this.remoteIP = remoteIP;
		this.remoteHost = remoteHost;
		this.replyTo = replyTo;
		this.action = action;
		this.to = to;
		this.messageID = messageID;
	}
	
	public String getRemoteHost() {
		return remoteHost;
	}

	public String getMessageID() {
		return messageID;
	}

	public String getRemoteIP() {
		return remoteIP;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public String getAction() {
		return action;
	}

	public String getTo() {
		return to;
	}
}
