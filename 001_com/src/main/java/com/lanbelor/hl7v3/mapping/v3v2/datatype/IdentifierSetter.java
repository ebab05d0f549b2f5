/*
 * Writes HL7 v3 II identifiers into an HL7 v2 segment through Terser. setIds gives each list entry
 * its own repetition of the field via setId, which fills the value and the assigning-authority
 * components; setSSN writes one extension into repetition 0 of a separate field.
 */
package com.lanbelor.hl7v3.mapping.v3v2.datatype;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.ws.common.II;

import java.util.List;

/**
 * Utility for setting HL7 v3 II types in AbstractMessage segments.
 *
 */
public class IdentifierSetter {

	/**
	 * List position becomes the repetition index, so ids.get(1) lands in repetition 1.
	 */
	public static <T extends II> void setIds(Segment seg, int identifierIndex, List<T> ids) throws HL7Exception {
		for (int i = 0; i < ids.size(); i++) {
			setId(seg, identifierIndex, i, ids.get(i));
		}
	}

	public static <T extends II> void setId(Segment seg, int identifierIndex, int repetition, T id) throws HL7Exception {
		// CX.1 - Value
		Terser.set(seg, identifierIndex, repetition, 1, 1, id.getExtension());

		// CX.4.1 - Namespace ID
		Terser.set(seg, identifierIndex, repetition, 4, 1, id.getAssigningAuthorityName());

		// CX.4.2 - OID
		Terser.set(seg, identifierIndex, repetition, 4, 2, id.getRoot());

		// CX.4.3 - ISO
		if (id.getRoot() != null) {
			// The ISO type is written only when a root OID is present.
			Terser.set(seg, identifierIndex, repetition, 4, 3, "ISO");
		}
	}

	public static <T extends II> void setSSN(Segment seg, int ssnIndex, List<T> ids, String SSNDomain, boolean uniqueID)
			throws HL7Exception {
		if (ids != null) {
			if (SSNDomain != null) {
				for (II id : ids) {
					// Only the first id whose root equals SSNDomain is written; the return skips
					// any later match.
					if (id != null && id.getRoot() != null && SSNDomain.equals(id.getRoot())) {
						Terser.set(seg, ssnIndex, 0, 1, 1, id.getExtension());
						return;
					}
				}
			} else if (uniqueID && ids.size() == 1) {
				// Without a domain, an extension is written only when uniqueID is set and the list
				// holds exactly one id.
				Terser.set(seg, ssnIndex, 0, 1, 1, ids.get(0).getExtension());
			}
		}

	}
}
