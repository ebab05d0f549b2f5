/*
 * Turns the audit records produced by an AuditMessageCreator into messages sent through the
 * AuditTrail singleton, and converts the command-layer MessageInfo into the SOAP-layer one. audit
 * reads the shared AuditRepositoryClientConfiguration once per call. Depending on its
 * throw-exception flag, it sends each record either with a handler that collects failures or
 * without one. Failures inside audit are logged as warnings rather than rethrown.
 */
package com.lanbelor.hl7v3.command.audit;

import com.lanbelor.audit.client.AuditTrail;
import com.lanbelor.audit.client.AuditTrailException;
import com.lanbelor.audit.client.conc.AuditExceptionHandler;
import com.lanbelor.audit.client.configuration.cs.AuditRepositoryClientConfiguration;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.hl7v3.audit.creator.AuditMessageCreator;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.ws.soap.MessageInfo;

import java.util.LinkedList;
import java.util.List;

public class AuditCommand {
	protected Logger logMessage = null;
	private AuditMessageCreator auditMessageCreator;

	public AuditCommand(Logger message, AuditMessageCreator creator) {
		this.logMessage = message;
		this.auditMessageCreator = creator;
	}

	public void audit(long millis) {
		try {
			if (auditMessageCreator != null) {
				// millis is handed straight to the creator; a null creator, or a null or empty
				// list, sends nothing and logs nothing.
				List<Audit> audits = auditMessageCreator.getAudits(millis);
				
				if (audits != null && audits.size() > 0) {
					logMessage.addInfo(CommandUtils.currentTime() + "[OK] Sending " + audits.size()
							+ " Audits:");
					long start = System.currentTimeMillis();

					AuditRepositoryClientConfiguration conf = AuditRepositoryClientConfiguration.getInstance();

					for (Audit audit : audits) {
						if (conf.isIsthrowexception()) {

							// A fresh list per record collects whatever the handler reports, so a
							// failure belongs to the record being sent.
							final LinkedList<Throwable> listExceptions = new LinkedList<Throwable>();
							
								AuditTrail.getInstance().send(audit.getXML().getOwnerDocument(), conf, new AuditExceptionHandler() {
									
									public void setException(Exception e) throws AuditTrailException {
										e.printStackTrace();
									}
									
									public void handleException(Throwable e) {
										listExceptions.add(e);
									}
								});
								
								// If the handler has recorded anything by the time send returns,
								// the last throwable is wrapped and thrown. This stops the loop,
								// leaves later records unsent, skips the timing log and ends in
								// the warning below.
								if(!listExceptions.isEmpty())
									throw new Exception(listExceptions.getLast());
						}
						else {
							
								AuditTrail.getInstance().send(audit.getXML().getOwnerDocument(), conf);
						}
					}
					logMessage.addInfo(CommandUtils.currentTime()
							+ "[OK] Sending Audits took " + (System.currentTimeMillis() - start)
							+ " ms");
				}
			}
		} catch (Exception e) {
			logMessage.addWarn(CommandUtils.currentTime()
					+ ":[WARN] An Error occured when sending Audits", e);

		}
	}

	/**
	 * Copies the seven fields one to one; a null input yields null.
	 */
	public static MessageInfo convert(com.lanbelor.hl7v3.interfaces.command.MessageInfo info) {
		MessageInfo ret = null;
		if (info != null) {
			ret = new MessageInfo(info.getRemoteIP(), info.getRemoteHost(), info.getReplyTo(), info.getAction(), info.getTo(),
					info.getMessageID(), info.getAssertionAuditUser());
		}
		return ret;
	}
}
