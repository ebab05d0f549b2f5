package com.lanbelor.susi.core.resource;

import com.lanbelor.config.interfaces.hl7.IIResourceCfg;

/**
 * Stand-in for the maker's "susi" configuration runtime (the COB class "II"): attributes root and assigningAuthorityName.
 */
public class IIResourceImpl extends SusiResourceImpl implements IIResourceCfg {

	private static final long serialVersionUID = 1L;

	public String getRoot() {
		return getAttrVal("root");
	}

	public String getAssigningAuthorityName() {
		return getAttrVal("assigningAuthorityName");
	}

}
