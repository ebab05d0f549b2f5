/*
 * Plain holder of four strings per cached user: role, organization ID, organization name and
 * subject ID. Each field starts as null and is set on its own through its setter, without checks.
 */
package com.lanbelor.sts;

/**
 * What NOEMessageReceiver keeps per user for a short while: role, organisation and subject.
 */
public class NOECacheItem {

	private String role;
	private String organizationID;
	private String organization;
	private String subjectID;

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getOrganizationID() {
		return organizationID;
	}

	public void setOrganizationID(String organizationID) {
		this.organizationID = organizationID;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}
}
