package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.II;
import java.util.List;

/**
 * A device assigned to a role.
 */
public interface AssignedDevice {

	String getClassCode();

	void setClassCode(String value);

	List<II> getId();

}
