package com.lanbelor.hl7v3.ws.pam.interfaces;

import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT710000UV01Place;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.RoleClassServiceDeliveryLocation;
import jakarta.xml.bind.JAXBElement;
import java.util.List;

/**
 * The service delivery location of a location participation.
 */
public interface ServiceDeliveryLocation {

	RoleClassServiceDeliveryLocation getClassCode();

	void setClassCode(RoleClassServiceDeliveryLocation value);

	CE getCode();

	void setCode(CE value);

	List<II> getId();

	Object getLocation();

	/**
	 * The place of the location, whether the model holds it as it is or wrapped in a JAXBElement.
	 */
	default COCTMT710000UV01Place getLocationInt() {
		Object location = getLocation();
		if (location instanceof JAXBElement) {
			location = ((JAXBElement<?>) location).getValue();
		}
		return (COCTMT710000UV01Place) location;
	}

}
