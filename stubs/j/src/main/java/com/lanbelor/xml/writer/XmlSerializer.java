/*
 * Stand-in for the maker's XML library: writes a DOM node.
 */
package com.lanbelor.xml.writer;

import java.io.OutputStream;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Node;

public class XmlSerializer {
	public void serialize(Node node, OutputStream out) throws Exception {
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(out));
	}
}
