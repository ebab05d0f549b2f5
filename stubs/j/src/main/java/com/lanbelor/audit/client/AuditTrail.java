package com.lanbelor.audit.client;

import com.lanbelor.audit.client.conc.AuditExceptionHandler;
import com.lanbelor.audit.client.configuration.ConfigurationInterface;
import com.lanbelor.audit.client.configuration.cs.AuditRepositoryClientConfiguration;
import com.lanbelor.audit.client.sender.SyslogSender;
import com.lanbelor.audit.client.sender.TCPTransport;
import com.lanbelor.audit.client.sender.UDPTransport;

import org.w3c.dom.Document;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.client.AuditTrail): sends one audit
 * message as syslog to the audit repository of the given configuration, or of the
 * {@link AuditRepositoryClientConfiguration} when none is given. Sending happens on the caller's
 * thread; a failure goes to the handler.
 */
public final class AuditTrail {

	private static final AuditTrail INSTANCE = new AuditTrail();

	private AuditTrail() {
	}

	public static AuditTrail getInstance() {
		return INSTANCE;
	}

	public void send(Document auditMessage, ConfigurationInterface configuration, AuditExceptionHandler handler) {
		try {
			ConfigurationInterface conf = configuration != null ? configuration : AuditRepositoryClientConfiguration.getInstance();
			SyslogSender sender = new SyslogSender(conf.isUdp() ? new UDPTransport() : new TCPTransport(), conf);
			sender.appendMessage(auditMessage.getDocumentElement());
			sender.send();
		} catch (Exception e) {
			handler.handleException(e);
		}
	}

	/**
	 * As {@link #send(Document, ConfigurationInterface, AuditExceptionHandler)}; a failure is
	 * printed to the standard error.
	 */
	public void send(Document auditMessage, ConfigurationInterface configuration) {
		send(auditMessage, configuration, new AuditExceptionHandler() {
			public void setException(Exception e) {
				e.printStackTrace();
			}

			public void handleException(Throwable e) {
				e.printStackTrace();
			}
		});
	}
}
