/*
 * Group of a membership, described by class, determiner and a coded kind; each has a getter and a
 * setter.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CE;

/**
 * The group of a membership.
 */
public interface Group {

	String getClassCode();

	void setClassCode(String value);

	String getDeterminerCode();

	void setDeterminerCode(String value);

	CE getCode();

	void setCode(CE value);

}
