package com.lanbelor.matching.similarity;

import com.lanbelor.hl7v3.interfaces.configuration.PhoneticAlgorithm;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.matching.similarity.phonetic.PhoneticEncoderProvider;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.text.similarity.HammingDistance;
import org.apache.commons.text.similarity.IntersectionResult;
import org.apache.commons.text.similarity.IntersectionSimilarity;
import org.apache.commons.text.similarity.JaroWinklerSimilarity;
import org.apache.commons.text.similarity.LevenshteinDistance;

/**
 * The similarity of two values by a configured function, from 0 (nothing alike) to 1 (the same).
 * Phonetic functions compare the commons-codec codes; string distances come from commons-text where
 * it has them, the alignment scores (Smith-Waterman, Needleman-Wunsch, Damerau-Levenshtein) are
 * computed here; dates are HL7 times (YYYYMMDD...).
 */
public class SimilarityProvider {

	private static final JaroWinklerSimilarity JARO_WINKLER = new JaroWinklerSimilarity();

	private static final IntersectionSimilarity<String> BIGRAMS = new IntersectionSimilarity<String>(value -> {
		Set<String> grams = new HashSet<String>();
		for (int i = 0; i + 2 <= value.length(); i++) {
			grams.add(value.subSequence(i, i + 2).toString());
		}
		return grams;
	});

	public static double similarity(SimilarityFunction function, String one, String two) throws EncoderException {
		if (one == null || two == null) {
			return 0;
		}
		if (one.equals(two)) {
			return 1;
		}
		int longest = Math.max(one.length(), two.length());
		switch (function) {
		case SOUNDEX:
		case METAPHONE:
		case DOUBLEMETAPHONE:
		case CAVERPHONE:
		case NYSIIS:
		case KOLNERPHONETIC:
			PhoneticAlgorithm algorithm = PhoneticAlgorithm.valueOf(function.name());
			String code = PhoneticEncoderProvider.encode(one, algorithm);
			return code != null && code.length() > 0 && code.equals(PhoneticEncoderProvider.encode(two, algorithm)) ? 1 : 0;
		case JARO:
			return jaro(one, two);
		case JAROWINKLER:
			return JARO_WINKLER.apply(one, two);
		case LEVENSHTEIN:
			return 1 - (double) LevenshteinDistance.getDefaultInstance().apply(one, two) / longest;
		case DAMERAULEVENSHTEIN:
			return 1 - (double) damerauLevenshtein(one, two) / longest;
		case HAMMING:
			return one.length() == two.length() ? 1 - (double) new HammingDistance().apply(one, two) / longest : 0;
		case NGRAM:
			IntersectionResult grams = BIGRAMS.apply(one, two);
			return grams.getSizeA() + grams.getSizeB() == 0 ? 0 : 2.0 * grams.getIntersection() / (grams.getSizeA() + grams.getSizeB());
		case SMITHWATERMAN:
			return Math.min(one.length(), two.length()) == 0 ? 0 : (double) alignment(one, two, true) / Math.min(one.length(), two.length());
		case NEEDLEMANWUNSCH:
			return Math.max(0, (double) alignment(one, two, false) / longest);
		case MONGEELKAN:
			return mongeElkan(one, two);
		case EXACTDATE:
			return day(one).equals(day(two)) ? 1 : 0;
		case DETAILEDDATE:
			// year, month and day count a third each
			String a = day(one), b = day(two);
			if (a.length() < 8 || b.length() < 8) {
				return a.equals(b) ? 1 : 0;
			}
			double same = 0;
			for (int[] part : new int[][] { { 0, 4 }, { 4, 6 }, { 6, 8 } }) {
				same += a.substring(part[0], part[1]).equals(b.substring(part[0], part[1])) ? 1 : 0;
			}
			return same / 3;
		default:
			return 0;
		}
	}

	private static String day(String hl7Time) {
		return hl7Time.length() > 8 ? hl7Time.substring(0, 8) : hl7Time;
	}

	/**
	 * Jaro: commons-text gives Jaro-Winkler, whose prefix bonus (0.1 for each common letter of the
	 * first four, only above 0.7) is taken off again.
	 */
	private static double jaro(String one, String two) {
		double jw = JARO_WINKLER.apply(one, two);
		int prefix = 0;
		while (prefix < Math.min(4, Math.min(one.length(), two.length())) && one.charAt(prefix) == two.charAt(prefix)) {
			prefix++;
		}
		return jw < 0.7 || prefix == 0 ? jw : (jw - 0.1 * prefix) / (1 - 0.1 * prefix);
	}

	/** Optimal string alignment distance: Levenshtein with transpositions of neighbours. */
	private static int damerauLevenshtein(String one, String two) {
		int[][] d = new int[one.length() + 1][two.length() + 1];
		for (int i = 0; i <= one.length(); i++) {
			for (int j = 0; j <= two.length(); j++) {
				if (i == 0 || j == 0) {
					d[i][j] = i + j;
					continue;
				}
				int cost = one.charAt(i - 1) == two.charAt(j - 1) ? 0 : 1;
				d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
				if (i > 1 && j > 1 && one.charAt(i - 1) == two.charAt(j - 2) && one.charAt(i - 2) == two.charAt(j - 1)) {
					d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
				}
			}
		}
		return d[one.length()][two.length()];
	}

	/**
	 * Alignment score with match +1, mismatch and gap -1: global (Needleman-Wunsch) or local
	 * (Smith-Waterman, never below 0, best cell).
	 */
	private static int alignment(String one, String two, boolean local) {
		int[][] s = new int[one.length() + 1][two.length() + 1];
		int best = 0;
		for (int i = 0; i <= one.length(); i++) {
			for (int j = 0; j <= two.length(); j++) {
				if (i == 0 || j == 0) {
					s[i][j] = local ? 0 : -(i + j);
					continue;
				}
				s[i][j] = Math.max(s[i - 1][j - 1] + (one.charAt(i - 1) == two.charAt(j - 1) ? 1 : -1), Math.max(s[i - 1][j], s[i][j - 1]) - 1);
				if (local) {
					s[i][j] = Math.max(0, s[i][j]);
					best = Math.max(best, s[i][j]);
				}
			}
		}
		return local ? best : s[one.length()][two.length()];
	}

	/** Monge-Elkan: the mean, over the words of one, of the best Jaro-Winkler with a word of two. */
	private static double mongeElkan(String one, String two) {
		String[] words = one.trim().split("\\s+");
		double sum = 0;
		for (String word : words) {
			double best = 0;
			for (String other : two.trim().split("\\s+")) {
				best = Math.max(best, JARO_WINKLER.apply(word, other));
			}
			sum += best;
		}
		return sum / words.length;
	}
}
