/*
 * Stand-in for the maker's susi security library: registers its configuration class names.
 */
package com.lanbelor.susi.security;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.susi.security.cfg.KeyStoreCfg;
import com.lanbelor.susi.security.cfg.SAMLAttributeResource;
import com.lanbelor.susi.security.cfg.TokenIssuerCfg;
import com.lanbelor.susi.security.cfg.values.SAMLStringAttribute;

public final class COBClassModelSecurity {
	static {
		COBClassModel.instance().addClassDef("TokenIssuerCfg", TokenIssuerCfg.class, "assertion issuer");
		COBClassModel.instance().addClassDef("KeyStore", KeyStoreCfg.class, "key store");
		COBClassModel.instance().addClassDef("TrustStore", KeyStoreCfg.class, "trust store");
		COBClassModel.instance().addClassDef("SAMLAttribute", SAMLAttributeResource.class, "assertion value");
		COBClassModel.instance().addClassDef("SAMLStringAttribute", SAMLStringAttribute.class, "assertion string value");
		COBClassModel.instance().addClassDef("SAMLAssertionValueResolver", com.lanbelor.susi.security.cfg.resolver.SAMLAssertionValueResolver.class,
				"value of the validated header assertion: attributeName");
	}

	private COBClassModelSecurity() {
	}

	public static void init() {
	}
}
