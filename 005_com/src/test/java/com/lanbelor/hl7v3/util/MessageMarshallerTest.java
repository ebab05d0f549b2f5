/*
 * Checks that MessageMarshaller can marshal a default-constructed instance of each listed class.
 * It does this both to a Document and to bytes that are parsed back into a Document. Each time it
 * checks that the root element name corresponds to the class name. Both tests also confirm that a
 * null message yields null, and any exception becomes a test failure carrying its message.
 */
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MessageMarshallerTest
{
    /**
     * Holds the same 31 classes that MessageMarshaller registers. A class added to that table but
     * not listed here is not exercised.
     */
    private static List<Class<? extends Message>> messageTypes =
            Arrays.asList(PRPAIN201301UV02.class, PRPAIN201302UV02.class, PRPAIN201303UV02.class,
                    PRPAIN201304UV02.class, PRPAIN201309UV02.class, PRPAIN201310UV02.class, MCCIIN000002UV01.class,
                    PRPAIN401001UV02.class, PRPAIN401002UV02.class, PRPAIN401003UV02.class, PRPAIN401004UV02.class,
                    PRPAIN401006UV02.class, PRPAIN402001UV02.class, PRPAIN402002UV02.class, PRPAIN402003UV02.class,
                    PRPAIN402004UV02.class, PRPAIN402006UV02.class, PRPAIN402007UV02.class, PRPAIN403001UV02.class,
                    PRPAIN403002UV02.class, PRPAIN403003UV02.class, PRPAIN403004UV02.class, PRPAIN403006UV02.class,
                    PRPAIN302011UV02.class, PRPAIN302012UV02.class, PRPAIN412001UV02.class, PRPAIN412002UV02.class,
                    PRSCIN020101UV01.class, PRPAIN201305UV02.class, PRPAIN201306UV02.class, QUQIIN000003UV01Type.class);

    @Test
    public void testToDocument()
    {
        try
        {
            Assert.assertNull(MessageMarshaller.toDocument(null));
            for(Class<? extends Message> type : messageTypes)
            {
                // newInstance builds an empty message, so only the root element name is checked,
                // not any content. A null result for an unregistered class would throw
                // NullPointerException and fail the test.
                String nodeElement = MessageMarshaller.toDocument(type.newInstance()).getDocumentElement().getNodeName();
                // Both sides are normalised before comparison. PRPA_IN201301UV02 loses its
                // underscore and matches PRPAIN201301UV02. For QUQIIN000003UV01Type the class side
                // drops Type, and the element QUQI_IN000003UV01 becomes QUQIIN000003UV01.
                Assert.assertEquals(type.getSimpleName().replace("Type", ""), nodeElement.replace("_", ""));
            }
        }
        catch (Exception e)
        {
            // Printing the trace keeps the stack, which Assert.fail loses because it receives only
            // the message.
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }
    }

    @Test
    public void testToByteArray()
    {
        try
        {
            Assert.assertNull(MessageMarshaller.toByteArray(null));
            for(Class<? extends Message> type : messageTypes)
            {
                String nodeElement = toDocument(
                        MessageMarshaller.toByteArray(type.newInstance())).getDocumentElement().getNodeName();
                Assert.assertEquals(type.getSimpleName().replace("Type", ""), nodeElement.replace("_", ""));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }
    }

    /**
     * Parses bytes into a namespace-aware Document and returns null for null input. In
     * testToByteArray that null would make getDocumentElement throw, so the test would fail.
     */
    public static Document toDocument(byte[] bytes)
            throws SAXException, IOException, ParserConfigurationException
    {
        Document ret = null;
        if(bytes != null)
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            ret = factory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(bytes)));
        }
        return ret;
    }
}
