/*
 * Stand-in for the maker's general purpose utilities: a patient identifier read from HL7 CX
 * ("id^^^&amp;domain&amp;ISO" or "id^^^domain"), or given as id and domain.
 */
package com.lanbelor.generalpurpose.utils.hl7;

public class PatIdImpl implements PatID {
	private final String id;
	private final String domain;

	public PatIdImpl(String cx) {
		String[] c = cx.split("\\^", -1);
		if (c.length < 4 || c[0].trim().isEmpty())
			throw new IllegalArgumentException("not an HL7 CX identifier: " + cx);
		String[] hd = c[3].split("&", -1);
		String d = hd.length > 1 ? hd[1] : hd[0];
		if (d.trim().isEmpty())
			throw new IllegalArgumentException("no assigning authority in " + cx);
		this.id = c[0];
		this.domain = d;
	}

	public PatIdImpl(String id, String domain) {
		this.id = id;
		this.domain = domain;
	}

	public String getID() {
		return id;
	}

	public String getDomain() {
		return domain;
	}

	@Override
	public String toString() {
		return id + "^^^&" + domain + "&ISO";
	}
}
