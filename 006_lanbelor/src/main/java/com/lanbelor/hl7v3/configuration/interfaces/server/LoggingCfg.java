package com.lanbelor.hl7v3.configuration.interfaces.server;

import com.lanbelor.hl7v3.interfaces.configuration.ContentType;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;

import java.util.Set;

/**
 * configuration of logging parameters
 * 
 * 
 */
public interface LoggingCfg {
	
	/**
	 * determines if an audit trail shall be written
	 * 
	 * @return true if it shall be written otherwise false
	 */
	public boolean isAuditLog();
	
	/**
	 * Get all content types to exclude in the audit log
	 * 
	 * @return content types to exclude
	 */
	public Set<ContentType> getExcludedContent();
	
	/**
	 * Provides the audit source id which will be written to the audit trail.
	 * 
	 * @return audit source id
	 */
	public String getAuditSourceID();
	
	/**
	 * Provides the audit source enterprise site id which will be written to the audit trail.
	 * 
	 * @return site id
	 */
	public String getAuditSourceEnterpriseSiteID();
	
	/**
	 * Determines which HL 7 Version shall be used for auditing (V25 or V3)
	 * 
	 * @return HL7 v2 or v3
	 */
	public HL7Version getAuditHL7Version();
}
