package com.lanbelor.hl7v3.ws.interfaces;

/**
 * The low and high bounds of an HL7 v3 time interval (IVL_TS) as strings.
 */
public interface TimeInterval {

	String getLow();

	String getHigh();

}
