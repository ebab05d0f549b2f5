/*
 * Stand-in for the maker's directory-based configuration library (not available): a TCP socket a device listens
 * or connects on.
 */
package com.lanbelor.configuration.base;

import com.lanbelor.configuration.exception.ConfigurationException;

public interface SocketNetwork {

    String getHost() throws ConfigurationException;

    int getPort() throws ConfigurationException;

    boolean isSecure() throws ConfigurationException;

    String getDN();
}
