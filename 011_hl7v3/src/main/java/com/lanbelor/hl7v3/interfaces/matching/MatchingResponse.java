package com.lanbelor.hl7v3.interfaces.matching;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches (score at or above the upper threshold) and the potential matches (between the
 * lower and the upper threshold) of a patient. Both lists are never null and may be changed.
 */
public class MatchingResponse {

	private List<Match> match;
	private List<Match> potential;

	public MatchingResponse(List<Match> match, List<Match> potential) {
		this.match = match != null ? match : new ArrayList<>();
		this.potential = potential != null ? potential : new ArrayList<>();
	}

	public List<Match> getMatch() {
		return match;
	}

	public List<Match> getPotential() {
		return potential;
	}

}
