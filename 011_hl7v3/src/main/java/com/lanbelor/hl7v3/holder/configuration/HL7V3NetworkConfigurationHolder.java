/*
 * Network settings for a v3 device: a secure and an unsecure endpoint, on top of the inherited
 * secure switch and SSL configuration. Both endpoints are stored independently, and nothing here
 * picks one according to the switch.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.HL7V3NetworkConfiguration;

/**
 * Holder implementation of the HL7 V3 Network Configuration
 * 
 *
 */
public class HL7V3NetworkConfigurationHolder extends HL7NetworkConfigurationHolder implements HL7V3NetworkConfiguration {

	// Fields
	private String secureEndpoint;
	private String unsecureEndpoint;
	
	// Access
	public String getUnsecureEndpoint()
	{
		return unsecureEndpoint;
	}
	
	public String getSecureEndpoint()
	{
		return secureEndpoint;
	}
	
	// Setters
	public void setSecureEndpoint(String secureEndpoint) {
		this.secureEndpoint = secureEndpoint;
	}

	public void setUnsecureEndpoint(String unsecureEndpoint) {
		this.unsecureEndpoint = unsecureEndpoint;
	}
}
