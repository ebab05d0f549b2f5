/*
 * Carries request details alongside each message passed to the handler interfaces. It has no
 * setters, so it keeps the values given at construction.
 */
package com.lanbelor.hl7v3.interfaces.command;

import java.util.List;

import org.w3c.dom.Element;

public class MessageInfo {

	private String remoteIP;
	private String remoteHost;
	private String replyTo;
	private String action;
	private String to;
	private String messageID;
	private String assertionAuditUser;
	/**
	 * The list is stored and returned as the same reference, so changes the caller makes after
	 * construction show through the getter.
	 */
	private List<Element> samlAssertions;
	
	/**
	 * Leaves assertionAuditUser and samlAssertions null, so their getters return null for objects
	 * built here.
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

	/**
	 * Also carries the user named in the SAML assertion for the audit, and the assertions
	 * themselves.
	 */
	public MessageInfo(String remoteIP, String remoteHost, String replyTo, String action, String to, String messageID,
			String assertionAuditUser, List<Element> samlAssertions) {
		// Chains to the six-argument constructor so the shared fields are set in one place.
		this(remoteIP, remoteHost, replyTo, action, to, messageID);
		this.assertionAuditUser = assertionAuditUser;
		this.samlAssertions = samlAssertions;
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

	public String getAssertionAuditUser() {
		return assertionAuditUser;
	}

	public List<Element> getSamlAssertions() {
		return samlAssertions;
	}
}
