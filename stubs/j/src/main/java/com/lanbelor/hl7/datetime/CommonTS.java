// Stand-in for the older package of the maker's HL7 date/time library (com.lanbelor.hl7.datetime):
// an HL7 TS value set from a calendar; the work is handed on to HAPI's CommonTS. The newer package
// is com.lanbelor.generalpurpose.utils.hl7.datetime.
package com.lanbelor.hl7.datetime;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CommonTS {

	private final ca.uhn.hl7v2.model.primitive.CommonTS ts = new ca.uhn.hl7v2.model.primitive.CommonTS();

	/** Sets the value to the calendar's date (YYYYMMDD). */
	public void setDatePrecision(GregorianCalendar calendar) throws DataTypeException {
		try {
			ts.setDatePrecision(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
		} catch (ca.uhn.hl7v2.model.DataTypeException e) {
			throw new DataTypeException(e.getMessage(), e);
		}
	}

	public String getDateValue() {
		return ts.getValue();
	}
}
