package com.lanbelor.hl7v3.interfaces.configuration.holder;

/**
 * Holder implementation of the SSL configuration (cipher suites as a list).
 */
public class SSLConfigurationHolder extends com.lanbelor.hl7v3.holder.configuration.SSLConfigurationHolder {
}
