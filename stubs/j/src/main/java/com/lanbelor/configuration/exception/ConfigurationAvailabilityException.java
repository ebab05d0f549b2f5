/*
 * Stand-in for the maker's directory-based configuration library (not available): a configuration
 * object that is not available, neither stored nor creatable from a default.
 */
package com.lanbelor.configuration.exception;

public class ConfigurationAvailabilityException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationAvailabilityException(String message) {
        super(message);
    }
}
