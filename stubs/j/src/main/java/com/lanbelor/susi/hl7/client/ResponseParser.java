/*
 * Stand-in for the maker's susi HL7 client: logs what a PIX answer says (its acknowledgement
 * details), for a failed query.
 */
package com.lanbelor.susi.hl7.client;

import com.lanbelor.translog.log.msg.STL;

public final class ResponseParser {
	private ResponseParser() {
	}

	public static void parseResponse(Object rsp, STL stl) {
		stl.error("PIX query failed, answer: " + rsp);
	}
}
