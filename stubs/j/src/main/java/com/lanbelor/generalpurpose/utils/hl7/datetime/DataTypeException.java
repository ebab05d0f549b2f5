// Stand-in for the maker's general-purpose HL7 date/time library (com.lanbelor.generalpurpose.utils):
// the checked exception its HL7 TS parser throws for a value that is not a valid timestamp.
package com.lanbelor.generalpurpose.utils.hl7.datetime;

public class DataTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataTypeException(String message) {
		super(message);
	}

	public DataTypeException(String message, Throwable cause) {
		super(message, cause);
	}
}
