/*
 * Stand-in for the maker's susi HL7 client: the identifiers a PIX manager returned for a patient.
 */
package com.lanbelor.susi.hl7.client;

import com.lanbelor.generalpurpose.utils.hl7.PatID;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PixQueryRsp {
	private final List<PatID> ids;

	public PixQueryRsp(List<PatID> ids) {
		this.ids = ids;
	}

	public boolean patientExists() {
		return !ids.isEmpty();
	}

	public List<PatID> getIDs() {
		return ids;
	}

	public PatID getID4Domain(String domain) {
		for (PatID id : ids)
			if (id.getDomain().equals(domain))
				return id;
		return null;
	}

	public Map<String, List<PatID>> splitPerDomain() {
		Map<String, List<PatID>> m = new LinkedHashMap<String, List<PatID>>();
		for (PatID id : ids)
			m.computeIfAbsent(id.getDomain(), k -> new ArrayList<PatID>()).add(id);
		return m;
	}
}
