package com.lanbelor.hl7v3.interfaces.configuration;

import java.util.Map;
import java.util.Set;

/**
 * Maps a code to the alternative codes that count as the same.
 */
public interface CodeMappingSimilarityFeature extends SimilarityFeature<Map<String, Set<String>>> {
}
