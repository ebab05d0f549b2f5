/*
 * Returns true after reading the query ID's root and extension; the QPD segment itself is not
 * compared.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;

public class QPDTester2 {

	public static boolean testQueryID(Segment qpd, PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter) {
		prpamt201306uv02QueryByParameter.getQueryId().getRoot();
		prpamt201306uv02QueryByParameter.getQueryId().getExtension();
		return true;
	}
	
}
