package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.EN;
import java.util.List;

/**
 * The person of an assigned person.
 */
public interface OperatorPerson {

	String getDeterminerCode();

	void setDeterminerCode(String value);

	List<String> getClassCode();

	List<EN> getName();

}
