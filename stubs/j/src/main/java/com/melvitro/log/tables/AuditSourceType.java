package com.melvitro.log.tables;

/**
 * Stand-in for the maker's old audit trail (com.melvitro.log.tables.AuditSourceType): RFC 3881
 * audit source type codes ("4": application server process).
 */
public enum AuditSourceType {
	IHE_PDQ_CONSUMER("4");

	public final String code;

	AuditSourceType(String code) {
		this.code = code;
	}
}
