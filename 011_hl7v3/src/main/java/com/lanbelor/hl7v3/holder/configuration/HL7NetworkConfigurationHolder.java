/*
 * Base for network settings, holding a secure switch and an SSL configuration to which subclasses
 * add endpoints. The two are set independently, and nothing here requires an SSL configuration
 * when the switch is on.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.SSLConfiguration;

/**
 * Holder implementation of the HL7 Network Configuration
 * 
 *
 */
public abstract class HL7NetworkConfigurationHolder {
	
	// Fields
	private boolean isSecure;
	private SSLConfiguration sslConfiguration;
	
	// Access
	public boolean isSecure()
	{
		return isSecure;
	}
	
	public SSLConfiguration getSSLConfiguration()
	{
		return sslConfiguration;
	}

	// Setters
	public void setIsSecure(boolean isSecure) {
		this.isSecure = isSecure;
	}

	public void setSSLConfiguration(SSLConfiguration sslConfiguration) {
		this.sslConfiguration = sslConfiguration;
	}

}
