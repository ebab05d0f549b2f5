package com.lanbelor.hl7v3.ws.interfaces;

import java.util.List;

/**
 * The citizenship of a person.
 */
public interface Citizen {

	List<String> getClassCode();

	Nation getPoliticalNation();

}
