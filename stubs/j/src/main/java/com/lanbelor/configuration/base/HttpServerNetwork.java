/*
 * Stand-in for the maker's directory-based configuration library (not available): the HTTP server a device's
 * endpoints are served on.
 */
package com.lanbelor.configuration.base;

import com.lanbelor.configuration.exception.ConfigurationException;

public interface HttpServerNetwork {

    String getHost() throws ConfigurationException;

    int getPort() throws ConfigurationException;

    int getSSLPort() throws ConfigurationException;

    /** The http URL of a servlet context on this server. */
    String createHttpUrl(String servletContext) throws ConfigurationException;

    /** The https URL (SSL port) of a servlet context on this server. */
    String createHttpsUrl(String servletContext) throws ConfigurationException;

    String getDN();
}
