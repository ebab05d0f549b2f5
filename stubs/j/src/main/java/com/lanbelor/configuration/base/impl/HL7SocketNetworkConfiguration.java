/*
 * Stand-in for the maker's directory-based configuration library (not available): a stored HL7 socket
 * (object class HL7SocketNetwork).
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.HL7SocketNetwork;
import com.lanbelor.configuration.exception.ConfigurationException;

public class HL7SocketNetworkConfiguration extends ConfigurationWrapper implements HL7SocketNetwork {

    private static final String[] NETWORK = { "HL7 Socket", "Network" };

    public HL7SocketNetworkConfiguration(Configuration configuration) {
        super(configuration);
    }

    public String getHost() throws ConfigurationException {
        return getConfiguration().getStringValue(NETWORK, "Host");
    }

    public int getPort() throws ConfigurationException {
        return getConfiguration().getIntValue(NETWORK, "Port");
    }

    public boolean isSecure() throws ConfigurationException {
        return getConfiguration().getBooleanValue(NETWORK, "Secure");
    }
}
