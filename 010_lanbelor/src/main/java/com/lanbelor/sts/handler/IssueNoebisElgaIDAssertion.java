/*
 * Limits _isAllowedRole to roles listed in the allowedIssueElgaIdaRoles attribute, which is read
 * once in classLoaded after the superclass setup; the check is an exact list membership test.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;

import java.util.List;

public class IssueNoebisElgaIDAssertion extends IssueNoebisHPDAssertion {

	private List<String> rolesL = null;
	
	@Override
	public void classLoaded() throws CodeSystemException {
		
		super.classLoaded();
		
		rolesL = handler().getAttrValStrgList("allowedIssueElgaIdaRoles", "");
	}

	@Override
	public boolean _isAllowedRole(String role) {
		return rolesL.contains(role);
	}
	
}
