package com.lanbelor.hl7v3.interfaces.configuration.holder;

/**
 * Holder implementation of the logging configuration (with the excluded content).
 */
public class LoggingConfigurationHolder extends com.lanbelor.hl7v3.holder.configuration.LoggingConfigurationHolder {
}
