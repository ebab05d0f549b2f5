package com.melvitro.log.tables;

/**
 * Stand-in for the maker's old audit trail (com.melvitro.log.tables.General): its general code
 * tables; here the RFC 3881 event outcome indicator.
 */
public class General {

	public enum EventOutcomeIndicator {
		SUCCESS("0"), MINOR_FAILURE("4"), SERIOUS_FAILURE("8"), MAJOR_FAILURE("12");

		private final String code;

		EventOutcomeIndicator(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}
}
