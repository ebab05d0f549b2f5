package com.lanbelor.hl7v3.messages;

/**
 * Actor Names used in Audit Creation
 * List of the IHE actors names that are used in the audit generation
 * 
 *
 */
public enum IHEActor {
	/**
	 * ActorStartStopAuditCreator writes these constant names into audits, so renaming one changes
	 * the audit output.
	 */
	PAT_IDENTITY_SRC,
	PAT_IDENTITY_CONSUMER,
	PAT_IDENTITY_X_REF_MGR,
	INIT_GATEWAY,
	RESP_GATEWAY,
	PDC,
	PDS,
}
