/*
 * Stand-in for the maker's XDS library: who asks an XDS query (for its audit).
 */
package com.lanbelor.xds.audit;

public class XdsAuditParameter {
	private final String device;
	private final String userId;
	private final String userName;
	private final String patientId;

	public XdsAuditParameter(String device, String userId, String userName, String patientId) {
		this.device = device;
		this.userId = userId;
		this.userName = userName;
		this.patientId = patientId;
	}

	@Override
	public String toString() {
		return device + "/" + userId + "/" + userName + "/" + patientId;
	}
}
