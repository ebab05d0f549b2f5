/*
 * Shared base for similarity features that pair a SimilarityConfigurationAttribute with a typed
 * feature value; subclasses set feature in their own afterInitCS after this one has resolved the
 * attribute, and equality compares runtime class, attribute and feature.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityConfigurationAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFeature;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.Objects;

public abstract class BaseSimilarityFeature<T> extends SusiResourceImpl implements SimilarityFeature<T> {

	private static final long serialVersionUID = -5808250384540394607L;

	protected SimilarityConfigurationAttribute attribute;
	protected T feature;
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		// Enum.valueOf throws IllegalArgumentException when the configured name matches no
		// SimilarityConfigurationAttribute constant, so an unknown name fails initialisation.
		attribute = SimilarityConfigurationAttribute.valueOf(getAttrVal("attribute", getKey()));
	}

	public SimilarityConfigurationAttribute getAttribute() {
		return attribute;
	}

	public void setAttribute(SimilarityConfigurationAttribute attribute) {
		this.attribute = attribute;
	}

	public T getFeature() {
		return feature;
	}

	public void setFeature(T feature) {
		this.feature = feature;
	}

	@Override
	public boolean equals(Object o) {
		// Requiring the exact same runtime class keeps different subclasses unequal even when
		// attribute and feature match; hashCode uses the same two fields, so equal objects share a
		// hash.
		return o != null && o.getClass() == getClass() && attribute == ((BaseSimilarityFeature<?>) o).attribute
				&& Objects.equals(feature, ((BaseSimilarityFeature<?>) o).feature);
	}

	@Override
	public int hashCode() {
		return Objects.hash(attribute, feature);
	}

}
