package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Switches a feature of a matching attribute on or off.
 */
public interface EnablingSimilarityFeature extends SimilarityFeature<Boolean> {
}
