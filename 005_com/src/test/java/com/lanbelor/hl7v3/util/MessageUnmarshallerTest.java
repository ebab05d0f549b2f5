/*
 * Checks that MessageUnmarshaller maps each listed HL7 V3 message type to the class named after
 * it, both from a DOM node and from serialized bytes plus the type name, and that null input gives
 * null. Each test document is just an empty root element in the urn:hl7-org:v3 namespace.
 */
package com.lanbelor.hl7v3.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MessageUnmarshallerTest {

  /**
   * Expected class names are these entries without underscores, and the suffix Type is dropped
   * only for the root element name; e.g. QUQI_IN000003UV01Type builds element QUQI_IN000003UV01
   * and expects class QUQIIN000003UV01Type.
   */
  private static List<String> messageTypes = Arrays.<String>asList("PRPA_IN201301UV02","PRPA_IN201302UV02","PRPA_IN201303UV02","PRPA_IN201304UV02","PRPA_IN201309UV02","PRPA_IN201310UV02"
        ,"MCCI_IN000002UV01","PRPA_IN401001UV02","PRPA_IN401002UV02","PRPA_IN401003UV02","PRPA_IN401004UV02","PRPA_IN401006UV02","PRPA_IN402001UV02","PRPA_IN402002UV02"
        ,"PRPA_IN402003UV02","PRPA_IN402004UV02","PRPA_IN402006UV02","PRPA_IN402007UV02","PRPA_IN403001UV02","PRPA_IN403002UV02","PRPA_IN403003UV02","PRPA_IN403004UV02"
        ,"PRPA_IN403006UV02","PRPA_IN302011UV02","PRPA_IN302012UV02","PRPA_IN412001UV02","PRPA_IN412002UV02", "PRSC_IN020101UV01",
        "PRPA_IN201305UV02","PRPA_IN201306UV02", "QUQI_IN000003UV01Type");

  @Test
  public void testUnmarshallNode() {
    try {
      Assert.assertNull(MessageUnmarshaller.unmarshall((Node)null));
      for ( String type : messageTypes ) {
        String className = MessageUnmarshaller.unmarshall(getDocument(type.replace("Type","")).getDocumentElement()).getClass().getSimpleName();
        Assert.assertEquals(type.replace("_",""), className);
      }
    } catch ( Exception e ) {
      // Any exception is printed and turned into a test failure carrying its message, so one bad
      // type ends the loop.
      e.printStackTrace();
      Assert.fail(e.getMessage());
    }
  }

  @Test
  public void testUnmarshallByteArrayString() {
    try {
      Assert.assertNull(MessageUnmarshaller.unmarshall((byte[])null, (String)null));
      for ( String type : messageTypes ) {
        String formattedType = type.replace("Type","");
        // The type without the suffix is passed alongside the bytes, matching the root element
        // name.
        String className = MessageUnmarshaller.unmarshall(toByteArray(getDocument(formattedType)), formattedType).getClass().getSimpleName();
        Assert.assertEquals(type.replace("_",""), className);
      }
    } catch ( Exception e ) {
      e.printStackTrace();
      Assert.fail(e.getMessage());
    }
  }

  /**
   * Builds a new document whose only content is the namespaced root element named by the message
   * type.
   */
  private static Document getDocument(String messageType) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    DocumentBuilder db = dbf.newDocumentBuilder();

    Document doc = db.newDocument();
    Element elt = doc.createElementNS("urn:hl7-org:v3",messageType);
    doc.appendChild(elt);
    return doc;
  }

  /**
   * Serializes the document into a byte array with an identity Transformer; null in gives null.
   */
  private static byte[] toByteArray(Document doc) throws TransformerException {
    byte[] ret = null;

    if( doc != null ) {
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      StreamResult result = new StreamResult(bos);
      transformer.transform(new DOMSource(doc), result);
      ret = bos.toByteArray();
    }

    return ret;
  }
}
