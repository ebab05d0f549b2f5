/*
 * Stand-in for the maker's directory-based configuration library (not available): a configurator
 * of an object class whose new instances need no set-up beyond the default configurator.
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.List;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class PlainConfigurator<T extends ConfigurationWrapper> extends Configurator<T> {

    private final ConfigurationManager2 manager;
    private final String object;
    private final String instance;

    protected PlainConfigurator(LdapConnection connection, String object, String instance) {
        this.manager = new ConfigurationManager2(connection);
        this.object = object;
        this.instance = instance;
    }

    protected abstract T wrap(Configuration configuration);

    protected abstract T[] array(int length);

    @Override
    public T configure() throws NamingException, ConfigurationException, IOException, SAXException,
            ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        return configure(instance);
    }

    @Override
    public T configure(String instance_name) throws NamingException, ConfigurationException, IOException, SAXException,
            ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        return inherit(manager.getSingleInstanceConfig(new ConfigurationData(object, instance_name, "1", getDefaultConfigurator())));
    }

    @Override
    public T[] configureInstances(String instance_name) throws NamingException, ConfigurationException, IOException,
            SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        List<ConfigurationData> instances = manager.getServerConfiguration(new ConfigurationData(object, instance_name, "1", getDefaultConfigurator()), true);
        T[] ret = array(instances.size());
        for (int i = 0; i < ret.length; i++) {
            ret[i] = inherit(instances.get(i));
        }
        return ret;
    }

    @Override
    public T configureInstance(String DN) throws NamingException, ConfigurationException, IOException, SAXException,
            ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
        return inherit(manager.getConfiguration(DN, object));
    }

    private T inherit(ConfigurationData data) throws IOException, SAXException, ParserConfigurationException {
        T ret = wrap(data.getSpiritConfigurationData());
        setupInherit(ret);
        return ret;
    }
}
