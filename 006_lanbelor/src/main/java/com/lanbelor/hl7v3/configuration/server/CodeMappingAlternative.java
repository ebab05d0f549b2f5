/*
 * Reads one code mapping entry: an attribute name plus a comma-separated list of alternative
 * codes, which CodeMappingSimilarityFeatureImpl gathers into its map.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CodeMappingAlternative extends SusiResourceImpl {

	private static final long serialVersionUID = 2166696140527853597L;

	private String attribute = null;
	private Set<String> alternatives = null;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();

		attribute = getAttrVal("attribute", getKey());
		// Empty tokens are dropped and repeats collapse in the set, so "M,,male,M" gives {M,
		// male}; tokens are not trimmed, so "M, male" keeps " male" with its leading space.
		alternatives = Stream.of(getAttrVal("alternatives", getValue()).split(","))
								.filter(Objects::nonNull)
								.filter(x -> !x.isEmpty())
								.collect(Collectors.toSet());
	}

	public String getAttribute() {
		return attribute;
	}

	public Set<String> getAlternatives() {
		return alternatives;
	}
}
