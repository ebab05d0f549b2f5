/*
 * Stores an endpoint string, a secure flag and an SSL configuration reference as a mutable bean.
 * They start as null, false and null and are returned as stored.
 */
package com.lanbelor.hl7v3.interfaces.configuration.holder;

import com.lanbelor.hl7v3.interfaces.configuration.HL7NetworkConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.SSLConfiguration;

/**
 * Holder implementation of a network configuration.
 */
public class HL7NetworkConfigurationHolder implements HL7NetworkConfiguration {

	private String endpoint;
	private boolean isSecure;
	private SSLConfiguration sslConfiguration;

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public boolean isSecure() {
		return isSecure;
	}

	/**
	 * Named setIsSecure while the getter is isSecure, so JavaBeans tools see a write-only isSecure
	 * property and a read-only secure property.
	 */
	public void setIsSecure(boolean isSecure) {
		this.isSecure = isSecure;
	}

	public SSLConfiguration getSSLConfiguration() {
		return sslConfiguration;
	}

	public void setSSLConfiguration(SSLConfiguration sslConfiguration) {
		this.sslConfiguration = sslConfiguration;
	}

}
