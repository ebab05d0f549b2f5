package com.melvitro.log.tables;

/**
 * Stand-in for the maker's old audit trail (com.melvitro.log.tables.ParticipantObjectIDType): the
 * IHE transaction of an audited query, its event type and the query object's id type.
 */
public enum ParticipantObjectIDType {
	IHE_TRANSACTION_PDQQUERY("ITI-21", "Patient Demographics Query");

	public final String code;
	public final String displayName;

	ParticipantObjectIDType(String code, String displayName) {
		this.code = code;
		this.displayName = displayName;
	}
}
