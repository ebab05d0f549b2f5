/*
 * Stand-in for the maker's susi enforcement library: registers its configuration classes.
 */
package com.lanbelor.susi.enforce;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.susi.enforce.cfg.EnforcementCfg;

public final class COBClassModelEnforce {
	static {
		COBClassModel.instance().addClassDef("EnforcementCfg", EnforcementCfg.class, "XACML enforcement: policyDir, CacheProvider, RequestAttribute children");
		COBClassModel.instance().addClassDef("RequestAttribute", com.lanbelor.susi.enforce.cfg.RequestAttribute.class, "XACML request attribute: category, id, dataType, value");
	}

	private COBClassModelEnforce() {
	}

	public static void init() {
	}
}
