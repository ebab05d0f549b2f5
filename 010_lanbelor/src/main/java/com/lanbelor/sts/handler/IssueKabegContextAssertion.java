package com.lanbelor.sts.handler;

public class IssueKabegContextAssertion extends IssueKabegHPDAssertion {


	/**
	 * The context assertion is issued for any role the HPD data yields.
	 */
	@Override
	public boolean _isAllowedRole(String role) {
		return true; //All roles are allowed
	}
}
