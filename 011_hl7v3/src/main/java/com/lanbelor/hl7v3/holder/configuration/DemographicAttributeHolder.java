/*
 * Holds one demographic matching attribute: the name, weight and optional flag go to
 * MatchingAttributeHolder, and the similarity function chosen here decides how values of the
 * attribute are compared.
 */
package com.lanbelor.hl7v3.holder.configuration;

import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;

public class DemographicAttributeHolder extends MatchingAttributeHolder implements DemographicAttribute {

	public SimilarityFunction similarityFunction;
	
	public DemographicAttributeHolder(String attribute, Double weight,SimilarityFunction similarityFunction, boolean optional) {
		super(attribute, weight, optional);
		this.similarityFunction =similarityFunction;
	}
	public DemographicAttributeHolder(String attribute, Double weight,String similarityFunction, boolean optional) {
		super(attribute, weight, optional);
		try {
			// valueOf needs the exact constant name, so a null, misspelt or differently cased name
			// throws, and the attribute falls back to EXACTMATCH instead of failing construction.
			this.similarityFunction = SimilarityFunction.valueOf(similarityFunction);
		}
		catch (Exception e) {
			this.similarityFunction = SimilarityFunction.EXACTMATCH;
		}
	}

	public SimilarityFunction getSimilarityFunction() {
		return similarityFunction;
	}

}
