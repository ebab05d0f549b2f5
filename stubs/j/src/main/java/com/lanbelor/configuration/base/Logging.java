/*
 * Stand-in for the maker's directory-based configuration library (not available): a device's log level and
 * audit settings.
 */
package com.lanbelor.configuration.base;

import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.logging.Level;

public interface Logging {

    String getLogLevel() throws ConfigurationException;

    Level getLogLevelAsJavaLevel() throws ConfigurationException;

    boolean isAuditLog() throws ConfigurationException;

    String getAuditSourceID() throws ConfigurationException;

    String getAuditSourceEnterpriseSiteID() throws ConfigurationException;

    String getAuditHL7Version() throws ConfigurationException;

    /** The DNs of the audit repositories the audit records go to. */
    String[] getAuditRepositoryReferences() throws ConfigurationException;
}
