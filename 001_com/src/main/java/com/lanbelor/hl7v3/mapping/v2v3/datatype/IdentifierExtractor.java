/*
 * Builds HL7 v3 identifiers of a caller-chosen II subtype from v2 identifier fields, passing
 * component 1 and two subcomponents of a further component to IdentifierCreator.
 */
package com.lanbelor.hl7v3.mapping.v2v3.datatype;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.ArrayList;
import java.util.List;

public class IdentifierExtractor {

	public static <T extends II> List<T> extractIds(final Segment seg, final int identifierIndex,
			final Class<T> returnClass) throws HL7Exception {

		final List<T> ids = new ArrayList<T>();

		// Each repetition's result is handed to CommandUtils.addIfNotNull, in repetition order.
		for (int i = 0; i < seg.getField(identifierIndex).length; i++) {

			CommandUtils.addIfNotNull(ids,
					IdentifierExtractor.extractId(seg, identifierIndex, i, returnClass));
		}

		return ids;
	}

	public static <T extends II> T extractId(final Segment seg, final int identifierIndex,
			final int repetition, final Class<T> returnClass) throws HL7Exception {

		// Arguments are component 4 subcomponent 2, component 1, then component 4 subcomponent 1.
		// Unlike extractXPNId, nothing is checked first, so any null result comes from
		// IdentifierCreator.
		return IdentifierCreator.createIdentifier(Terser.get(seg, identifierIndex, repetition, 4, 2),
				Terser.get(seg, identifierIndex, repetition, 1, 1),
				Terser.get(seg, identifierIndex, repetition, 4, 1), returnClass);

	}

	public static <T extends II> T extractXPNId(final Segment seg, final int xpnIndex,
			final int repetition, final Class<T> returnClass) throws HL7Exception {
		T id = null;

		// Same kind of mapping, but taken from component 9, and only when component 1 is present;
		// otherwise the result is null.
		if (Terser.get(seg, xpnIndex, repetition, 1, 1) != null) {

			id = IdentifierCreator.createIdentifier(Terser.get(seg, xpnIndex, repetition, 9, 2),
					Terser.get(seg, xpnIndex, repetition, 1, 1),
					Terser.get(seg, xpnIndex, repetition, 9, 1), returnClass);
		}

		return id;

	}

}
