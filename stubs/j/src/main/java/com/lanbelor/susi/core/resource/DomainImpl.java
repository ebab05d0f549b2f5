package com.lanbelor.susi.core.resource;

import com.lanbelor.config.interfaces.domain.Domain;

/**
 * Stand-in for the maker's "susi" configuration runtime (the COB class "Domain"): attributes nameSpace and domain.
 */
public class DomainImpl extends SusiResourceImpl implements Domain {

	private static final long serialVersionUID = 1L;

	public String nameSpace() {
		return getAttrVal("nameSpace");
	}

	public String domain() {
		return getAttrVal("domain");
	}

}
