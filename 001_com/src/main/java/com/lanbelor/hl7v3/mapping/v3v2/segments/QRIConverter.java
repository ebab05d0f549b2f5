/*
 * Copies the value of the first IHE_PDQ query-match observation found on an HL7 v3 patient into
 * the first field of an HL7 v2 QRI segment. Any exception raised on the way is turned into a
 * MappingException.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Subject;

public class QRIConverter {
	public static void convertQRI(Segment qri, PRPAMT201310UV02Patient qrdPid) throws MappingException {
		try {
			// A null or empty subject list leaves the segment untouched.
			if ((qrdPid.getSubjectOf1()!=null) && (qrdPid.getSubjectOf1().size()>0)) {
				// Only the first IHE_PDQ observation carrying a value is mapped
				for (PRPAMT201310UV02Subject subject : qrdPid.getSubjectOf1()) {
					if (subject!=null) {
						// The observation code is compared ignoring case, so "ihe_pdq" also
						// matches; subjects with any other code are skipped.
						if ((subject.getQueryMatchObservation()!=null) && (subject.getQueryMatchObservation().getCode()!=null) && ("IHE_PDQ".equalsIgnoreCase(subject.getQueryMatchObservation().getCode().getCode()))) {
							if (subject.getQueryMatchObservation().getValue()!=null) {
								if (subject.getQueryMatchObservation().getValue().getValue()!=null) {
									// Terser writes to QRI-1, first repetition (index 0),
									// component 1, subcomponent 1.
									Terser.set(qri, 1, 0, 1, 1, subject.getQueryMatchObservation().getValue().getValue());
									break;
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Every exception is caught here, including a NullPointerException from a null
			// patient. It is rethrown as a MappingException that keeps the original message and
			// stack trace, so the failure still points at the line where it happened.
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
	}

}
