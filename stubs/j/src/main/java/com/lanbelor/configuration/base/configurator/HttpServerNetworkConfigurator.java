/*
 * Stand-in for the maker's directory-based configuration library (not available): the HTTP server
 * configurations (object class HttpServerNetwork).
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.impl.HttpServerNetworkConfiguration;
import com.lanbelor.ldap.connection.module.LdapConnection;

public class HttpServerNetworkConfigurator extends PlainConfigurator<HttpServerNetworkConfiguration> {

    public static final String OBJECT = "HttpServerNetwork";
    public static final String INSTANCE = "Spirit HTTP Server";

    public HttpServerNetworkConfigurator() {
        this(LdapConnection.getDefault());
    }

    public HttpServerNetworkConfigurator(LdapConnection connection) {
        super(connection, OBJECT, INSTANCE);
    }

    @Override
    protected HttpServerNetworkConfiguration wrap(Configuration configuration) {
        return new HttpServerNetworkConfiguration(configuration);
    }

    @Override
    protected HttpServerNetworkConfiguration[] array(int length) {
        return new HttpServerNetworkConfiguration[length];
    }
}
