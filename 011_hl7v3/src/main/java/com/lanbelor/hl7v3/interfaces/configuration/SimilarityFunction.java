/*
 * Enumerates phonetic encoders and string or date comparison methods that a DemographicAttribute
 * can name. Each constant overrides toString with a readable label, so toString differs from
 * name(); for example, DOUBLEMETAPHONE prints as Double-Metaphone.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

public enum SimilarityFunction {

	/**
	 * valueOf accepts constant names such as SOUNDEX but not labels such as Soundex, so parsing
	 * displayed text back needs a search over values(). Constants with bodies are anonymous
	 * subclasses, so use getDeclaringClass() rather than getClass().
	 */
	SOUNDEX{public String toString() { return "Soundex";}},
	METAPHONE{public String toString() { return "Metaphone";}},
	DOUBLEMETAPHONE{public String toString() { return "Double-Metaphone";}},
	CAVERPHONE{public String toString() { return "Caverphone";}},
	NYSIIS{public String toString() { return "NYSIIS";}},
	/**
	 * The label writes the umlaut as o plus a combining diaeresis, not as a precomposed character,
	 * so comparing it with a precomposed spelling fails without Unicode normalization.
	 */
	KOLNERPHONETIC{public String toString() { return "Ko\u0308lner-Phonetik";}},
	JARO{public String toString() { return "Jaro";}},
	JAROWINKLER{public String toString() { return "Jaro-Winkler";}},
	LEVENSHTEIN{public String toString() { return "Levenshtein";}},
	HAMMING{public String toString() { return "Hamming";}},
	SMITHWATERMAN{public String toString() { return "Smith-Waterman";}},
	MONGEELKAN{public String toString() { return "Monge-Elkan";}},
	NEEDLEMANWUNSCH{public String toString() { return "Needleman-Wunsch";}},
	DAMERAULEVENSHTEIN{public String toString() { return "Damerau-Levenshtein";}},
	NGRAM{public String toString() { return "N-Gram";}},
	EXACTMATCH{public String toString() { return "Exact-Match";}},
	EXACTDATE{public String toString() { return "Exact-Date";}},
	DETAILEDDATE{public String toString() { return "Detailed-Date";}}


	
}
