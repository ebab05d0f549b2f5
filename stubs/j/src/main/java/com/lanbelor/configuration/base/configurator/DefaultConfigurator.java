/*
 * Stand-in for the maker's directory-based configuration library (not available): sets up the
 * default object of a configuration before it is stored as a new instance.
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;

public interface DefaultConfigurator {

    Configuration configure(Configuration default_object) throws ConfigurationException;
}
