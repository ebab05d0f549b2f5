package com.lanbelor.hl7v3.mapping.common;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;

/**
 * This class provides utilities to marshall a JAXBElement into a Document and
 * vice versa.
 * 
 */
public class MarshallingUtils
{
    /** The pix manager and pdq supplier contexts, created on first use. */
    private static JAXBContext pixManagerJC, pdqSupplierJC;

    /**
     * Gets a document from a {@link PRPAIN201301UV02} object.
     * 
     * @param prpain201301uv02
     *            the document to be marshalled
     * @return the JDOM Document
     * @throws MappingException
     *             if an error occurs
     */
    public static Document getDocumentFromPRPAIN201301UV02(
            PRPAIN201301UV02 prpain201301uv02) throws MappingException
    {
        // The pixmanager context is built by whichever pixmanager method runs first and is then
        // reused by all of them, since a JAXBContext is costly to create. A new Marshaller is made
        // per call, because Marshaller instances are not thread-safe.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Marshaller marshaller = pixManagerJC.createMarshaller ();
            JDOMResult dr = new JDOMResult ();
            // Marshalling straight into a JDOMResult yields the JDOM tree without an intermediate
            // text form.
            marshaller.marshal (prpain201301uv02, dr);
            return dr.getDocument ();
        }
        catch (JAXBException e)
        {
            // The JAXBException is not chained as the cause. Only its message and stack trace are
            // copied, so the trace still points to where JAXB failed.
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }
    }

    /**
     * Gets a document from a {@link PRPAIN201304UV02} object.
     * 
     * @param prpain201304uv02
     *            the document to be marshalled
     * @return the JDOM Document
     * @throws MappingException
     *             if an error occurs
     */
    public static Document getDocumentFromPRPAIN201304UV02(
            PRPAIN201304UV02 prpain201304uv02) throws MappingException
    {
        // These are the same steps as for PRPAIN201301UV02, with the shared pixmanager context.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Marshaller marshaller = pixManagerJC.createMarshaller ();
            JDOMResult dr = new JDOMResult ();
            marshaller.marshal (prpain201304uv02, dr);
            return dr.getDocument ();
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }
    }
    
    /**
     * Gets a document from a {@link PRPAIN201310UV02} object.
     *
     * @param prpain201310uv02 the document to be marshalled
     * @return the JDOM Document
     * @throws MappingException if an error occurs
     */
    public static Document getDocumentFromPRPAIN201310UV02(
            PRPAIN201310UV02 prpain201310uv02) throws MappingException
    {
        // These are the same steps as for PRPAIN201301UV02, with the shared pixmanager context.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Marshaller marshaller = pixManagerJC.createMarshaller ();
            JDOMResult dr = new JDOMResult ();
            marshaller.marshal (prpain201310uv02, dr);
            return dr.getDocument ();
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }
    }

    /**
     * Gets a document from a {@link PRPAIN201305UV02} object.
     * 
     * @param prpain201305uv02
     *            the document to be marshalled
     * @return the JDOM Document
     * @throws MappingException
     *             if an error occurs
     */
    public static Document getDocumentFromPRPAIN201305UV02(
            PRPAIN201305UV02 prpain201305uv02) throws MappingException
    {
        // The PDQ messages use the pdqsupplier context, which is created on first use,
        // independently of the pixmanager one.
        try
        {
            if (pdqSupplierJC == null)
            {
                pdqSupplierJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pdqsupplier");
            }
            Marshaller marshaller = pdqSupplierJC.createMarshaller ();
            JDOMResult dr = new JDOMResult ();
            marshaller.marshal (prpain201305uv02, dr);
            return dr.getDocument ();
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }
    }

    /**
     * Gets the document from {@link PRPAIN201309UV02} object.
     * 
     * @param prpain201309uv02
     *            the prpain201309uv02
     * @return the document from prpain201309uv02
     * @throws MappingException
     *             if an error occurs
     */
    public static Document getDocumentFromPRPAIN201309UV02(
            PRPAIN201309UV02 prpain201309uv02) throws MappingException
    {
        // This uses the pixmanager context, unlike the PDQ messages 201305 and 201306.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Marshaller marshaller = pixManagerJC.createMarshaller ();
            JDOMResult dr = new JDOMResult ();
            marshaller.marshal (prpain201309uv02, dr);
            return dr.getDocument ();
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }
    }

    /**
     * Gets a document from a {@link PRPAIN201306UV02} object.
     * 
     * @param prpain201306uv02
     *            the document to be marshalled
     * @return the JDOM Document
     * @throws MappingException
     *             if an error occurs
     */
    public static Document getDocumentFromPRPAIN201306UV02(
            PRPAIN201306UV02 prpain201306uv02) throws MappingException
    {
        // This uses the same pdqsupplier context as PRPAIN201305UV02.
        try
        {
            if (pdqSupplierJC == null)
            {
                pdqSupplierJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pdqsupplier");
            }
            Marshaller marshaller = pdqSupplierJC.createMarshaller ();
            JDOMResult dr = new JDOMResult ();
            marshaller.marshal (prpain201306uv02, dr);
            return dr.getDocument ();
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }
    }
    /**
     * Gets a document from a {@link MCCIIN000002UV01} object.
     * 
     * @param mcciin000002uv01
     *            the document to be marshalled
     * @return the JDOM Document
     * @throws MappingException
     *             if an error occurs
     */
    public static Document getDocumentFromMCCIIN000002UV01(
            MCCIIN000002UV01 mcciin000002uv01) throws MappingException
    {
        // Marshalling here goes through the pdqsupplier context, while
        // getMCCIIN000002UV01FromDocument reads with the pixmanager context.
        try
        {
            if (pdqSupplierJC == null)
            {
                pdqSupplierJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pdqsupplier");
            }
            Marshaller marshaller = pdqSupplierJC.createMarshaller ();
            JDOMResult dr = new JDOMResult ();
            marshaller.marshal (mcciin000002uv01, dr);
            return dr.getDocument ();
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }
    }

    /**
     * Gets the document from PRPAIN201302UV02 object.
     * 
     * @param prpain201302uv02
     *            the PRPAIN201302UV02 object
     * @return the PRPAIN201302UV02 as a document
     * @throws MappingException
     *             if an error occurs
     */
    public static Document getDocumentFromPRPAIN201302UV02(
            PRPAIN201302UV02 prpain201302uv02) throws MappingException
    {
        // These are the same steps as for PRPAIN201301UV02, with the shared pixmanager context.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Marshaller marshaller = pixManagerJC.createMarshaller ();
            JDOMResult dr = new JDOMResult ();
            marshaller.marshal (prpain201302uv02, dr);
            return dr.getDocument ();
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }
    }
    
    

    /**
     * Get the document from a PRPAMT201310UV02Patient object.
     * 
     * @param prpamt201310uv02Patient
     *            a PRPAMT201310UV02Patient object
     * @return the document, null if it can not be marshalled
     * @throws MappingException 
     */
    public static Document getDocumentFromPRPAMT201310UV02Patient(
                           PRPAMT201310UV02Patient prpamt201310uv02Patient) 
                                   throws MappingException
    {
        // This marshals a single patient element rather than a whole interaction, using the
        // pixmanager context.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Marshaller marshaller = pixManagerJC.createMarshaller ();
            JDOMResult dr = new JDOMResult ();
            marshaller.marshal (prpamt201310uv02Patient, dr);
            return dr.getDocument ();
        }
        catch (JAXBException e)
        {
            // Unlike the other marshalling methods, a JAXB failure here is printed and null is
            // returned rather than a MappingException thrown, so callers must check for null.
            e.printStackTrace ();
        }
        return null;
    }

    /**
     * Gets a {@link PRPAIN201305UV02} from a document.
     * 
     * @param document
     *            the document to be converted
     * @return the PRPAIN201305UV02
     * @throws MappingException
     *             if an error occurs
     */
    public static PRPAIN201305UV02 getPRPAIN201305UV02fromDocument (
            Document document) throws MappingException
    {
        // The unmarshallers follow the same pattern: the context is created lazily and a new
        // Unmarshaller is made for each call.
        try
        {
            if (pdqSupplierJC == null)
            {
                pdqSupplierJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pdqsupplier");
            }
            Unmarshaller unmarshaller = pdqSupplierJC.createUnmarshaller ();
            // JDOMSource lets JAXB read the JDOM tree directly, without serializing it first.
            Object result = unmarshaller.unmarshal (new JDOMSource (document));
            // A document that JAXB reads without error, but whose root maps to another class of
            // the same context, fails here. It is reported as a MappingException rather than
            // surfacing later as a ClassCastException.
            if (!(result instanceof PRPAIN201305UV02))
            {
                // Only JAXBException is caught below, so this MappingException reaches the caller
                // unchanged.
                throw new MappingException (
                        "The document can not be converted to PRPAIN201305UV02 message");
            }
            return (PRPAIN201305UV02) result;
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }

    }

    /**
     * Gets a {@link PRPAIN201306UV02} from a document.
     * 
     * @param document
     *            the document to be converted
     * @return the PRPAIN201306UV02
     * @throws MappingException
     *             if an error occurs
     */
    public static PRPAIN201306UV02 getPRPAIN201306UV02fromDocument (
            Document document) throws MappingException
    {
        // This is the same pattern with the pdqsupplier context. Only a PRPAIN201306UV02 root is
        // accepted.
        try
        {
            if (pdqSupplierJC == null)
            {
                pdqSupplierJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pdqsupplier");
            }
            Unmarshaller unmarshaller = pdqSupplierJC.createUnmarshaller ();
            Object result = unmarshaller.unmarshal (new JDOMSource (document));
            if (!(result instanceof PRPAIN201306UV02))
            {
                throw new MappingException (
                        "The document can not be converted to PRPAIN201306UV02 message");
            }
            return (PRPAIN201306UV02) result;
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }

    }

    /**
     * Gets a {@link PRPAIN201301UV02} from a document.
     * 
     * @param document
     *            the document to be converted
     * @return the PRPAIN201301UV02
     * @throws MappingException
     *             if an error occurs
     */
    public static PRPAIN201301UV02 getPRPAIN201301UV02FromDocument (
            Document document) throws MappingException
    {
        // Reading uses the pixmanager context. Any other message type from that package is
        // rejected by the instanceof check.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Unmarshaller unmarshaller = pixManagerJC.createUnmarshaller ();
            Object result = unmarshaller.unmarshal (new JDOMSource (document));
            if (!(result instanceof PRPAIN201301UV02))
            {
                throw new MappingException (
                        "The document can not be converted to PRPAIN201301UV02 message");
            }
            return (PRPAIN201301UV02) result;
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }

    }

    /**
     * Gets a {@link MCCIIN000002UV01} from a document.
     * 
     * @param document
     *            the document to be converted
     * @return the MCCIIN000002UV01
     * @throws MappingException
     *             if an error occurs
     */
    public static MCCIIN000002UV01 getMCCIIN000002UV01FromDocument (
            Document document) throws MappingException
    {
        // Reading uses the pixmanager context, while getDocumentFromMCCIIN000002UV01 marshals with
        // pdqsupplier.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Unmarshaller unmarshaller = pixManagerJC.createUnmarshaller ();
            Object result = unmarshaller.unmarshal (new JDOMSource (document));
            if (!(result instanceof MCCIIN000002UV01))
            {
                throw new MappingException (
                        "The document can not be converted to MCCIIN000002UV01 message");
            }
            return (MCCIIN000002UV01) result;
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }

    }

    /**
     * Gets the PRPAIN201302UV02 from document.
     * 
     * @param document
     *            the document object
     * @return the PRPAIN201302UV02 from the document
     * @throws MappingException
     *             if an error occurs
     */
    public static PRPAIN201302UV02 getPRPAIN201302UV02FromDocument (
            Document document) throws MappingException
    {
        // This is the same pattern with the pixmanager context. Only a PRPAIN201302UV02 root is
        // accepted.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Unmarshaller unmarshaller = pixManagerJC.createUnmarshaller ();
            Object result = unmarshaller.unmarshal (new JDOMSource (document));
            if (!(result instanceof PRPAIN201302UV02))
            {
                throw new MappingException (
                        "The document can not be converted to PRPAIN201302UV02 message");
            }
            return (PRPAIN201302UV02) result;
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }

    }

    /**
     * Gets the PRPAIN201309UV02 from document.
     * 
     * @param document
     *            the document object
     * @return the PRPAIN201309UV02 from the document
     * @throws MappingException
     *             if an error occurs
     */
    public static PRPAIN201309UV02 getPRPAIN201309UV02FromDocument (
            Document document) throws MappingException
    {
        // This is the same pattern with the pixmanager context. Only a PRPAIN201309UV02 root is
        // accepted.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Unmarshaller unmarshaller = pixManagerJC.createUnmarshaller ();
            Object result = unmarshaller.unmarshal (new JDOMSource (document));
            if (!(result instanceof PRPAIN201309UV02))
            {
                throw new MappingException (
                        "The document can not be converted to PRPAIN201309UV02 message");
            }
            return (PRPAIN201309UV02) result;
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }

    }
    
    /**
     * Gets the PRPAIN201310UV02 from document.
     *
     * @param document the document object
     * @return the PRPAIN201310UV02 from the document
     * @throws MappingException if an error occurs
     */
    public static PRPAIN201310UV02 getPRPAIN201310UV02FromDocument (
            Document document) throws MappingException
    {
        // This is the same pattern with the pixmanager context. Only a PRPAIN201310UV02 root is
        // accepted.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Unmarshaller unmarshaller = pixManagerJC.createUnmarshaller ();
            Object result = unmarshaller.unmarshal (new JDOMSource (document));
            if (!(result instanceof PRPAIN201310UV02))
            {
                throw new MappingException (
                        "The document can not be converted to PRPAIN201310UV02 message");
            }
            return (PRPAIN201310UV02) result;
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }

    }

    /**
     * Gets the PRPAIN201304UV02 from document.
     * 
     * @param document
     *            the document object
     * @return the PRPAIN201304UV02 from the document
     * @throws MappingException
     *             if an error occurs
     */
    public static PRPAIN201304UV02 getPRPAIN201304UV02FromDocument (
            Document document) throws MappingException
    {
        // This is the same pattern with the pixmanager context. Only a PRPAIN201304UV02 root is
        // accepted.
        try
        {
            if (pixManagerJC == null)
            {
                pixManagerJC = JAXBContext
                        .newInstance ("com.lanbelor.hl7v3.ws.pixmanager");
            }
            Unmarshaller unmarshaller = pixManagerJC.createUnmarshaller ();
            Object result = unmarshaller.unmarshal (new JDOMSource (document));
            if (!(result instanceof PRPAIN201304UV02))
            {
                throw new MappingException (
                        "The document can not be converted to PRPAIN201304UV02 message");
            }
            return (PRPAIN201304UV02) result;
        }
        catch (JAXBException e)
        {
            MappingException me = new MappingException (e.getMessage ());
            me.setStackTrace (e.getStackTrace ());
            throw me;
        }

    }

    /**
     * This is a manual round trip: a sample PRPAIN201301UV02 file is unmarshalled and marshalled
     * again, and the input and result are printed for comparison by eye. A MappingException is
     * printed, not rethrown.
     */
    public static void main (String args[])
    {
        Document doc = TestUtils.readDocumentFromFile (
                "messages/v3/RecordAdded/IHE_RecordAdded_101_FARNSWORTH_STEVE.xml");
        try
        {
            PRPAIN201301UV02 sourcePRPA = getPRPAIN201301UV02FromDocument (
                    doc);
            Document result = getDocumentFromPRPAIN201301UV02 (sourcePRPA);
            System.out.println (new XMLOutputter (Format.getPrettyFormat ())
                    .outputString (doc));
            System.out.println (new XMLOutputter (Format.getPrettyFormat ())
                    .outputString (result));
        }
        catch (MappingException e)
        {
            e.printStackTrace ();
        }

    }

}
