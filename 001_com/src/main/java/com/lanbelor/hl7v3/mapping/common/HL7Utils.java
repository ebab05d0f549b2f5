/*
 * Converts HAPI v2 messages both ways between XML, with JDOM documents bridged to and from W3C DOM
 * for the XML parser, and pipe-delimited text through PipeParser. Each call builds its own
 * parsers, so calls share no state.
 */
package com.lanbelor.hl7v3.mapping.common;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.parser.DefaultXMLParser;
import ca.uhn.hl7v2.parser.EncodingNotSupportedException;
import ca.uhn.hl7v2.parser.PipeParser;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.output.DOMOutputter;

public class HL7Utils
{
    public static Message convertXMLToMessage(Document documentToBeConverted, String version)
        throws HL7Exception, JDOMException
    {
        // The JDOM tree is first output as a W3C DOM, the form the XML parser reads; version names
        // the v2 version to parse against.
        return new DefaultXMLParser().parseDocument(new DOMOutputter().output(documentToBeConverted), version);
    }

    public static Document convertMessageToXML (Message messageToBeConverted)
            throws HL7Exception
    {
        return new DOMBuilder().build (new DefaultXMLParser()
                .encodeDocument (messageToBeConverted));
    }

    public static String convertMessageToString (
            Message messageToBeConverted)
            throws HL7Exception
    {
        return new PipeParser().encode (messageToBeConverted);
    }
    
    public static Message convertStringToMessage (String messageToBeConverted)
            throws EncodingNotSupportedException, HL7Exception
    {
        return new PipeParser().parse(messageToBeConverted);
    }
}
