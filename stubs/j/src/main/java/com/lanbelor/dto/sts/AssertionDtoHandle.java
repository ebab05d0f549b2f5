/*
 * Stand-in for the maker's DTO library: the fields of AssertionDto and their columns.
 */
package com.lanbelor.dto.sts;

import com.melvitro.cldto.base.shared.DTOFieldDef;
import java.util.LinkedHashMap;
import java.util.Map;

public class AssertionDtoHandle {
	private static final Map<String, DTOFieldDef> FIELDS = new LinkedHashMap<String, DTOFieldDef>();

	static {
		FIELDS.put("Pk", new DTOFieldDef("Pk", "pk"));
		FIELDS.put("CreationDate", new DTOFieldDef("CreationDate", "creationdate"));
		FIELDS.put("ValidFrom", new DTOFieldDef("ValidFrom", "validfrom"));
		FIELDS.put("ValidTo", new DTOFieldDef("ValidTo", "validto"));
	}

	public DTOFieldDef getFieldDef(String tag) {
		DTOFieldDef d = FIELDS.get(tag);
		if (d == null)
			throw new IllegalArgumentException("unknown field " + tag);
		return d;
	}

	public String availableTags() {
		return String.join(",", FIELDS.keySet());
	}
}
