/*
 * Presents the PIX Consumer as a service that uses the PIX Manager configuration instead of
 * holding one, accepts only patient update messages, and has stop and reload methods that do
 * nothing.
 */
package com.lanbelor.hl7v3.server.singleton;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.servlet.HL7V3Service;

import java.util.Arrays;
import java.util.List;

/**
 * Singleton class for HL7v3 PIX Consumers, sharing the PIX Manager configuration
 */
public class PIXConsumerServerSingleton implements HL7V3Service<PIXManagerConfiguration> {

	private static PIXConsumerServerSingleton instance=null;
	
	@Override
	public String getDeviceName() {
		return "SpiritPIXConsumer";
	}

	@Override
	public String getActorName() {
		return "PixConsumerV3";
	}

	public static PIXConsumerServerSingleton getInstance() {
		if(instance == null) {
			instance = new PIXConsumerServerSingleton();
		}
		return instance;
		
	}

	@Override
	public PIXManagerConfiguration getConfiguration() throws Exception {
		// Reads through the PIX Manager singleton, so the values change only after that singleton
		// reloads.
		return PIXManagerServerSingleton.getInstance().getConfiguration();
	}
	
	@Override
	public void reloadConfiguration() throws Exception{
		// Nothing to refresh here; ReloadServiceGeneric reloads the PIX Manager first, so a
		// consumer restart sees the new values.
		return;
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
		return Arrays.asList(HL7V3Action.PATIENT_UPDATE);
	}

}
