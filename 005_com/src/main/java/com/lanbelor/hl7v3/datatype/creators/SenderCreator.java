/*
 * Builds the sender part of a message header for any of three header model versions, chosen by the
 * runtime class of a new instance. Each branch makes a device holding the device id. When an
 * organization id is given, it links the device to that organization through an agent role. It
 * then marks the sender as sending and attaches the device.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.CommunicationFunctionType;
import com.lanbelor.hl7v3.ws.common.EntityClassDevice;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Agent;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Device;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Organization;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01Sender;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Agent;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Device;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Organization;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Sender;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Agent;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Device;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Organization;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Sender;

/**
 * This class contains static methods for instancing message sender implementations
 * quickly and safely
 * 
 */
public class SenderCreator {

	/**
	 * Returns null when clazz is null or when both ids are null. The device gets the device id;
	 * the organization it acts for gets the organization id.
	 */
	public static <T> T createSender(II id, II organizationId, Class<T> clazz) {
		T ret = null;
		// With both ids null there is nothing to describe, so no instance is made and null comes
		// back.
		if (clazz != null && (id != null || organizationId != null)) {
			try {
				// This needs an accessible no-argument constructor. A failure is rethrown
				// unchecked, so callers get an exception instead of null.
				ret = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			// The branch is picked from the instance type, so a class outside these three comes
			// back as a fresh instance with nothing set.
			if (ret instanceof MCCIMT000100UV01Sender) {
				MCCIMT000100UV01Device device = new MCCIMT000100UV01Device();
				device.setClassCode(EntityClassDevice.DEV);
				device.setDeterminerCode("INSTANCE");
				// A null device id still builds the device, just without ids, e.g. for a sender
				// known only by its organization.
				if (id != null) {
					device.getId().add(id);
				}
				// The organization is nested inside an agent, and the agent inside the device,
				// each wrapped by the factory.
				if (organizationId != null) {
					MCCIMT000100UV01Organization organization = new MCCIMT000100UV01Organization();
					organization.setClassCode("ORG");
					organization.setDeterminerCode("INSTANCE");
					organization.getId().add(organizationId);
					MCCIMT000100UV01Agent agent = new MCCIMT000100UV01Agent();
					agent.getClassCode().add("AGNT");
					agent.setRepresentedOrganization(ObjectFactories.pixmanagerObjectFactory
							.createMCCIMT000100UV01AgentRepresentedOrganization(organization));
					device.setAsAgent(ObjectFactories.pixmanagerObjectFactory.createMCCIMT000100UV01DeviceAsAgent(agent));
				}
				((MCCIMT000100UV01Sender) ret).setTypeCode(CommunicationFunctionType.SND);
				((MCCIMT000100UV01Sender) ret).setDevice(device);
			} else if (ret instanceof MCCIMT000200UV01Sender) {
				// Takes the same steps as the first branch, using the 000200 types.
				MCCIMT000200UV01Device device = new MCCIMT000200UV01Device();
				device.setClassCode(EntityClassDevice.DEV);
				device.setDeterminerCode("INSTANCE");
				if (id != null) {
					device.getId().add(id);
				}
				if (organizationId != null) {
					MCCIMT000200UV01Organization organization = new MCCIMT000200UV01Organization();
					organization.setClassCode("ORG");
					organization.setDeterminerCode("INSTANCE");
					organization.getId().add(organizationId);
					MCCIMT000200UV01Agent agent = new MCCIMT000200UV01Agent();
					agent.getClassCode().add("AGNT");
					agent.setRepresentedOrganization(ObjectFactories.pixmanagerObjectFactory
							.createMCCIMT000200UV01AgentRepresentedOrganization(organization));
					device.setAsAgent(ObjectFactories.pixmanagerObjectFactory.createMCCIMT000200UV01DeviceAsAgent(agent));
				}
				((MCCIMT000200UV01Sender) ret).setTypeCode(CommunicationFunctionType.SND);
				((MCCIMT000200UV01Sender) ret).setDevice(device);
			} else if (ret instanceof MCCIMT000300UV01Sender) {
				// Takes the same steps again, using the 000300 types.
				MCCIMT000300UV01Device device = new MCCIMT000300UV01Device();
				device.setClassCode(EntityClassDevice.DEV);
				device.setDeterminerCode("INSTANCE");
				if (id != null) {
					device.getId().add(id);
				}
				if (organizationId != null) {
					MCCIMT000300UV01Organization organization = new MCCIMT000300UV01Organization();
					organization.setClassCode("ORG");
					organization.setDeterminerCode("INSTANCE");
					organization.getId().add(organizationId);
					MCCIMT000300UV01Agent agent = new MCCIMT000300UV01Agent();
					agent.getClassCode().add("AGNT");
					agent.setRepresentedOrganization(ObjectFactories.pixmanagerObjectFactory
							.createMCCIMT000300UV01AgentRepresentedOrganization(organization));
					device.setAsAgent(ObjectFactories.pixmanagerObjectFactory.createMCCIMT000300UV01DeviceAsAgent(agent));
				}
				((MCCIMT000300UV01Sender) ret).setTypeCode(CommunicationFunctionType.SND);
				((MCCIMT000300UV01Sender) ret).setDevice(device);
			}
		}
		// Null only when clazz is null or both ids are null.
		return ret;
	}
}
