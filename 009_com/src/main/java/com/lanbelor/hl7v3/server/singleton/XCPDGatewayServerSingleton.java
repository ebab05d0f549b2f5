/*
 * Provides one shared XCPD Responding Gateway service that loads its configuration from the global
 * servers configuration on first use and caches it, and answers patient discovery and patient
 * location queries. The reload servlet calls reloadConfiguration and then reads the refreshed
 * value through getConfiguration.
 */
package com.lanbelor.hl7v3.server.singleton;

import com.lanbelor.hl7v3.configuration.HL7V3Configuration;
import com.lanbelor.hl7v3.interfaces.configuration.XCPDRespondingConfiguration;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.servlet.HL7V3Service;

import java.util.Arrays;
import java.util.List;

/**
 * Singleton class holding the configuration for XCPD Responding Gateway
 */
public class XCPDGatewayServerSingleton implements HL7V3Service<XCPDRespondingConfiguration> {

	private static XCPDGatewayServerSingleton instance=null;
	/**
	 * Null until first read; getConfiguration triggers a load while it is still null, so a null
	 * from the global configuration is retried on each call.
	 */
	private XCPDRespondingConfiguration config=null;
	
	@Override
	public String getDeviceName() {
		return "SpiritXCPDRespondingGateway";
	}

	@Override
	public String getActorName() {
		return "XcpdRspGw";
	}

	public static XCPDGatewayServerSingleton getInstance() {
		if(instance == null) {
			instance = new XCPDGatewayServerSingleton();
		}
		return instance;
	}

	@Override
	public XCPDRespondingConfiguration getConfiguration() throws Exception {
		if(config == null) {
			reloadConfiguration();
		}
		return config;
	}
	
	@Override
	public void reloadConfiguration() throws Exception {
		this.config=HL7V3Configuration.getInstance().getServersConfiguration().getXcpdRespondingConfiguration();
	}

	@Override
	public void stopService() throws Exception {
		return;
	}

	@Override
	public boolean isRunning() {
		return true;
	}

	@Override
	public List<HL7V3Action> getSupportedActions() {
		return Arrays.asList(HL7V3Action.XCPD_QUERY ,HL7V3Action.PatientLocationQuery  );
	}
	
}
