/*
 * Stand-in for the maker's directory-based configuration library (not available): one keyed
 * value of a configuration object, changeable before the object is stored.
 */
package com.lanbelor.configuration.dataobjects;

import org.w3c.dom.Element;

public class ConfigElement {

    private final Element value;

    public ConfigElement(Element value) {
        this.value = value;
    }

    public void setValue(String text) {
        value.setTextContent(text);
    }
}
