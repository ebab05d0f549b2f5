/*
 * Reads a boolean similarity feature once the base class has resolved its attribute.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.interfaces.configuration.EnablingSimilarityFeature;

public class EnablingSimilarityFeatureImpl extends BaseSimilarityFeature<Boolean> implements EnablingSimilarityFeature {

	private static final long serialVersionUID = 4440510877614595663L;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();

		// The feature attribute wins; when it is absent, the boolean of the value attribute is the
		// default.
		feature = getAttrValBool("feature", getAttrValBool("value"));
	}
}
