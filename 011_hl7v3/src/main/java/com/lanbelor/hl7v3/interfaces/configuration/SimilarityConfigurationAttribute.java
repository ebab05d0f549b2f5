package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * The names of the configurable similarity features.
 */
public enum SimilarityConfigurationAttribute {
	CodeMapping
}
