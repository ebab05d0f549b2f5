/*
 * Stand-in for the maker's directory-based configuration library (not available): the Logging section of a
 * configuration object.
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.Logging;
import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.logging.Level;

class LoggingSection implements Logging {

    static final String[] LOGGING = { "Logging" };
    private static final String[] LOG = { "Logging", "Log" };
    private static final String[] AUDIT = { "Logging", "Audit" };

    private final Configuration configuration;

    LoggingSection(Configuration configuration) {
        this.configuration = configuration;
    }

    public String getLogLevel() throws ConfigurationException {
        return configuration.getStringValue(LOG, "Log Level");
    }

    /** A java.util.logging level name or number; null when none is set. */
    public Level getLogLevelAsJavaLevel() throws ConfigurationException {
        String level = getLogLevel();
        try {
            return level == null || level.isEmpty() ? null : Level.parse(level);
        } catch (IllegalArgumentException e) {
            throw new ConfigurationException("Not a log level: " + level, e);
        }
    }

    public boolean isAuditLog() throws ConfigurationException {
        return configuration.getBooleanValue(AUDIT, "Audit Log");
    }

    public String getAuditSourceID() throws ConfigurationException {
        return configuration.getStringValue(AUDIT, "Audit Source ID");
    }

    public String getAuditSourceEnterpriseSiteID() throws ConfigurationException {
        return configuration.getStringValue(AUDIT, "Audit Source Enterprise Site ID");
    }

    public String getAuditHL7Version() throws ConfigurationException {
        return configuration.getStringValue(AUDIT, "Audit HL7 Version");
    }

    public String[] getAuditRepositoryReferences() throws ConfigurationException {
        return configuration.getStringMultiValue(AUDIT, "Audit Repository");
    }
}
