/*
 * Turns HL7 v3 XML back into message objects. A table keyed by root element name is filled once at
 * class load and picks the MarshallerProvider method that supplies the right JAXB Unmarshaller.
 * The two DOM variants take that name from the node itself; the byte-array variant needs the
 * caller to pass it. Every method returns null for null input or an unregistered name and throws
 * when parsing fails. The two untyped variants unwrap a JAXBElement result and also throw when the
 * value is not a Message.
 */
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class MessageUnmarshaller
{
    /**
     * Keys are XML element names with their underscore, such as PRPA_IN201301UV02, not Java class
     * names. The PixManager, PeConsumer and PdqSupplier groupings mirror those in
     * MessageMarshaller. QUQI_IN000003UV01_Cancel has no class entry there, but here it also
     * routes to the PdqSupplier unmarshaller.
     */
    private static Hashtable<String, CheckedSupplier<Unmarshaller>> messageUnmarshaller = null;

    static
    {
        messageUnmarshaller = new Hashtable<String, CheckedSupplier<Unmarshaller>>();
        messageUnmarshaller.put("PRPA_IN201301UV02", MarshallerProvider::getPixManagerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN201302UV02", MarshallerProvider::getPixManagerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN201303UV02", MarshallerProvider::getPixManagerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN201304UV02", MarshallerProvider::getPixManagerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN201309UV02", MarshallerProvider::getPixManagerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN201310UV02", MarshallerProvider::getPixManagerUnmarshaller);
        messageUnmarshaller.put("MCCI_IN000002UV01", MarshallerProvider::getPixManagerUnmarshaller);

        messageUnmarshaller.put("PRPA_IN401001UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN401002UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN401003UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN401004UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN401006UV02", MarshallerProvider::getPeConsumerUnmarshaller);

        messageUnmarshaller.put("PRPA_IN402001UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN402002UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN402003UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN402004UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN402006UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN402007UV02", MarshallerProvider::getPeConsumerUnmarshaller);

        messageUnmarshaller.put("PRPA_IN403001UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN403002UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN403003UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN403004UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN403006UV02", MarshallerProvider::getPeConsumerUnmarshaller);

        messageUnmarshaller.put("PRPA_IN302011UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN302012UV02", MarshallerProvider::getPeConsumerUnmarshaller);

        messageUnmarshaller.put("PRPA_IN412001UV02", MarshallerProvider::getPeConsumerUnmarshaller);
        messageUnmarshaller.put("PRPA_IN412002UV02", MarshallerProvider::getPeConsumerUnmarshaller);

        messageUnmarshaller.put("PRSC_IN020101UV01", MarshallerProvider::getPeConsumerUnmarshaller);

        messageUnmarshaller.put("PRPA_IN201305UV02", MarshallerProvider::getPdqSupplierUnmarshaller);
        messageUnmarshaller.put("PRPA_IN201306UV02", MarshallerProvider::getPdqSupplierUnmarshaller);
        messageUnmarshaller.put("QUQI_IN000003UV01", MarshallerProvider::getPdqSupplierUnmarshaller);
        messageUnmarshaller.put("QUQI_IN000003UV01_Cancel", MarshallerProvider::getPdqSupplierUnmarshaller);
    }

    /**
     * For an element, getNodeName returns the qualified name, so a prefixed root such as
     * x:PRPA_IN201301UV02 matches no key and the method returns null. The node must be the message
     * element itself. A Document node reports #document as its name and also yields null.
     */
    public static Message unmarshall(Node node) throws Exception
    {
        Message ret = null;
        if(node != null)
        {
            CheckedSupplier<Unmarshaller> supplier = messageUnmarshaller.get(node.getNodeName());
            if(supplier != null)
            {
            	Object o = supplier.get().unmarshal(node);
            	// JAXB hands back a JAXBElement wrapper when the root is bound through an element
            	// declaration rather than on the class itself. getValue yields the bound object in
            	// either case.
            	if(o instanceof JAXBElement<?>)
            	{
            		o = ((JAXBElement<?>)o).getValue();
            	}
            	
                if(o instanceof Message)
                {
                	ret = (Message)o;
                }
                else
                {
                	// Reached when the name is registered but the unmarshalled value does not
                	// implement Message. This is why a recognised name never yields a wrongly
                	// typed result.
                	throw new Exception("can NOT process the provided XML!");
                }
            }
        }
        return ret;
    }

    /**
     * Typed variant: unmarshal(Node, Class) binds the node to clazz by declared type and always
     * returns a JAXBElement, so the value is taken without an instanceof check. The node name must
     * still be a registered key; otherwise the result is null.
     */
    public static<B extends Message> B unmarshall(Node node, Class<B> clazz) throws Exception
    {
        B ret = null;
        if(node != null)
        {
            CheckedSupplier<Unmarshaller> supplier = messageUnmarshaller.get(node.getNodeName());
            if(supplier != null)
            {
            	ret = supplier.get().unmarshal(node, clazz).getValue();
            }
        }
        return ret;
    }
    
    /**
     * The caller supplies messageType because the root element is not read before parsing, and
     * this method never compares the two. A null messageType makes Hashtable.get throw
     * NullPointerException instead of returning null.
     */
    public static Message unmarshall(byte[] content, String messageType) throws Exception
    {
    	Message ret = null;
        if(content != null)
        {
            CheckedSupplier<Unmarshaller> supplier = messageUnmarshaller.get(messageType);
            if(supplier != null)
            {
                // parse through a reader that rejects DOCTYPE declarations to keep external entities out
                SAXParserFactory spf = SAXParserFactory.newInstance();
                spf.setNamespaceAware(true);
                // setFeature throws if the parser does not recognise this feature name. Input that
                // carries a DOCTYPE makes unmarshal throw rather than return null.
                spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Object o = supplier.get().unmarshal(new SAXSource(spf.newSAXParser().getXMLReader(),
                        new InputSource(new ByteArrayInputStream(content))));
                // Applies the same unwrapping and Message check as the Node variant, so both entry
                // points accept the same kinds of result.
                if(o instanceof JAXBElement<?>)
                {
                	o = ((JAXBElement<?>)o).getValue();
                }
                
                if(o instanceof Message)
                {
                	ret = (Message)o;
                }
                else
                {
                	throw new Exception("can NOT process the provided XML!");
                }
            }
        }
        return ret;
    }
}
