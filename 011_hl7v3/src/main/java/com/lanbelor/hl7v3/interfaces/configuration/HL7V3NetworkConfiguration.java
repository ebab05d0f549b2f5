/*
 * Holds two endpoint strings, one secure and one unsecure, a secure flag and SSL settings.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public interface HL7V3NetworkConfiguration {


    public SSLConfiguration getSSLConfiguration();


	public String getUnsecureEndpoint();

	public String getSecureEndpoint();

	public boolean isSecure();
	
}
