package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import java.util.List;

/**
 * The other party of a personal relationship.
 */
public interface RelationshipHolder {

	List<EN> getName();

	List<II> getId();

	/**
	 * The ids of the relationship holder (001 maps a mother's ids to PID-21).
	 */
	default List<II> getIdentifier() {
		return getId();
	}

}
