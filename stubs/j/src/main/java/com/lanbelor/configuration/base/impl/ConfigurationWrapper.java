/*
 * Stand-in for the maker's directory-based configuration library (not available): the base of the typed
 * views over a configuration object; it resolves the objects the configuration refers to by DN
 * (its HTTP server, its socket) and reads its SSL and Logging sections.
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.HttpServerNetwork;
import com.lanbelor.configuration.base.Logging;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.base.SocketNetwork;
import com.lanbelor.configuration.base.configurator.HL7SocketNetworkConfigurator;
import com.lanbelor.configuration.base.configurator.HttpServerNetworkConfigurator;
import com.lanbelor.configuration.exception.ConfigurationException;

public class ConfigurationWrapper {

    private final Configuration configuration;

    public ConfigurationWrapper(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public String getDN() {
        return configuration.getDN();
    }

    public SSL getSSL() throws ConfigurationException {
        return new SSLSection(configuration);
    }

    /** Null when the object has no Logging section. */
    public Logging getLogging() throws ConfigurationException {
        return configuration.hasSection(LoggingSection.LOGGING) ? new LoggingSection(configuration) : null;
    }

    /** The socket the "Network Connection/Connection" Socket value refers to; null if none. */
    public SocketNetwork getSocketNetwork() throws ConfigurationException {
        String dn = configuration.getStringValue(new String[] { "Network Connection", "Connection" }, "Socket");
        try {
            return dn == null || dn.isEmpty() ? null : new HL7SocketNetworkConfigurator(configuration.getConnection()).configureInstance(dn);
        } catch (ConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new ConfigurationException("Cannot read the socket " + dn, e);
        }
    }

    /** The HTTP server the "Network Connection/Endpoints" Server value refers to; null if none. */
    public HttpServerNetwork getHttpServerNetwork() throws ConfigurationException {
        String dn = configuration.getStringValue(new String[] { "Network Connection", "Endpoints" }, "Server");
        try {
            return dn == null || dn.isEmpty() ? null : new HttpServerNetworkConfigurator(configuration.getConnection()).configureInstance(dn);
        } catch (ConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new ConfigurationException("Cannot read the HTTP server " + dn, e);
        }
    }
}
