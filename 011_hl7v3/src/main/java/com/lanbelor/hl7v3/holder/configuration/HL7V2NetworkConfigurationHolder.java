package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.HL7V2NetworkConfiguration;

/**
 * Holder implementation of an HL7 v2 (MLLP) network configuration; its endpoint is "host:port".
 */
public class HL7V2NetworkConfigurationHolder extends HL7NetworkConfigurationHolder implements HL7V2NetworkConfiguration {

	private String host;
	private int port;

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getEndpoint() {
		return host + ":" + port;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

}
