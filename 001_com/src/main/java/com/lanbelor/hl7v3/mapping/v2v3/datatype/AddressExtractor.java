/*
 * Converts each repetition of an HL7 v2 address field into an HL7 v3 AD by reading components by
 * position with Terser and passing them to AddressCreator. Use codes come from component 7 split
 * on spaces, plus component 11 translated through a shared read-only table. Component 2 is added
 * to the address afterwards as an extra street part.
 */
package com.lanbelor.hl7v3.mapping.v2v3.datatype;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.AdxpStreetName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public abstract class AddressExtractor {

	/**
	 * Translates a v2 component 11 value into a v3 use code; a value not in the table adds nothing
	 * to the use list.
	 */
	private static Hashtable<String, String> REPRESENTATION_CODE_MAPPING = new Hashtable<String, String>();

	static {
		AddressExtractor.REPRESENTATION_CODE_MAPPING.put("A", "ABC");
		AddressExtractor.REPRESENTATION_CODE_MAPPING.put("I", "IDE");
		AddressExtractor.REPRESENTATION_CODE_MAPPING.put("P", "SYL");
	}

	/**
	 * Returns one AD for each repetition of field addressIndex where AddressCreator returns
	 * non-null, in repetition order; an empty field gives an empty list. useStreetNameTag decides
	 * whether component 1 goes in the first or second creator slot, and whether component 2
	 * becomes a street name or a street address line element.
	 */
	public static List<AD> extractAddress(final Segment seg, final int addressIndex,
			final boolean useStreetNameTag) throws HL7Exception {

		final int addressesNumber = seg.getField(addressIndex).length;
		final List<AD> addresses = new ArrayList<AD>();

		if (addressesNumber > 0) {

			for (int i = 0; i < addressesNumber; i++) {

				final List<String> use = new ArrayList<String>();
				if (Terser.get(seg, addressIndex, i, 7, 1) != null) {
					use.addAll(Arrays.asList(Terser.get(seg, addressIndex, i, 7, 1).split(" ")));
				}

				if (Terser.get(seg, addressIndex, i, 11, 1) != null) {

					final String v2RepresentationCode = AddressExtractor.REPRESENTATION_CODE_MAPPING
							.get(Terser.get(seg, addressIndex, i, 11, 1));
					if (v2RepresentationCode != null) {
						use.add(v2RepresentationCode);
					}
				}

				final AD addr = AddressCreator.createAddress(
						useStreetNameTag ? null : Terser.get(seg, addressIndex, i, 1, 1),
						useStreetNameTag ? Terser.get(seg, addressIndex, i, 1, 1) : null,
						Terser.get(seg, addressIndex, i, 3, 1),
						Terser.get(seg, addressIndex, i, 4, 1),
						Terser.get(seg, addressIndex, i, 5, 1),
						Terser.get(seg, addressIndex, i, 9, 1),
						Terser.get(seg, addressIndex, i, 6, 1),
						Terser.get(seg, addressIndex, i, 8, 1),
						Terser.get(seg, addressIndex, i, 10, 1), use);

				if (addr != null) {

					// Component 2 is added after creation, so it follows whatever parts
					// AddressCreator already put in the content list.
					if (Terser.get(seg, addressIndex, i, 2, 1) != null) {

						if (useStreetNameTag) {
							final AdxpStreetName addressLine = new AdxpStreetName();
							addressLine.setValue(Terser.get(seg, addressIndex, i, 2, 1));
							addr.getContent().add(
									ObjectFactories.pixmanagerObjectFactory
											.createADStreetName(addressLine));
						} else {
							final AdxpStreetAddressLine addressLine = new AdxpStreetAddressLine();
							addressLine.setValue(Terser.get(seg, addressIndex, i, 2, 1));
							addr.getContent().add(
									ObjectFactories.pixmanagerObjectFactory
											.createADStreetAddressLine(addressLine));
						}
					}

					addresses.add(addr);
				}

			}
		}

		return addresses;
	}

}
