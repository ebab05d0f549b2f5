/*
 * Converts HL7 v3 message objects into XML, either as a namespace-aware DOM Document or as a byte
 * array. A table keyed by class is filled once when the class loads. It maps each supported
 * message class to the MarshallerProvider method that yields its JAXB Marshaller. Both public
 * methods look up the message's runtime class, fetch a Marshaller through the stored supplier and
 * marshal with it. A null message, or one whose exact class has no entry, gives null rather than
 * an error. Failures from the supplier or the marshaller propagate as exceptions.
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

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import jakarta.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class MessageMarshaller
{
    /**
     * Keys are matched by Class equality, so a subclass of a registered message type finds no
     * entry and is treated as unsupported. The static block is the only place that writes the
     * table; after that it is only read.
     */
    private static Hashtable<Class<? extends Message>, CheckedSupplier<Marshaller>> messageMarshaller = null;

    static
    {
        messageMarshaller = new Hashtable<Class<? extends Message>, CheckedSupplier<Marshaller>>();
        messageMarshaller.put(PRPAIN201301UV02.class, MarshallerProvider::getPixManagerMarshaller);
        messageMarshaller.put(PRPAIN201302UV02.class, MarshallerProvider::getPixManagerMarshaller);
        messageMarshaller.put(PRPAIN201303UV02.class, MarshallerProvider::getPixManagerMarshaller);
        messageMarshaller.put(PRPAIN201304UV02.class, MarshallerProvider::getPixManagerMarshaller);
        messageMarshaller.put(PRPAIN201309UV02.class, MarshallerProvider::getPixManagerMarshaller);
        messageMarshaller.put(PRPAIN201310UV02.class, MarshallerProvider::getPixManagerMarshaller);
        messageMarshaller.put(MCCIIN000002UV01.class, MarshallerProvider::getPixManagerMarshaller);

        messageMarshaller.put(PRPAIN401001UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN401002UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN401003UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN401004UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN401006UV02.class, MarshallerProvider::getPeConsumerMarshaller);

        messageMarshaller.put(PRPAIN402001UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN402002UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN402003UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN402004UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN402006UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN402007UV02.class, MarshallerProvider::getPeConsumerMarshaller);

        messageMarshaller.put(PRPAIN403001UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN403002UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN403003UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN403004UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN403006UV02.class, MarshallerProvider::getPeConsumerMarshaller);

        messageMarshaller.put(PRPAIN302011UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN302012UV02.class, MarshallerProvider::getPeConsumerMarshaller);

        messageMarshaller.put(PRPAIN412001UV02.class, MarshallerProvider::getPeConsumerMarshaller);
        messageMarshaller.put(PRPAIN412002UV02.class, MarshallerProvider::getPeConsumerMarshaller);

        messageMarshaller.put(PRSCIN020101UV01.class, MarshallerProvider::getPeConsumerMarshaller);

        messageMarshaller.put(PRPAIN201305UV02.class, MarshallerProvider::getPdqSupplierMarshaller);
        messageMarshaller.put(PRPAIN201306UV02.class, MarshallerProvider::getPdqSupplierMarshaller);
        messageMarshaller.put(QUQIIN000003UV01Type.class, MarshallerProvider::getPdqSupplierMarshaller);
    }

    /**
     * Returns a Document whose root element is the marshalled message. It returns null when
     * message is null or its class is not registered. supplier.get() runs on every call, so an
     * exception thrown while obtaining the Marshaller surfaces here as well as one thrown while
     * marshalling.
     */
    public static Document toDocument(Message message) throws Exception
    {
        Document ret = null;
        if(message != null)
        {
            CheckedSupplier<Marshaller> supplier = messageMarshaller.get(message.getClass());
            if(supplier != null)
            {
                ret = marshal(message, supplier.get());
            }
        }
        return ret;
    }

    public static byte[] toByteArray(Message message) throws Exception
    {
        byte[] ret = null;
        if(message != null)
        {
            CheckedSupplier<Marshaller> supplier = messageMarshaller.get(message.getClass());
            if(supplier != null)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                supplier.get().marshal(message, baos);
                // ByteArrayOutputStream.toByteArray returns a copy, so the caller's array does not
                // share storage with baos.
                ret = baos.toByteArray();
            }
        }
        return ret;
    }

    /**
     * Builds an empty Document and lets JAXB append the message to it as the root element.
     * Namespace awareness is switched on so the resulting DOM elements carry namespace URIs and
     * local names, not just qualified names.
     */
    private static Document marshal(Object obj, Marshaller marshaller) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();

        marshaller.marshal(obj, doc);
        return doc;
    }
}
