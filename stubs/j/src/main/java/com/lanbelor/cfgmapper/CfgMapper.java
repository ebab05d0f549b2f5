/*
 * Stand-in for the maker's configuration mapper (not available): replaces the ${name}
 * placeholders of a configured value by this machine's settings.
 */
package com.lanbelor.cfgmapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CfgMapper {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    /**
     * Each ${name} becomes the system property of that name, else the environment variable;
     * a placeholder with neither stays as it is.
     */
    public static String rplc(String value) {
        if (value == null) {
            return null;
        }
        Matcher m = PLACEHOLDER.matcher(value);
        StringBuilder ret = new StringBuilder();
        while (m.find()) {
            String v = System.getProperty(m.group(1), System.getenv(m.group(1)));
            m.appendReplacement(ret, Matcher.quoteReplacement(v != null ? v : m.group()));
        }
        m.appendTail(ret);
        return ret.toString();
    }
}
