// Stand-in for the maker's com.lanbelor.xml.writer.XmlSerializer: writes DOM nodes as XML text.
package com.lanbelor.xml.writer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlSerializer {

  public void serialize(Node node, OutputStream out) throws IOException {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      t.transform(new DOMSource(node), new StreamResult(out));
    } catch (TransformerException e) {
      throw new IOException(e);
    }
    out.flush();
  }

  public String serialize(Document doc) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    serialize(doc, baos);
    return new String(baos.toByteArray(), StandardCharsets.UTF_8);
  }

  /** The format argument (a JDK serializer's OutputFormat) is not needed to write the element. */
  public void serialize(Element element, OutputStream out, Object format) throws IOException {
    serialize(element, out);
  }
}
