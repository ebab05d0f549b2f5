package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.II;
import java.util.List;

/**
 * An organization with ids and names.
 */
public interface Organization {

	default List<II> getId() {
		return null;
	}

	List getName();

}
