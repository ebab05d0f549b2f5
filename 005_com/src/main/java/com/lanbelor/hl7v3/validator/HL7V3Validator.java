/*
 * Validates an HL7 V3 message against the XML schema chosen by its root element name and returns a
 * report of warnings, errors and fatal errors. Compiled schemas are loaded from the classpath once
 * per message type and then cached. Each call makes its own Validator, whose handler records each
 * problem with its line, column and an XPath to the current element.
 */
package com.lanbelor.hl7v3.validator;

import com.lanbelor.hl7v3.messages.MessageType;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class HL7V3Validator {
  private static final String MAIN_SCHEMAS_LOCATION = "com/spirit/hl7v3/schema/HL7V3/NE2008/multicacheschemas";
  private static final String DATATYPE_SCHEMAS_LOCATION = "com/spirit/hl7v3/schema/HL7V3/NE2008/coreschemas";
  /**
   * Compiled schemas by message type, filled only inside the synchronized getSchema.
   */
  private static Hashtable<MessageType, Schema> validators = new Hashtable<MessageType, Schema>();

  public static ValidationReport validate(Message message) throws Exception {
    // The message is turned into a DOM document, and its first child is taken as the root to
    // validate.
    return validate(MessageMarshaller.toDocument(message).getFirstChild());
  }

  public static ValidationReport validate(Node document) throws Exception {
    if ( document == null || document.getNodeName() == null ) {
      throw new Exception("Document or Root Element NULL!");
    }

    // The root's node name, e.g. PRPA_IN201301UV02, selects the schema; a name with no matching
    // MessageType ends in an exception.
    MessageType msgType = MessageType.forMessageType(document.getNodeName());
    if ( msgType == null ) {
      throw new Exception("No Schema can be found for the provided Document:" + document.getNodeName());
    }
    Schema schema = getSchema(msgType);
    if ( schema == null ) {
      throw new Exception("Unable to find a Validator for the provided Document:" + msgType.type);
    }
    final ValidationReport report = new ValidationReport();

    Validator validator = schema.newValidator();
    // The handler only records problems and never throws, so warnings and errors do not stop
    // validation and every one of them reaches the report.
    validator.setErrorHandler(new ErrorHandler() {
      @Override
      public void warning(SAXParseException e) throws SAXException {
        // XPathUtils turns that element into a path such as /PRPA_IN201301UV02[1]/id[2]; a null
        // element gives an empty path.
        report.getWarnings().add(
            new ValidationResult(e.getLineNumber(), e.getColumnNumber(),
                /* the element currently being validated gives the location */
                XPathUtils.getElementXPath((Element)validator.getProperty("http://apache.org/xml/properties/dom/current-element-node")), e.getMessage()));
      }
      
      @Override
      public void fatalError(SAXParseException e) throws SAXException {
        report.getFatalErrors().add(new ValidationResult(e.getLineNumber(), e.getColumnNumber(),
            XPathUtils.getElementXPath((Element)validator.getProperty("http://apache.org/xml/properties/dom/current-element-node")), e.getMessage())
            );
      }
      @Override
      public void error(SAXParseException e) throws SAXException {
        report.getErrors().add(new ValidationResult(e.getLineNumber(), e.getColumnNumber(),
            XPathUtils.getElementXPath((Element)validator.getProperty("http://apache.org/xml/properties/dom/current-element-node")), e.getMessage()));
      }
    });
    validator.validate(new DOMSource(document));

    return report;
  }

  /**
   * Returns the cached schema, or compiles MAIN_SCHEMAS_LOCATION/<type>.xsd and stores it. A
   * failed load is wrapped in an exception naming the type and is not cached, so a later call
   * tries again.
   */
  private synchronized static Schema getSchema(MessageType msgType) throws Exception {
    Schema schema = validators.get(msgType);
    if ( schema == null ) {
      try {
        schema = loadSchema(MAIN_SCHEMAS_LOCATION + "/" + msgType.type + ".xsd");
      }
      catch ( Exception e ) {
        throw new Exception("Unable to load Schema for the provided message:" + msgType.type, e);
      }
      validators.put(msgType, schema);
    }

    return schema;
  }
  
  /**
   * Compiles a classpath schema whose resolver finds included and imported files in both the main
   * and the datatype directories; a null name returns null.
   */
  private static Schema loadSchema(String schemaName) throws SAXException {
    Schema ret = null;
    
    if( schemaName != null ) {
      SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
      factory.setResourceResolver(new ResourceResolver(Arrays.asList(MAIN_SCHEMAS_LOCATION, DATATYPE_SCHEMAS_LOCATION)));
      InputStream in = HL7V3Validator.class.getClassLoader().getResourceAsStream(schemaName);
      try {
        Source schemaFile = new StreamSource(in);
        ret = factory.newSchema(schemaFile);
      }
      finally {
        if ( in != null ) {
          try {
            in.close();
          }
          catch ( IOException e ) {
          }
        }
      }
    }
    
    return ret;
  }
}
