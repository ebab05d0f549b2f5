/*
 * Reads values out of a PRPAIN201306UV02 response message: the query-by-parameter it carries, how
 * many subject patients it holds, a patient by position, and a continuation pointer from its
 * attention lines. extractQueryByParameter unwraps the query first, and the query-related methods
 * hand that result to FindCandidatesQueryByParameterExtractor. The methods that walk the message
 * themselves catch failures along their getter chains and return null or zero.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AttentionLine;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;

import java.util.ArrayList;
import java.util.List;

public class FindCandidatesResponseExtractor extends MessageExtractor {

	public static PRPAMT201306UV02QueryByParameter extractQueryByParameter(PRPAIN201306UV02 body) {

		PRPAMT201306UV02QueryByParameter ret = null;

		try {
			// A null at any step of this chain throws, and the catch turns that into a null
			// result.
			ret = body.getControlActProcess().getQueryByParameter().getValue();
		} catch (Exception e) {
			ret = null;
		}

		return ret;
	}

	/**
	 * @see FindCandidatesQueryByParameterExtractor#extractOtherIDsScopingOrganizations(PRPAMT201306UV02QueryByParameter)
	 */
	public static ArrayList<String> extractOtherIDsScopingOrganizations(PRPAIN201306UV02 body) {

		// A null query from a message without one is passed on as is; the query extractor's tests
		// expect null back for it.
		return FindCandidatesQueryByParameterExtractor.extractOtherIDsScopingOrganizations(extractQueryByParameter(body));
	}

	/**
	 * @see FindCandidatesQueryByParameterExtractor#extractOtherIDsScopingOrganizationsIds(PRPAMT201306UV02QueryByParameter)
	 */
	public static List<II> extractOtherIDsScopingOrganizationsIds(PRPAIN201306UV02 body) {

		return FindCandidatesQueryByParameterExtractor.extractOtherIDsScopingOrganizationsIds(extractQueryByParameter(body));
	}

	public static String extractMatchAlgorithm(PRPAIN201306UV02 body) {

		return FindCandidatesQueryByParameterExtractor.extractMatchAlgorithm(extractQueryByParameter(body));
	}

	public static int countPatient(PRPAIN201306UV02 body) {

		int ret = 0;
		try {
			// A missing control act process or subject list yields 0, because Throwable is caught
			// and ret keeps its initial value.
			ret = body.getControlActProcess().getSubject().size();
		} catch (Throwable e) {
		}

		return ret;
	}

	public static PRPAMT201310UV02Patient extractPatient(PRPAIN201306UV02 body, int patientNumber) {

		PRPAMT201310UV02Patient ret = null;
		try {
			// patientNumber is a zero-based index, so valid values run from 0 to countPatient
			// minus 1. An index of 3 on a two-patient message throws IndexOutOfBoundsException,
			// which is caught, and the result is null.
			ret = body.getControlActProcess().getSubject().get(patientNumber).getRegistrationEvent()
					.getSubject1().getPatient();
		} catch (Throwable e) {
		}

		return ret;
	}

	/**
	 * Extracts the continuation pointer from an HL7V3 message.
	 * 
	 * @param body
	 *            The message to be parsed.
	 * @return the continuation pointer, null if none found.
	 */
	public static String extractContinuationPointer(PRPAIN201306UV02 body) {
		String res = null;
		try {
			// Attention lines are scanned in message order, and the break stops at the first
			// match, so a later duplicate key is ignored.
			for (int i = 0; i < body.getAttentionLine().size(); i++) {
				MCCIMT000300UV01AttentionLine attentionLine = body.getAttentionLine().get(i);
				// Both the code system and the code must match. A line without keyword text is
				// skipped instead of throwing.
				if (attentionLine.getKeyWordText() != null
						&& "1.3.6.1.4.1.21998.2.1.10.14".equals(attentionLine.getKeyWordText().getCodeSystem())
						&& "CONTINUATION_POINTER".equals(attentionLine.getKeyWordText().getCode())) {
					// If the matching line has no value, getValue throws before res is assigned,
					// so the result stays null.
					res = attentionLine.getValue().getValue();
					break;
				}
			}
		} catch (Exception e) {
		}

		return res;
	}
}
