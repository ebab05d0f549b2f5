package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * A configured feature of a matching attribute.
 */
public interface SimilarityFeature<T> {

	public SimilarityConfigurationAttribute getAttribute();

	public T getFeature();

}
