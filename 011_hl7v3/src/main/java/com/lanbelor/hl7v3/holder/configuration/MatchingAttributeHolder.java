/*
 * Value object for one matching attribute. The constructor sets its name, weight and optional
 * flag, and the getters only read them back. DemographicAttributeHolder extends it with a
 * similarity function.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFeature;

import java.util.List;

/**
 * Holder implementation of a matching attribute; it has no similarity features.
 */
public class MatchingAttributeHolder implements MatchingAttribute {

	private String attribute;
	/**
	 * Boxed and stored unchecked, so a null weight passes through to callers of getWeight.
	 */
	private Double weight;
	private boolean optional;

	public MatchingAttributeHolder(String attribute, Double weight, boolean optional) {
		this.attribute = attribute;
		this.weight = weight;
		this.optional = optional;
	}

	public String getAttribute() {
		return attribute;
	}

	public Double getWeight() {
		return weight;
	}

	public boolean isOptional() {
		return optional;
	}

	/**
	 * Always returns null here, not an empty list, so iterating the result without a null check
	 * throws NullPointerException.
	 */
	public List<SimilarityFeature<?>> getProperties() {
		return null;
	}

}
