/*
 * Builds log text in one StringBuilder. The patient's ids head it, then a Match section and a
 * Potential section, each with its count and one line per entry.
 */
package com.lanbelor.matching;

import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.List;

/**
 * The matching engine's answers as text for the log: the patient's ids, then each match and
 * potential duplicate with its ids and score.
 */
public class PrintResponse {

	public static String print(Patient patient, MatchingResponse response) {
		StringBuilder ret = new StringBuilder("\nMatching of patient ").append(ids(patient));
		// A null response still yields the header, followed by "no response".
		if (response == null) {
			return ret.append("\n  no response").toString();
		}
		print(ret, "Match", response.getMatch());
		print(ret, "Potential", response.getPotential());
		return ret.toString();
	}

	public static String printDistanceResponse(Patient patient, Patient otherPatient, Double score, String difference) {
		return "\nDistance of patient " + ids(patient) + " to patient " + ids(otherPatient) + ": score " + score
				+ (difference != null && difference.length() > 0 ? ", different: " + difference : "");
	}

	private static void print(StringBuilder ret, String kind, List<Match> matches) {
		// A null list prints a count of 0 and no entries.
		ret.append("\n  ").append(kind).append(": ").append(matches == null ? 0 : matches.size());
		if (matches != null) {
			for (Match match : matches) {
				ret.append("\n    ").append(ids(match.getPatient())).append(" score ").append(match.getScore());
			}
		}
	}

	private static String ids(Patient patient) {
		StringBuilder ret = new StringBuilder("[");
		if (patient != null && patient.getId() != null) {
			for (II id : patient.getId()) {
				// The separator is added only once something follows the opening bracket. Two ids
				// give "[e1^r1, e2^r2]", and a null patient gives "[]".
				ret.append(ret.length() > 1 ? ", " : "").append(id.getExtension()).append("^").append(id.getRoot());
			}
		}
		return ret.append("]").toString();
	}
}
