package com.lanbelor.hl7v3.interfaces.configuration;

import java.util.List;

/**
 * One attribute the matching engine compares, with its weight and similarity features.
 */
public interface MatchingAttribute {

	public String getAttribute();

	public Double getWeight();

	/**
	 * An optional attribute weighs zero when it is missing.
	 */
	public boolean isOptional();

	public List<SimilarityFeature<?>> getProperties();

}
