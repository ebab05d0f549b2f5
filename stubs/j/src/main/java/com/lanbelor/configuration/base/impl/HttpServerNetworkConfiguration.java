/*
 * Stand-in for the maker's directory-based configuration library (not available): a stored HTTP server
 * (object class HttpServerNetwork).
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.HttpServerNetwork;
import com.lanbelor.configuration.exception.ConfigurationException;

public class HttpServerNetworkConfiguration extends ConfigurationWrapper implements HttpServerNetwork {

    private static final String[] NETWORK = { "HTTP Server", "Network" };

    public HttpServerNetworkConfiguration(Configuration configuration) {
        super(configuration);
    }

    public String getHost() throws ConfigurationException {
        return getConfiguration().getStringValue(NETWORK, "Host");
    }

    public int getPort() throws ConfigurationException {
        return getConfiguration().getIntValue(NETWORK, "Port");
    }

    public int getSSLPort() throws ConfigurationException {
        return getConfiguration().getIntValue(NETWORK, "SSL Port");
    }

    public String createHttpUrl(String servletContext) throws ConfigurationException {
        return url("http", getPort(), servletContext);
    }

    public String createHttpsUrl(String servletContext) throws ConfigurationException {
        return url("https", getSSLPort(), servletContext);
    }

    private String url(String scheme, int port, String servletContext) throws ConfigurationException {
        String context = servletContext == null ? "" : servletContext;
        return scheme + "://" + getHost() + ":" + port + (context.startsWith("/") ? "" : "/") + context;
    }
}
