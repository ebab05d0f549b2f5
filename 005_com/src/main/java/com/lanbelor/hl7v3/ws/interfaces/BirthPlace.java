package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.AD;

/**
 * The birth place of a person.
 */
public interface BirthPlace {

	AD getAddr();

}
