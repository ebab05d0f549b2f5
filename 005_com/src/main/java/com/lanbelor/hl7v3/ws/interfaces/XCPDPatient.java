package com.lanbelor.hl7v3.ws.interfaces;

/**
 * A patient found by a cross gateway patient discovery, with the community that knows it.
 */
public interface XCPDPatient {

	Patient getPatient();

	String getHomeCommunityID();

}
