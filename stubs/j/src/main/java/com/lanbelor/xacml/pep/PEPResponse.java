/*
 * Stand-in for the maker's XACML library: the decision of a policy decision point and the ids of
 * the obligations that came with it.
 */
package com.lanbelor.xacml.pep;

import java.util.List;

public class PEPResponse {
	private final String decision;
	private final List<String> obligations;

	public PEPResponse(String decision, List<String> obligations) {
		this.decision = decision;
		this.obligations = obligations;
	}

	public boolean permit() {
		return "Permit".equals(decision);
	}

	public String decision() {
		return decision;
	}

	public List<String> obligations() {
		return obligations;
	}

	@Override
	public String toString() {
		return decision + (obligations.isEmpty() ? "" : " " + obligations);
	}
}
