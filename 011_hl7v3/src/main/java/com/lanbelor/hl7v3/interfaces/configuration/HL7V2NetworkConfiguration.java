/*
 * Extends HL7NetworkConfiguration with host, port, a secure flag and the SSL settings.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public interface HL7V2NetworkConfiguration extends HL7NetworkConfiguration {

	public String getHost();
	public int getPort();
	public boolean isSecure();

	public SSLConfiguration getSSLConfiguration();

	
}
