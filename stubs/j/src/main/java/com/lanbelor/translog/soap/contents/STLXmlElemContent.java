/*
 * Stand-in for the maker's transaction log (translog): an XML element written to the log.
 */
package com.lanbelor.translog.soap.contents;

import com.lanbelor.translog.log.obj.STLContent;
import java.io.StringWriter;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;

public class STLXmlElemContent extends STLContent {
	private final Element elem;

	public STLXmlElemContent(Element elem, String name) {
		super(name);
		this.elem = elem;
	}

	@Override
	public byte[] getContent() {
		return text().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private String text() {
		try {
			StringWriter w = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(elem), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			return String.valueOf(elem);
		}
	}
}
