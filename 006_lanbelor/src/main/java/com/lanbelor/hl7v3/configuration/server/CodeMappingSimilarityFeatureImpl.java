/*
 * Builds a code mapping similarity feature whose value maps the attribute of each child
 * CodeMappingAlternative to that child's set of alternative codes.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.interfaces.configuration.CodeMappingSimilarityFeature;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityConfigurationAttribute;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CodeMappingSimilarityFeatureImpl extends BaseSimilarityFeature<Map<String, Set<String>>> implements CodeMappingSimilarityFeature {

	private static final long serialVersionUID = 569919033973395998L;

	@Override
	public void afterInitCS() throws CodeSystemException {
		// Set before super.afterInitCS so the base class reads CodeMapping and resolves it to that
		// enum constant.
		setAttribute("attribute", SimilarityConfigurationAttribute.CodeMapping.name());

		super.afterInitCS();

		// Only CodeMappingAlternative children count; Collectors.toMap throws
		// IllegalStateException if two of them share an attribute, failing initialisation.
		feature = this.getChilds().stream()
				.filter(CodeMappingAlternative.class::isInstance)
				.map(CodeMappingAlternative.class::cast)
				.collect(Collectors.toMap(CodeMappingAlternative::getAttribute, CodeMappingAlternative::getAlternatives));
	}
}
