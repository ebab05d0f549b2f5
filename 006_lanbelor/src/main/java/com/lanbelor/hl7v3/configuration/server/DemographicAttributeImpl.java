/*
 * Extends a matching attribute with the similarity function used to compare demographic values,
 * read after the inherited settings.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;

public class DemographicAttributeImpl extends MatchingAttributeImpl implements DemographicAttribute {

	private static final long serialVersionUID = 1L;
	private SimilarityFunction similarityFunction;
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		// A missing or unrecognised similarityFunction value falls back to EXACTMATCH.
		similarityFunction = findElement(SimilarityFunction.class, getAttrVal("similarityFunction"), SimilarityFunction.EXACTMATCH);
	}
	
	public SimilarityFunction getSimilarityFunction() {
		return similarityFunction;
	}

	@Override
	public boolean equals(Object o) {
		// super.equals is checked first, so the cast runs only once the parent has accepted o;
		// hashCode keeps the parent's hash, which stays consistent because equal objects also pass
		// super.equals.
		return super.equals(o) && similarityFunction == ((DemographicAttributeImpl) o).similarityFunction;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

}
