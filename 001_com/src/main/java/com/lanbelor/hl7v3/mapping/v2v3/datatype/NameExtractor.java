/*
 * Converts v2 person and organization name fields into HL7 v3 EN and ON names through NameCreator,
 * reading components by position with Terser. After a person name is created, its use list is
 * extended with space-separated codes from one component and with a representation code translated
 * through a shared table. extractPatientName reads name parts from components 1 to 6.
 * extractXPNName reads the same kinds of parts from components 2 to 7 and takes its use codes from
 * components 10 and 15.
 */
package com.lanbelor.hl7v3.mapping.v2v3.datatype;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.ON;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class NameExtractor {

	/**
	 * Maps a v2 representation code to a v3 use code; an unmapped value adds nothing.
	 */
	private static Hashtable<String, String> representation_code_mapping = new Hashtable<String, String>();

	static {
		NameExtractor.representation_code_mapping.put("A", "ABC");
		NameExtractor.representation_code_mapping.put("I", "IDE");
		NameExtractor.representation_code_mapping.put("P", "SYL");
	}

	/**
	 * Collects the non-null result of extractPatientName for each repetition of the field, in
	 * order; an empty field gives an empty list.
	 */
	public static <T extends EN> List<T> extractPatientNames(final Segment seg,
			final int nameIndex, final boolean mapAcDegreeAsSuffixQualifier,
			final List<String> academicDegreePrefixes, final Class<T> returnClass) throws HL7Exception {

		final List<T> names = new ArrayList<T>();

		for (int i = 0; i < seg.getField(nameIndex).length; i++) {

			final T en = NameExtractor.extractPatientName(seg, nameIndex, i,
					mapAcDegreeAsSuffixQualifier, academicDegreePrefixes, returnClass);

			if (en != null) {
				names.add(en);
			}
		}

		return names;
	}

	public static <T extends EN> T extractPatientName(final Segment seg, final int nameIndex,
			final int repetition, final boolean mapAcDegreeAsSuffixQualifier,
			final List<String> academicDegreePrefixes, final Class<T> returnClass) throws HL7Exception {

		// Components 1 to 6 fill the first six creator slots, the two nulls leave the next two
		// slots unset, and the degree flag and prefix list pass through unchanged.
		final T en = NameCreator.createName(Terser.get(seg, nameIndex, repetition, 1, 1),
				Terser.get(seg, nameIndex, repetition, 2, 1),
				Terser.get(seg, nameIndex, repetition, 3, 1),
				Terser.get(seg, nameIndex, repetition, 4, 1),
				Terser.get(seg, nameIndex, repetition, 5, 1),
				Terser.get(seg, nameIndex, repetition, 6, 1), null, null,
				mapAcDegreeAsSuffixQualifier, academicDegreePrefixes, returnClass);

		if (en != null) {

			if (Terser.get(seg, nameIndex, repetition, 7, 1) != null) {

				// StringTokenizer skips empty tokens, so "L  A" with two spaces adds only L and A
				// to the use list.
				final StringTokenizer tokens = new StringTokenizer(Terser.get(seg, nameIndex,
						repetition, 7, 1), " ");

				while (tokens.hasMoreTokens()) {
					en.getUse().add(tokens.nextToken());
				}
			}

			if (Terser.get(seg, nameIndex, repetition, 8, 1) != null) {

				final String v2RepresentationCode = NameExtractor.representation_code_mapping
						.get(Terser.get(seg, nameIndex, repetition, 8, 1));
				if (v2RepresentationCode != null) {
					en.getUse().add(v2RepresentationCode);
				}
			}

		}

		return en;
	}

	public static List<ON> extractOrganizationNames(final Segment seg, final int nameIndex)
			throws HL7Exception {

		final List<ON> names = new ArrayList<ON>();

		for (int i = 0; i < seg.getField(nameIndex).length; i++) {

			// Only component 1 of each repetition is used, and repetitions for which NameCreator
			// returns null are skipped.
			final ON name = NameCreator.createName(Terser.get(seg, nameIndex, i, 1, 1), null,
					ON.class);

			if (name != null) {
				names.add(name);
			}
		}

		return names;
	}

	public static EN extractXPNName(final Segment seg, final int xcnIndex, final int repetion,
			final boolean mapAcDegreeAsSuffixQualifier, final List<String> academicDegreePrefixes)
			throws HL7Exception {

		// Components are shifted by one compared with extractPatientName: component 2 goes in the
		// first slot, and so on up to component 7 in the sixth.
		final EN name = NameCreator.createName(Terser.get(seg, xcnIndex, repetion, 2, 1),
				Terser.get(seg, xcnIndex, repetion, 3, 1),
				Terser.get(seg, xcnIndex, repetion, 4, 1),
				Terser.get(seg, xcnIndex, repetion, 5, 1),
				Terser.get(seg, xcnIndex, repetion, 6, 1),
				Terser.get(seg, xcnIndex, repetion, 7, 1), null, null,
				mapAcDegreeAsSuffixQualifier, academicDegreePrefixes, EN.class);

		if (name != null) {

			if (Terser.get(seg, xcnIndex, repetion, 10, 1) != null) {

				final StringTokenizer tokens = new StringTokenizer(Terser.get(seg, xcnIndex,
						repetion, 10, 1), " ");

				while (tokens.hasMoreTokens()) {
					name.getUse().add(tokens.nextToken());
				}
			}

			if (Terser.get(seg, xcnIndex, repetion, 15, 1) != null) {

				final String v2RepresentationCode = NameExtractor.representation_code_mapping
						.get(Terser.get(seg, xcnIndex, repetion, 15, 1));
				if (v2RepresentationCode != null) {
					name.getUse().add(v2RepresentationCode);
				}
			}

			// a name with neither parts nor uses counts as absent
			if (name.getContent().size() == 0 && name.getUse().size() == 0) {
				return null;
			}
		}

		return name;
	}

}
