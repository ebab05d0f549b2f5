/*
 * Stand-in for the maker's directory-based configuration library (not available): names the
 * configuration object to read (object class, instance name, version of its default, how a new one
 * is set up) and, once read, holds it.
 */
package com.lanbelor.configuration;

import com.lanbelor.configuration.base.configurator.DefaultConfigurator;

public class ConfigurationData {

    private final String object;
    private final String instance;
    private final String version;
    private final DefaultConfigurator defaultConfigurator;
    private String spiritReloadImplementation;
    private Configuration spiritConfigurationData;

    public ConfigurationData(String object, String instance, String version, DefaultConfigurator defaultConfigurator) {
        this.object = object;
        this.instance = instance;
        this.version = version;
        this.defaultConfigurator = defaultConfigurator;
    }

    public String getObject() {
        return object;
    }

    public String getInstance() {
        return instance;
    }

    public String getVersion() {
        return version;
    }

    public DefaultConfigurator getDefaultConfigurator() {
        return defaultConfigurator;
    }

    /** The server path that reloads the device when its configuration changes; stored with a new object. */
    public void setSpiritReloadImplementation(String spiritReloadImplementation) {
        this.spiritReloadImplementation = spiritReloadImplementation;
    }

    public String getSpiritReloadImplementation() {
        return spiritReloadImplementation;
    }

    public Configuration getSpiritConfigurationData() {
        return spiritConfigurationData;
    }

    public void setSpiritConfigurationData(Configuration spiritConfigurationData) {
        this.spiritConfigurationData = spiritConfigurationData;
    }
}
