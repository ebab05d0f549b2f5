/*
 * Logging and audit settings: a log level, an audit switch with source IDs and an HL7 version, and
 * a set of content types to exclude. Each getter returns its field as stored, except getLogLevel,
 * which falls back to a default.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.ContentType;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.LoggingConfiguration;

import java.util.Set;
import java.util.logging.Level;

/**
 * Holder implementation of the Logging Configuration
 * 
 *
 */
public class LoggingConfigurationHolder implements LoggingConfiguration {
	
	// Fields
	private Level logLevel;
	private boolean auditLogEnabled;
	private String auditSourceID;
	private String auditSourceEnterpriseSiteID;
	private HL7Version auditHL7Version;

	// Access
	public Level getLogLevel() {
		
		// An unset level reads as INFO, so callers never get null. For example, setLogLevel(null)
		// followed by getLogLevel() gives Level.INFO, while setLogLevel(Level.FINE) gives FINE.
		if (logLevel == null)
		{
			return Level.INFO;
		}
		
		return logLevel;
	}

	public boolean isAuditLog() {
		// The getter is named isAuditLog while the setter is setAuditLogEnabled; both use
		// auditLogEnabled, which is false by default.
		return auditLogEnabled;
	}
	
	/**
	 * Retrieves the Audit Source Device ID.
	 * 
	 * @return The audit source
	 */
	public String getAuditSourceID() 
	{
		return auditSourceID;
	}

	// Setters
	public void setLogLevel(Level logLevel) {
		this.logLevel = logLevel;
	}

	public void setAuditLogEnabled(boolean auditLogEnabled) {
		this.auditLogEnabled = auditLogEnabled;
	}

	public void setAuditSourceID(String auditSourceID) {
		this.auditSourceID = auditSourceID;
	}
	
	public String getAuditSourceEnterpriseSiteID()
	{
		return auditSourceEnterpriseSiteID;
	}
	
	public void setAuditSourceEnterpriseSiteID(String auditSourceEnterpriseSiteID) {
		this.auditSourceEnterpriseSiteID = auditSourceEnterpriseSiteID;
	}
	
	public HL7Version getAuditHL7Version()
	{
		return auditHL7Version;
	}

	public void setAuditHL7Version(HL7Version auditHL7Version) {
		this.auditHL7Version = auditHL7Version;
	}
	
	/**
	 * Null until set; the caller's set is kept by reference, so later changes to it show here.
	 */
	private Set<ContentType> excludedContent;

	public Set<ContentType> getExcludedContent() {
		return excludedContent;
	}

	public void setExcludedContent(Set<ContentType> excludedContent) {
		this.excludedContent = excludedContent;
	}

}
