/*
 * Stand-in for the maker's susi enforcement library: one attribute of the XACML request
 * (category, id, dataType, value; see EnforcementCfg).
 */
package com.lanbelor.susi.enforce.cfg;

import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class RequestAttribute extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;
}
