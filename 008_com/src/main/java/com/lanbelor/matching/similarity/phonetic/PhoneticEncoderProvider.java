/*
 * Turns a value into the phonetic code of a configured algorithm using the commons-codec encoders.
 * getEncoder maps the algorithm to a new encoder instance, and encode strips accents, except for
 * Cologne phonetics, before calling it.
 */
package com.lanbelor.matching.similarity.phonetic;

import com.lanbelor.hl7v3.interfaces.configuration.PhoneticAlgorithm;

import java.text.Normalizer;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.StringEncoder;
import org.apache.commons.codec.language.Caverphone2;
import org.apache.commons.codec.language.ColognePhonetic;
import org.apache.commons.codec.language.DoubleMetaphone;
import org.apache.commons.codec.language.Metaphone;
import org.apache.commons.codec.language.Nysiis;
import org.apache.commons.codec.language.Soundex;

/**
 * Phonetic codes of the configured algorithm, by the commons-codec encoders.
 */
public class PhoneticEncoderProvider {

	/**
	 * A new encoder is made on each call; SOUNDEX and any algorithm not listed fall to Soundex.
	 */
	public static StringEncoder getEncoder(PhoneticAlgorithm algorithm) {
		switch (algorithm) {
		case METAPHONE:
			return new Metaphone();
		case DOUBLEMETAPHONE:
			return new DoubleMetaphone();
		case CAVERPHONE:
			return new Caverphone2();
		case NYSIIS:
			return new Nysiis();
		case KOLNERPHONETIC:
			return new ColognePhonetic();
		default:
			return new Soundex();
		}
	}

	/**
	 * The code of the value; accents are dropped first (the encoders know only the plain letters).
	 */
	public static String encode(String value, PhoneticAlgorithm algorithm) throws EncoderException {
		if (value == null) {
			return null;
		}
		// NFD splits letters from their accents and \p{M} removes the accent marks, so é becomes
		// e; Cologne phonetics gets the value as written.
		String plain = algorithm == PhoneticAlgorithm.KOLNERPHONETIC ? value
				: Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		try {
			return getEncoder(algorithm).encode(plain);
		} catch (IllegalArgumentException e) {
			throw new EncoderException("Cannot encode " + value + " with " + algorithm, e);
		}
	}
}
