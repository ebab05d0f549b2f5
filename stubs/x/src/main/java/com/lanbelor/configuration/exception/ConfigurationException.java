// Stand-in for the maker's com.lanbelor.configuration.exception.ConfigurationException.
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
