package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.AssignedDevice;

/**
 * This class contains static methods for instancing AssignedDevice
 * implementations quickly and safely
 * 
 */
public class AssignedDeviceCreator {

	/**
	 * Returns null when clazz or id is null. Otherwise clazz needs an accessible no-argument
	 * constructor.
	 */
	public static <D extends AssignedDevice> D createAssignedDevice(II id, Class<D> clazz) {
		D ret = null;
		if (clazz != null && id != null) {
			try {
				ret = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			ret.setClassCode("ASSIGNED");
			ret.getId().add(id);
		}
		return ret;
	}
}
