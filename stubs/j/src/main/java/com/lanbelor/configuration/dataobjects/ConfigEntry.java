/*
 * Stand-in for the maker's directory-based configuration library (not available): one section of
 * a configuration object, read by key.
 */
package com.lanbelor.configuration.dataobjects;

import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigEntry {

    private final Element section;

    public ConfigEntry(Element section) {
        this.section = section;
    }

    public String getStringValue(String key) throws ConfigurationException {
        List<Element> values = children(key);
        return values.isEmpty() ? null : values.get(0).getTextContent().trim();
    }

    /** An absent value is false. */
    public boolean getBooleanValue(String key) throws ConfigurationException {
        return Boolean.parseBoolean(getStringValue(key));
    }

    public double getDoubleValue(String key) throws ConfigurationException {
        return toDouble(getStringValue(key), section.getAttribute("name") + " [" + key + "]");
    }

    public static double toDouble(String value, String what) throws ConfigurationException {
        if (value == null || value.isEmpty()) {
            throw new ConfigurationException("No value: " + what);
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ConfigurationException("Not a number: " + what, e);
        }
    }

    private List<Element> children(String key) {
        List<Element> ret = new ArrayList<Element>();
        for (Node child = section.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && "Value".equals(child.getNodeName())
                    && key.equals(((Element) child).getAttribute("key"))) {
                ret.add((Element) child);
            }
        }
        return ret;
    }
}
