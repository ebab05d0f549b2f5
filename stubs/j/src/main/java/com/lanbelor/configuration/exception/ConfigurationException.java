/*
 * Stand-in for the maker's directory-based configuration library (not available): the error of
 * every configuration read or write.
 */
package com.lanbelor.configuration.exception;

public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
