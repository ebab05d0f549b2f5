/*
 * Exposes the encounter event consumer as a service with no configuration of its own:
 * getConfiguration returns the PIX Manager service's configuration, so only a PIX Manager reload
 * changes what is returned here. Stopping and reloading do nothing, and the service always reports
 * itself running. The action list groups the ambulatory, inpatient, emergency, patient location
 * and waiting list events it accepts.
 */
package com.lanbelor.hl7v3.server.singleton;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.servlet.HL7V3Service;

import java.util.Arrays;
import java.util.List;

/**
 * Encounter event Consumers Singleton
 */
public class PEConsumerServerSingleton implements HL7V3Service<PIXManagerConfiguration> {

	private static PEConsumerServerSingleton instance=null;
	
	@Override
	public String getDeviceName() {
		return "SpiritPEConsumer";
	}

	@Override
	public String getActorName() {
		return "PeConsumerV3";
	}

	public static PEConsumerServerSingleton getInstance() {
		if(instance == null) {
			instance = new PEConsumerServerSingleton();
		}
		return instance;
	}

	/**
	 * Delegates to the PIX Manager singleton, which loads its configuration on first use; any
	 * exception from that load passes through to the caller.
	 */
	@Override
	public PIXManagerConfiguration getConfiguration() throws Exception {
		return PIXManagerServerSingleton.getInstance().getConfiguration();
	}
	
	/**
	 * Does nothing; new values reach this service only after the PIX Manager service reloads,
	 * since getConfiguration reads through it.
	 */
	@Override
	public void reloadConfiguration() throws Exception{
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
		return Arrays.asList(
				HL7V3Action.AMBULATORY_ENCOUNTER_STARTED, HL7V3Action.AMBULATORY_ENCOUNTER_REVISED, HL7V3Action.AMBULATORY_ENCOUNTER_COMPLETED, HL7V3Action.AMBULATORY_ENCOUNTER_ABORTED, HL7V3Action.AMBULATORY_ENCOUNTER_NULLIFIED, //Ambulatory
				HL7V3Action.INPATIENT_ENCOUNTER_STARTED, HL7V3Action.INPATIENT_ENCOUNTER_REVISED, HL7V3Action.INPATIENT_ENCOUNTER_COMPLETED, HL7V3Action.INPATIENT_ENCOUNTER_ABORTED, HL7V3Action.INPATIENT_ENCOUNTER_NULLIFIED,HL7V3Action.INPATIENT_ENCOUNTER_DISCHARGE_CANCELED, //Inpatient
				HL7V3Action.EMERGENCY_ENCOUNTER_STARTED, HL7V3Action.EMERGENCY_ENCOUNTER_REVISED, HL7V3Action.EMERGENCY_ENCOUNTER_COMPLETED, HL7V3Action.EMERGENCY_ENCOUNTER_ABORTED, HL7V3Action.EMERGENCY_ENCOUNTER_NULLIFIED, //Emergency
				HL7V3Action.PATIENT_LOCATION_CHANGED, HL7V3Action.PATIENT_LOCATION_CHANGED_CANCELED, //Patient Location
				HL7V3Action.INPATIENT_ADMISSION_SCHEDULED,HL7V3Action.SCHEDULED_INPATIENT_ADMISSION_REVISED, HL7V3Action.SCHEDULED_INPATIENT_ADMISSION_CANCELED //Waiting List
								);		//PEConsumer HL7 messages
	}

}
