/*
 * Declares read access to a PIX Manager's settings. Every getter can throw ConfigurationException,
 * so callers must handle a failed read even for simple flags. The settings cover the matching
 * thresholds, the identifier and demographic attributes, and a file filter given both as raw bytes
 * with an access type and as a file-system string. They also cover blocking, the phonetic
 * algorithm and an external engine JNDI name, plus supported domains, identity sources and a log
 * level converted to java.util.logging.Level. Regional identifier and dominant-based matching
 * switches complete the set.
 */
package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.IdentitySource;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;

import java.util.logging.Level;

/**
 * Configuration of a PIX Manager.
 *
 */
public interface PIXManagerConfiguration
{
    double getMatchingIdentityDeviationThreshold()
            throws ConfigurationException;

    double getMatchingUpperThreshold()
            throws ConfigurationException;

    double getMatchingLowerThreshold()
            throws ConfigurationException;

    MatchingAttribute[] getMatchingIdentifiers()
            throws ConfigurationException;

    DemographicAttribute[] getMatchingDemographics()
            throws ConfigurationException;

    byte[] getMatchingFileFilter()
            throws ConfigurationException;

    String getMatchingFileFilterAccessType()
            throws ConfigurationException;

    String getFileSystemMatchingFileFilter()
            throws ConfigurationException;

    String getBlocking()
            throws ConfigurationException;

    String getPhoneticAlgorithm()
            throws ConfigurationException;

    String getExternalEngineJNDI()
            throws ConfigurationException;

    boolean isSupportedDomainsEnabled()
            throws ConfigurationException;

    /**
     * Comes paired with isSupportedDomainsEnabled. The interface itself does not tie the two
     * together, so implementations decide what this returns when the flag is false.
     */
    String[] getSupportedDomains() throws ConfigurationException;
    
    IdentitySource[] getIdentitySources() throws ConfigurationException;

    Level getLogLevelAsJavaLevel() throws ConfigurationException;
    
    boolean isRegionalIdentifierEnabled() throws ConfigurationException;
    
    boolean isDominantBasedMatchingEnabled() throws ConfigurationException;
    
    String getRegionalIdentifierDomain() throws ConfigurationException;
}
