package com.lanbelor.susi.core;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.susi.core.resource.DomainImpl;
import com.lanbelor.susi.core.resource.DomainsImpl;
import com.lanbelor.susi.core.resource.IIResourceImpl;
import com.lanbelor.susi.core.resource.SSLConfigImpl;
import com.lanbelor.susi.core.resource.endpoint.TCPEImpl;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;

/**
 * Stand-in for the maker's "susi" configuration runtime (com.lanbelor.susi.core.COBClassModelSusi): registers the base COB classes: Domain, Domains, II,
 * WSE, TCPE and SSLConfig.
 */
public class COBClassModelSusi {

	static {
		COBClassModel.instance().addClassDef("Domain", DomainImpl.class, "identifier domain: nameSpace, domain");
		COBClassModel.instance().addClassDef("Domains", DomainsImpl.class, "list of Domain children");
		COBClassModel.instance().addClassDef("II", IIResourceImpl.class, "instance identifier: root, assigningAuthorityName");
		COBClassModel.instance().addClassDef("WSE", WSEImpl.class, "web service endpoint: url, other attributes are connect properties");
		COBClassModel.instance().addClassDef("TCPE", TCPEImpl.class, "TCP endpoint: host, port, secure");
		COBClassModel.instance().addClassDef("SSLConfig", SSLConfigImpl.class,
				"type, cipherSuites, keyStoreFile, keyStorePwd, trustStoreFile, trustStorePwd");
	}

	public static void init() {
	}

}
