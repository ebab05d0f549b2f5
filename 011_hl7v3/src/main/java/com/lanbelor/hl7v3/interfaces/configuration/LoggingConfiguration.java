package com.lanbelor.hl7v3.interfaces.configuration;

import java.util.Set;
import java.util.logging.Level;

public interface LoggingConfiguration {

	/**
	 * Uses java.util.logging levels, the same type Logger.shouldLog takes.
	 */
	public Level getLogLevel();
	
	public boolean isAuditLog();
	
	public String getAuditSourceID();

	public String getAuditSourceEnterpriseSiteID();

	public HL7Version getAuditHL7Version();

	/**
	 * The kinds of content left out of the transaction log.
	 */
	public Set<ContentType> getExcludedContent();

}
