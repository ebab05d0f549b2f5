/*
 * Builds HL7 v3 coded values of a caller-chosen CD subtype from the repetitions of a v2 coded
 * field, passing components by position to CodeCreator.
 */
package com.lanbelor.hl7v3.mapping.v2v3.datatype;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.ws.common.CD;

import java.util.ArrayList;
import java.util.List;

public class CodeExtractor {

	/**
	 * Returns the non-null code of each repetition, in order; an empty field gives an empty list.
	 */
	public static <T extends CD> List<T> extractCodes(final Segment seg, final int codeIndex,
			final Class<T> returnClass) throws HL7Exception {

		final List<T> codes = new ArrayList<T>();

		for (int i = 0; i < seg.getField(codeIndex).length; i++) {

			final T code = CodeExtractor.extractCode(seg, codeIndex, i, returnClass);

			if (code != null) {
				codes.add(code);
			}
		}

		return codes;
	}

	public static <T extends CD> T extractCode(final Segment seg, final int codeIndex,
			final int repetition, final Class<T> returnClass) throws HL7Exception {

		T code = null;

		// A repetition with neither component 1 nor component 2 yields null, and extractCodes then
		// skips it.
		if (Terser.get(seg, codeIndex, repetition, 1, 1) != null
				|| Terser.get(seg, codeIndex, repetition, 2, 1) != null) {

			String codeSystem = null;
			String codeSystemVersion = null;

			// Any exception while reading component 14 or 7 leaves that value null instead of
			// failing the whole code.
			try {
				codeSystem = Terser.get(seg, codeIndex, repetition, 14, 1);
			} catch (final Exception e) {
			}
			try {
				codeSystemVersion = Terser.get(seg, codeIndex, repetition, 7, 1);
			} catch (final Exception e) {
			}

			// Argument order is component 1, component 14, component 3, component 7, component 2,
			// then the target class.
			code = CodeCreator.createCode(Terser.get(seg, codeIndex, repetition, 1, 1), codeSystem,
					Terser.get(seg, codeIndex, repetition, 3, 1), codeSystemVersion,
					Terser.get(seg, codeIndex, repetition, 2, 1), returnClass);
		}

		return code;
	}
}
