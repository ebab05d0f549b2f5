package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * OVERLAY merges an update into the stored patient; REPLACE stores the update as sent.
 */
public enum UpdateMode {
	OVERLAY, REPLACE
}
