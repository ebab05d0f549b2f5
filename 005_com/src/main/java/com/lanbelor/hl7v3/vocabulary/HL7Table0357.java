/*
 * Defines shared string constants for error condition codes. Each value is a string of decimal
 * digits, so callers compare them with equals rather than as numbers.
 */
package com.lanbelor.hl7v3.vocabulary;

public class HL7Table0357 {

	public final static String Segment_sequence_error = "100";

	public final static String Required_field_missing = "101";

	public final static String Data_type_error = "102";

	public final static String Table_value_not_found = "103";

	/**
	 * The codes jump from 103 to 200 here. The constants from this point cover unsupported message
	 * attributes and conditions on the application side.
	 */
	public final static String Unsupported_message_type = "200";

	public final static String Unsupported_event_code = "201";

	public final static String Unsupported_processing_id = "202";

	public final static String Unsupported_version_id = "203";

	public final static String Unknown_key_identifier = "204";

	public final static String Duplicate_key_identifier = "205";

	public final static String Application_record_locked = "206";

	public final static String Application_internal_error = "207";

}
