/*
 * Keeps one shared PIX Manager service whose configuration is read from the global servers
 * configuration on first use and cached; the PIX Consumer and encounter consumer services return
 * this same cached object. It handles patient insert, update, delete, merge and PIX query actions,
 * its stop does nothing, and it always reports running.
 */
package com.lanbelor.hl7v3.server.singleton;

import com.lanbelor.hl7v3.configuration.HL7V3Configuration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.servlet.HL7V3Service;

import java.util.Arrays;
import java.util.List;

/**
 * Singleton class holding the configuration for HL7v3 PIX Manager
 */
public class PIXManagerServerSingleton implements HL7V3Service<PIXManagerConfiguration> {

	private static PIXManagerServerSingleton instance=null;
	/**
	 * Cached configuration shared with the consumer services; getConfiguration fills it on first
	 * use and reloadConfiguration reassigns it.
	 */
	private PIXManagerConfiguration config=null;
	
	@Override
	public String getDeviceName() {
		return "SpiritPIXManager";
	}

	@Override
	public String getActorName() {
		return "PixManagerV3";
	}

	public static PIXManagerServerSingleton getInstance() {
		if(instance==null) {
			instance = new PIXManagerServerSingleton();
		}
		return instance;
	}

	@Override
	public PIXManagerConfiguration getConfiguration() throws Exception{
		if(config==null) {
			reloadConfiguration();
		}
		return config;
	}
	
	@Override
	public void reloadConfiguration() throws Exception{
		this.config=HL7V3Configuration.getInstance().getServersConfiguration().getPixManagerConfiguration();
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
		return Arrays.asList(HL7V3Action.PATIENT_INSERT,HL7V3Action.PATIENT_UPDATE,HL7V3Action.PATIENT_DELETE,HL7V3Action.PATIENT_MERGE,HL7V3Action.PIX_QUERY);
	}

}
