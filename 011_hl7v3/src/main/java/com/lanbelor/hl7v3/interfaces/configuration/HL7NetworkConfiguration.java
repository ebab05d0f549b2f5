package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Where a device is reached: a URL, or "host:port" for HL7 v2.
 */
public interface HL7NetworkConfiguration {

	public String getEndpoint();

	public boolean isSecure();

	public SSLConfiguration getSSLConfiguration();

}
