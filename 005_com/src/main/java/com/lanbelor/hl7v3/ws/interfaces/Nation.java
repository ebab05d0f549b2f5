/*
 * Declares read and write access to a nation's determiner code and coded value, plus read-only
 * class codes.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CD;
import java.util.List;

/**
 * The nation of a citizenship.
 */
public interface Nation {

	List<String> getClassCode();

	String getDeterminerCode();

	void setDeterminerCode(String value);

	CD getCode();

	default void setCode(CD value) {
	}

}
