/*
 * Reads audit logging settings from attributes once at initialisation and serves them through
 * getters.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.configuration.interfaces.server.LoggingCfg;
import com.lanbelor.hl7v3.interfaces.configuration.ContentType;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;

import java.util.Set;
import java.util.stream.Collectors;

public class LoggingCfgImpl extends HL7ResourceImpl implements LoggingCfg {
	
	private static final long serialVersionUID = 1L;
	
	private boolean auditLog;

	private Set<ContentType> excludedContent;
	
	private String auditSourceID;
	
	private String auditSourceEnterpriseSiteID;
	
	private HL7Version auditHL7Version;

	@Override
	public void afterInitCS() throws CodeSystemException {
		auditLog = getAttrValBool("auditLog");
		// Without the attribute only SQL content is excluded; every listed name goes through
		// ContentType.valueOf, so an unknown name throws IllegalArgumentException and aborts
		// initialisation, while repeats collapse in the set.
		excludedContent = getAttrValStrgList("excludedContent", "SQL").stream()
				.map(ContentType::valueOf)
				.collect(Collectors.toSet());
		auditSourceID = getAttrVal("auditSourceID");
		auditSourceEnterpriseSiteID = getAttrVal("auditSourceEnterpriseSiteID");
		// A missing or unrecognised auditHL7Version falls back to HL7V3, because findElement turns
		// lookup exceptions into the default.
		auditHL7Version = findElement(HL7Version.class, getAttrVal("auditHL7Version"), HL7Version.HL7V3);
	}
	
	@Override
	public boolean isAuditLog() {
		return auditLog;
	}

	@Override
	public Set<ContentType> getExcludedContent() {
		return excludedContent;
	}

	@Override
	public String getAuditSourceID() {
		return auditSourceID;
	}

	@Override
	public String getAuditSourceEnterpriseSiteID() {
		return auditSourceEnterpriseSiteID;
	}

	@Override
	public HL7Version getAuditHL7Version() {
		return auditHL7Version;
	}

}
