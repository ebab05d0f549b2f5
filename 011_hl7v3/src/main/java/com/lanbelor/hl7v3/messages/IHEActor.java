package com.lanbelor.hl7v3.messages;

/**
 * The IHE actors a server plays and names in its audits.
 */
public enum IHEActor {
	PAT_IDENTITY_SRC,
	PAT_IDENTITY_CONSUMER,
	PAT_IDENTITY_X_REF_MGR,
	INIT_GATEWAY,
	RESP_GATEWAY,
	PDC,
	PDS,
}
