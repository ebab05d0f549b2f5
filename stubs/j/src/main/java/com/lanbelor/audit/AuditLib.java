package com.lanbelor.audit;

import com.lanbelor.audit.client.configuration.cs.AuditRepositoryClientConfiguration;

/**
 * Stand-in for the maker's audit library entry point (com.lanbelor.audit.AuditLib).
 * init() loads the audit repository configuration once, so a wrong setting shows at start-up.
 */
public final class AuditLib {

	private AuditLib() {
	}

	public static void init() {
		AuditRepositoryClientConfiguration.getInstance();
	}
}
