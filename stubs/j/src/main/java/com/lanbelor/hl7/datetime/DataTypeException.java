// Stand-in for the older package of the maker's HL7 date/time library (com.lanbelor.hl7.datetime):
// the checked exception for a value that is not a valid HL7 date/time.
package com.lanbelor.hl7.datetime;

public class DataTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataTypeException(String message) {
		super(message);
	}

	public DataTypeException(String message, Throwable cause) {
		super(message, cause);
	}
}
