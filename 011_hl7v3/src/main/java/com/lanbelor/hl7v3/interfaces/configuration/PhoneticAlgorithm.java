package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * The phonetic encoders the PIX manager uses for soundex-like fields.
 */
public enum PhoneticAlgorithm {
	SOUNDEX, METAPHONE, DOUBLEMETAPHONE, CAVERPHONE, NYSIIS, KOLNERPHONETIC
}
