// Stand-in for the maker's general-purpose HL7 date/time library (com.lanbelor.generalpurpose.utils):
// an HL7 TS value (YYYY[MM[DD[HH[MM[SS[.S[S[S[S]]]]]]]]][+/-ZZZZ]); parsing and formatting are
// handed on to HAPI's CommonTS.
package com.lanbelor.generalpurpose.utils.hl7.datetime;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CommonTS {

	private final ca.uhn.hl7v2.model.primitive.CommonTS ts = new ca.uhn.hl7v2.model.primitive.CommonTS();

	public CommonTS(String value) throws DataTypeException {
		if (value == null)
			throw new DataTypeException("Not a valid HL7 TS value: null");
		try {
			ts.setValue(value);
		} catch (ca.uhn.hl7v2.model.DataTypeException | RuntimeException e) {
			throw new DataTypeException("Not a valid HL7 TS value: " + value, e);
		}
	}

	public String getValue() {
		return ts.getValue();
	}

	/** The value as given, less its time-zone offset. */
	public String getDateTimeValueNoOffset() {
		String value = ts.getValue();
		int sign = Math.max(value.indexOf('+'), value.indexOf('-'));
		return sign < 0 ? value : value.substring(0, sign);
	}

	public Date getTime() {
		return ts.getValueAsDate();
	}

	public static Date fromHl7TSFormat(String value) throws DataTypeException {
		return new CommonTS(value).getTime();
	}

	public static String toHl7TSFormat(Calendar calendar) throws DataTypeException {
		GregorianCalendar gc = new GregorianCalendar(calendar.getTimeZone());
		gc.setTimeInMillis(calendar.getTimeInMillis());
		try {
			return ca.uhn.hl7v2.model.primitive.CommonTS.toHl7TSFormat(gc);
		} catch (ca.uhn.hl7v2.model.DataTypeException e) {
			throw new DataTypeException(e.getMessage(), e);
		}
	}
}
