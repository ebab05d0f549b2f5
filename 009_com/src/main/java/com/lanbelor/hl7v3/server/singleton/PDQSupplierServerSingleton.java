/*
 * Holds one shared PDQ Supplier service that loads its configuration from the global servers
 * configuration on first use and caches it, and answers the three PDQ query actions. Callers go
 * through getInstance and then getConfiguration; the reload servlet calls reloadConfiguration to
 * replace the cached value before restarting the service.
 */
package com.lanbelor.hl7v3.server.singleton;

import com.lanbelor.hl7v3.configuration.HL7V3Configuration;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.servlet.HL7V3Service;

import java.util.Arrays;
import java.util.List;

/**
 * Singleton class holding the configuration for PDQ Supplier
 */
public class PDQSupplierServerSingleton implements HL7V3Service<PDQSupplierConfiguration> {

	private static PDQSupplierServerSingleton instance=null;
	/**
	 * Null until the first getConfiguration or reloadConfiguration call; if the global
	 * configuration returns null it stays null, so the next getConfiguration tries the load again.
	 */
	private PDQSupplierConfiguration config=null;
	
	@Override
	public String getDeviceName() {
		return "SpiritPDQSupplier";
	}

	@Override
	public String getActorName() {
		return "PdqV3";
	}

	public static PDQSupplierServerSingleton getInstance() {
		if(instance == null) {
			instance = new PDQSupplierServerSingleton();
		}
		return instance;
	}

	@Override
	public PDQSupplierConfiguration getConfiguration() throws Exception {
		if(config == null) {
			reloadConfiguration();
		}
		return config;
	}
	
	@Override
	public void reloadConfiguration() throws Exception{
		this.config=HL7V3Configuration.getInstance().getServersConfiguration().getPdqSupplierConfiguration();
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
		return Arrays.asList(HL7V3Action.PDQ_QUERY,HL7V3Action.PDQ_QUERY_Continue,HL7V3Action.PDQ_QUERY_Cancel);
	}
	
}
