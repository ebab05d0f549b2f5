/*
 * Stand-in for the maker's general purpose utilities: string lists and time spans
 * ("30" = seconds, or with unit ms, s, m, h, d).
 */
package com.lanbelor.generalpurpose.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SUtil {
	private SUtil() {
	}

	public static List<String> str2List(String s) {
		List<String> l = new ArrayList<String>();
		if (s != null)
			for (String p : s.split(","))
				if (p.trim().length() > 0)
					l.add(p.trim());
		return l;
	}

	public static String[] str2Array(String s) {
		return str2List(s).toArray(new String[0]);
	}

	public static String array2Str(String[] a) {
		return a == null ? null : String.join(",", a);
	}

	public static long toMillis(String span) {
		String s = span.trim().toLowerCase();
		long factor = 1000;
		if (s.endsWith("ms")) {
			factor = 1;
			s = s.substring(0, s.length() - 2);
		} else if (s.endsWith("s")) {
			s = s.substring(0, s.length() - 1);
		} else if (s.endsWith("m")) {
			factor = 60000L;
			s = s.substring(0, s.length() - 1);
		} else if (s.endsWith("h")) {
			factor = 3600000L;
			s = s.substring(0, s.length() - 1);
		} else if (s.endsWith("d")) {
			factor = 86400000L;
			s = s.substring(0, s.length() - 1);
		}
		return Long.parseLong(s.trim()) * factor;
	}

	public static Date toPastDate(String span) {
		return new Date(System.currentTimeMillis() - toMillis(span));
	}
}
