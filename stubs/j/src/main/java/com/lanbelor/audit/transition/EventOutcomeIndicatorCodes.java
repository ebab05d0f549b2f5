package com.lanbelor.audit.transition;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.transition.EventOutcomeIndicatorCodes):
 * the RFC 3881 / DICOM event outcome indicator.
 */
public enum EventOutcomeIndicatorCodes {
	NOMINAL_SUCCESS("0");

	private final String code;

	EventOutcomeIndicatorCodes(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
