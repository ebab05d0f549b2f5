package com.lanbelor.hl7v3.clients;

/**
 * Reason given for a patient update: explicit new values, or the same identifiers with other
 * traits.
 */
public enum UpdateReasonCode {
	/**
	 * Specific data element values to update were provided
	 */
	UPDATE,
	
	/**
	 * Identifiers provided are the same but traits are unspecified
	 * or different
	 */
	OVERLAY
}
