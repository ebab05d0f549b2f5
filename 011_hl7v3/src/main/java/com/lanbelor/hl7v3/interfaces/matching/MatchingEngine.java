package com.lanbelor.hl7v3.interfaces.matching;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

/**
 * A matching engine found through java.util.ServiceLoader; it replaces the internal one for
 * queries and is told of every added or nullified record.
 */
public interface MatchingEngine {

	public MatchingResponse findMatches(Patient patient, PIXManagerConfiguration configuration) throws MatchingException;

	public Match distance(Patient patient, Patient otherPatient, PIXManagerConfiguration configuration) throws MatchingException;

	public void recordAdded(Patient patient, PIXManagerConfiguration configuration) throws MatchingException;

	public void recordNullified(Patient patient, PIXManagerConfiguration configuration) throws MatchingException;

	public void startUp(PIXManagerConfiguration configuration) throws MatchingException;

}
