/*
 * Stand-in for the maker's XML library: creates DOM documents.
 */
package com.lanbelor.xml.creation;

import com.lanbelor.xml.reader.XmlReader;
import java.io.InputStream;
import org.w3c.dom.Document;

public final class XmlCreator {
	private XmlCreator() {
	}

	public static Document createDocument(byte[] xml) throws Exception {
		return new XmlReader().read(xml);
	}

	public static Document createDocument(InputStream in) throws Exception {
		return new XmlReader().read(in);
	}
}
