/*
 * Stand-in for the maker's directory-based configuration library (not available): the base of the
 * configurators that read (and, when missing, create) the configuration objects of one object
 * class as typed views.
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class Configurator<T extends ConfigurationWrapper> {

    private DefaultConfigurator defaultConfigurator;

    /** The default instance. */
    public abstract T configure() throws NamingException, ConfigurationException, IOException, SAXException,
            ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException;

    /** The named instance, created when missing. */
    public abstract T configure(String instance_name) throws NamingException, ConfigurationException, IOException,
            SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException;

    /** The stored instances whose names match. */
    public abstract T[] configureInstances(String instance_name) throws NamingException, ConfigurationException,
            IOException, SAXException, ParserConfigurationException, ConcurrentModificationException,
            ConfigurationAvailabilityException;

    /** The stored instance of a DN. */
    public abstract T configureInstance(String DN) throws NamingException, ConfigurationException, IOException,
            SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException;

    /** Sets up a new instance instead of the configurator's own default; null when none is set. */
    public DefaultConfigurator getDefaultConfigurator() {
        return defaultConfigurator;
    }

    /** The read object inherits the sections and values of its object class's default that it lacks. */
    protected void setupInherit(T configuration) throws IOException, SAXException, ParserConfigurationException {
        Configuration data = configuration.getConfiguration();
        Configuration defaults = Configuration.getDefault(data.getObjectName());
        if (defaults != null) {
            data.inherit(defaults);
        }
    }

    public HttpServerNetworkConfigurator getHttpServerNetworkConfigurator() {
        return new HttpServerNetworkConfigurator(LdapConnection.getDefault());
    }

    public HL7SocketNetworkConfigurator getHL7SocketNetworkConfigurator() {
        return new HL7SocketNetworkConfigurator(LdapConnection.getDefault());
    }
}
