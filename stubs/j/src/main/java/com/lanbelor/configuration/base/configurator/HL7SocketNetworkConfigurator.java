/*
 * Stand-in for the maker's directory-based configuration library (not available): the HL7 socket
 * configurations (object class HL7SocketNetwork).
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.impl.HL7SocketNetworkConfiguration;
import com.lanbelor.ldap.connection.module.LdapConnection;

public class HL7SocketNetworkConfigurator extends PlainConfigurator<HL7SocketNetworkConfiguration> {

    public static final String OBJECT = "HL7SocketNetwork";
    public static final String INSTANCE = "Spirit HL7 Socket";

    public HL7SocketNetworkConfigurator() {
        this(LdapConnection.getDefault());
    }

    public HL7SocketNetworkConfigurator(LdapConnection connection) {
        super(connection, OBJECT, INSTANCE);
    }

    @Override
    protected HL7SocketNetworkConfiguration wrap(Configuration configuration) {
        return new HL7SocketNetworkConfiguration(configuration);
    }

    @Override
    protected HL7SocketNetworkConfiguration[] array(int length) {
        return new HL7SocketNetworkConfiguration[length];
    }
}
