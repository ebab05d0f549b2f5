/*
 * Extends MatchingAttribute with one accessor that returns the SimilarityFunction constant for the
 * attribute.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public interface DemographicAttribute extends MatchingAttribute {

	public SimilarityFunction getSimilarityFunction();

}
