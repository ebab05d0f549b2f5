// Stand-in for the maker's com.lanbelor.xml.reader.XmlReader: namespace-aware DOM parsing.
package com.lanbelor.xml.reader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlReader {

  private DocumentBuilder builder() throws SAXException, IOException, ParserConfigurationException {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    return dbf.newDocumentBuilder();
  }

  public Document read(InputStream in) throws SAXException, IOException, ParserConfigurationException {
    return builder().parse(in);
  }

  public Document read(byte[] xml) throws SAXException, IOException, ParserConfigurationException {
    return read(new ByteArrayInputStream(xml));
  }

  public Document read(String xml) throws SAXException, IOException, ParserConfigurationException {
    return builder().parse(new InputSource(new StringReader(xml)));
  }

  public Document read(File file) throws SAXException, IOException, ParserConfigurationException {
    return builder().parse(file);
  }

  /** A new document holding a copy of the element. */
  public Document read(Element element) throws SAXException, IOException, ParserConfigurationException {
    Document doc = builder().newDocument();
    doc.appendChild(doc.importNode(element, true));
    return doc;
  }
}
