/*
 * Stand-in for the maker's XML library: reads XML into a new namespace-aware DOM document.
 */
package com.lanbelor.xml.reader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlReader {
	public Document read(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(in);
	}

	public Document read(byte[] xml) throws Exception {
		return read(new ByteArrayInputStream(xml));
	}

	/** A copy of the element as root of a new document. */
	public Document read(Element e) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(e), new StreamResult(out));
		return read(out.toByteArray());
	}
}
