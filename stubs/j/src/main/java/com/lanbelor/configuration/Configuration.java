/*
 * Stand-in for the maker's directory-based configuration library (not available): one stored
 * configuration object, a tree of named sections whose entries hold keyed values. Held as XML:
 * <Configuration object=".." instance=".." version=".."> with nested <Section name=".."> and
 * <Value key="..">text</Value> (a key given more than once holds several values; binary values
 * are Base64).
 */
package com.lanbelor.configuration;

import com.lanbelor.configuration.dataobjects.ConfigElement;
import com.lanbelor.configuration.dataobjects.ConfigEntry;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.connection.module.LdapConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class Configuration {

    private static final String SECTION = "Section";
    private static final String VALUE = "Value";

    private final Document document;
    private String dn;
    private LdapConnection connection;

    public Configuration(InputStream xml) throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        document = dbf.newDocumentBuilder().parse(xml);
    }

    /** The default object of an object class, shipped as the resource configuration/<object>.xml; null if none. */
    public static Configuration getDefault(String object) throws SAXException, IOException, ParserConfigurationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (loader != null ? loader : Configuration.class.getClassLoader())
                .getResourceAsStream("configuration/" + object + ".xml")) {
            return in == null ? null : new Configuration(in);
        }
    }

    public String getObjectName() {
        return document.getDocumentElement().getAttribute("object");
    }

    public String getAttribute(String name) {
        return document.getDocumentElement().getAttribute(name);
    }

    public void setAttribute(String name, String value) {
        document.getDocumentElement().setAttribute(name, value);
    }

    public String getDN() {
        return dn;
    }

    /** Where this object is stored; the references it holds are read through the same connection. */
    public void setLocation(String dn, LdapConnection connection) {
        this.dn = dn;
        this.connection = connection;
    }

    public LdapConnection getConnection() {
        return connection;
    }

    public boolean hasSection(String[] path) {
        return !sections(path).isEmpty();
    }

    public String getStringValue(String[] path, String key) throws ConfigurationException {
        Element value = find(path, key);
        return value == null ? null : value.getTextContent().trim();
    }

    /** An absent value is false. */
    public boolean getBooleanValue(String[] path, String key) throws ConfigurationException {
        return Boolean.parseBoolean(getStringValue(path, key));
    }

    public int getIntValue(String[] path, String key) throws ConfigurationException {
        return (int) getLongValue(path, key);
    }

    public long getLongValue(String[] path, String key) throws ConfigurationException {
        try {
            return Long.parseLong(number(getStringValue(path, key), path, key));
        } catch (NumberFormatException e) {
            throw new ConfigurationException("Not a whole number: " + describe(path, key), e);
        }
    }

    public double getDoubleValue(String[] path, String key) throws ConfigurationException {
        return ConfigEntry.toDouble(getStringValue(path, key), describe(path, key));
    }

    /** Base64 content; null when absent or empty. */
    public byte[] getBinaryValue(String[] path, String key) throws ConfigurationException {
        String value = getStringValue(path, key);
        try {
            return value == null || value.isEmpty() ? null : Base64.getMimeDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            throw new ConfigurationException("Not Base64 content: " + describe(path, key), e);
        }
    }

    /** Every value of the key, in stored order; empty values are left out. */
    public String[] getStringMultiValue(String[] path, String key) throws ConfigurationException {
        List<String> ret = new ArrayList<String>();
        for (Element node : sections(path)) {
            List<Element> values = values(node, key);
            for (Element value : values) {
                if (!value.getTextContent().trim().isEmpty()) {
                    ret.add(value.getTextContent().trim());
                }
            }
            if (!values.isEmpty()) {
                break;
            }
        }
        return ret.toArray(new String[0]);
    }

    /** The sections at the path, or directly under it, that hold the key. */
    public ConfigEntry[] getConfigEntriesContainingConfigElementWithKey(String[] path, String key) throws ConfigurationException {
        List<ConfigEntry> ret = new ArrayList<ConfigEntry>();
        for (Element node : sections(path)) {
            if (!values(node, key).isEmpty()) {
                ret.add(new ConfigEntry(node));
            } else {
                for (Element child : children(node, SECTION, null)) {
                    if (!values(child, key).isEmpty()) {
                        ret.add(new ConfigEntry(child));
                    }
                }
            }
        }
        return ret.toArray(new ConfigEntry[0]);
    }

    public ConfigElement getConfigElementContainingKey(String[] path, String key) throws ConfigurationException {
        Element value = find(path, key);
        if (value == null) {
            throw new ConfigurationException("No such value: " + describe(path, key));
        }
        return new ConfigElement(value);
    }

    /**
     * Copies in every section and value of the other object (its default) that this one lacks,
     * so an object stored by an older default carries the settings added since.
     */
    public void inherit(Configuration from) {
        inherit(document.getDocumentElement(), from.document.getDocumentElement());
    }

    private void inherit(Element to, Element from) {
        for (Element section : children(from, SECTION, null)) {
            List<Element> own = children(to, SECTION, section.getAttribute("name"));
            if (own.isEmpty()) {
                to.appendChild(document.importNode(section, true));
            } else {
                inherit(own.get(0), section);
            }
        }
        for (Element value : children(from, VALUE, null)) {
            if (values(to, value.getAttribute("key")).isEmpty()) {
                to.appendChild(document.importNode(value, true));
            }
        }
    }

    public String toXML() throws ConfigurationException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            StringWriter ret = new StringWriter();
            t.transform(new DOMSource(document), new StreamResult(ret));
            return ret.toString();
        } catch (Exception e) {
            throw new ConfigurationException("Cannot write configuration " + dn, e);
        }
    }

    private Element find(String[] path, String key) {
        for (Element node : sections(path)) {
            List<Element> values = values(node, key);
            if (!values.isEmpty()) {
                return values.get(0);
            }
        }
        return null;
    }

    private List<Element> sections(String[] path) {
        List<Element> nodes = new ArrayList<Element>();
        nodes.add(document.getDocumentElement());
        for (String name : path) {
            List<Element> next = new ArrayList<Element>();
            for (Element node : nodes) {
                next.addAll(children(node, SECTION, name));
            }
            nodes = next;
        }
        return nodes;
    }

    private static List<Element> values(Element node, String key) {
        List<Element> ret = new ArrayList<Element>();
        for (Element value : children(node, VALUE, null)) {
            if (value.getAttribute("key").equals(key)) {
                ret.add(value);
            }
        }
        return ret;
    }

    private static List<Element> children(Element node, String tag, String name) {
        List<Element> ret = new ArrayList<Element>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && tag.equals(child.getNodeName())
                    && (name == null || name.equals(((Element) child).getAttribute("name")))) {
                ret.add((Element) child);
            }
        }
        return ret;
    }

    private static String number(String value, String[] path, String key) throws ConfigurationException {
        if (value == null || value.isEmpty()) {
            throw new ConfigurationException("No value: " + describe(path, key));
        }
        return value;
    }

    private static String describe(String[] path, String key) {
        return String.join("/", path) + " [" + key + "]";
    }
}
