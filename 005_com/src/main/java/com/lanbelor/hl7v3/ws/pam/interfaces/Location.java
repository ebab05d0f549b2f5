/*
 * Exposes a location participation, its type code (which can be replaced), its service delivery
 * location and its id list.
 */
package com.lanbelor.hl7v3.ws.pam.interfaces;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetLocation;
import java.util.List;

/**
 * The location participation of a PAM encounter.
 */
public interface Location {

	ParticipationTargetLocation getTypeCode();

	void setTypeCode(ParticipationTargetLocation value);

	ServiceDeliveryLocation getServiceDeliveryLocation();

	List<II> getId();

}
