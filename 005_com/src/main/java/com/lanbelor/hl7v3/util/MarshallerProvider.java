/*
 * Lazily builds one JAXB context for each of five web-service packages and hands out a new
 * marshaller or unmarshaller from it on every call. Each context field is shared by a marshaller
 * getter and an unmarshaller getter, and whichever of the pair is called first creates the
 * context, which the other then reuses. Every getter is static synchronized, so the null check and
 * the creation run under the class lock and one context is built per field even with concurrent
 * callers. Marshallers come back with formatted output switched on, while unmarshallers come back
 * with their default settings.
 */
package com.lanbelor.hl7v3.util;

import org.glassfish.jaxb.runtime.v2.runtime.JAXBContextImpl;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

public class MarshallerProvider {
	
	/**
	 * Each context stays null until the first call to either getter of its pair, and is then kept
	 * for the life of the class.
	 */
	private static JAXBContextImpl jaxbctx_pix = null;
	private static JAXBContextImpl jaxbctx_pec = null;
	private static JAXBContextImpl jaxbctx_pdq = null;
	private static JAXBContextImpl jaxbctx_cons = null;
	private static JAXBContextImpl jaxbctx_xcpd = null;
	
	public static synchronized Marshaller getPixManagerMarshaller() throws JAXBException {
		if (jaxbctx_pix == null) {
			// The cast to the GlassFish runtime class throws ClassCastException if another JAXB
			// implementation is chosen at runtime, and a package without an ObjectFactory or
			// jaxb.index makes newInstance throw JAXBException, leaving the field null so the next
			// call tries again.
			jaxbctx_pix = (JAXBContextImpl) JAXBContext.newInstance("com.lanbelor.hl7v3.ws.pixmanager");
		}
		// A new marshaller is created on each call because the context can be shared while a JAXB
		// marshaller is not safe to share between threads, so callers must not cache it across
		// threads either.
		Marshaller marsh = jaxbctx_pix.createMarshaller();
		// Formatted output gives indented XML, which also adds whitespace text between elements
		// that mixed-content types can pick up when the XML is read back.
		marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		return marsh;		
	}
	
	public static synchronized Unmarshaller getPixManagerUnmarshaller() throws JAXBException {
		if (jaxbctx_pix == null) {
			jaxbctx_pix = (JAXBContextImpl) JAXBContext.newInstance("com.lanbelor.hl7v3.ws.pixmanager");
		}
		// The unmarshaller gets no properties, so it reads with the default settings and no schema
		// validation.
		return jaxbctx_pix.createUnmarshaller();
	}
	
	public static synchronized Unmarshaller getPeConsumerUnmarshaller() throws JAXBException {
		if (jaxbctx_pec == null) {
			jaxbctx_pec = (JAXBContextImpl) JAXBContext.newInstance("com.lanbelor.hl7v3.ws.peconsumer");
		}
		return jaxbctx_pec.createUnmarshaller();
	}

	public static synchronized Marshaller getPeConsumerMarshaller() throws JAXBException {
		if (jaxbctx_pec == null) {
			jaxbctx_pec = (JAXBContextImpl) JAXBContext.newInstance("com.lanbelor.hl7v3.ws.peconsumer");
		}
		Marshaller marsh = jaxbctx_pec.createMarshaller();
		marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		return marsh;		
	}
	
	public static synchronized Marshaller getPdqSupplierMarshaller() throws JAXBException {
		if (jaxbctx_pdq == null) {
			jaxbctx_pdq = (JAXBContextImpl) JAXBContext.newInstance("com.lanbelor.hl7v3.ws.pdqsupplier");
		}
		Marshaller marsh = jaxbctx_pdq.createMarshaller();
		marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		return marsh;	
	}
	
	public static synchronized Unmarshaller getPdqSupplierUnmarshaller() throws JAXBException {
		if (jaxbctx_pdq == null) {
			jaxbctx_pdq = (JAXBContextImpl) JAXBContext.newInstance("com.lanbelor.hl7v3.ws.pdqsupplier");
		}
		return jaxbctx_pdq.createUnmarshaller();
	}

	public static synchronized Marshaller getPixConsumerMarshaller() throws JAXBException {
		if (jaxbctx_cons == null) {
			jaxbctx_cons = (JAXBContextImpl) JAXBContext.newInstance("com.lanbelor.hl7v3.ws.pixconsumer");
		}
		Marshaller marsh = jaxbctx_cons.createMarshaller();
		marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		return marsh;	
	}
	
	public static synchronized Unmarshaller getPixConsumerUnmarshaller() throws JAXBException {
		if (jaxbctx_cons == null) {
			jaxbctx_cons = (JAXBContextImpl) JAXBContext.newInstance("com.lanbelor.hl7v3.ws.pixconsumer");
		}
		return jaxbctx_cons.createUnmarshaller();
	}
	
	public static synchronized Marshaller getXcpdGatewayMarshaller() throws JAXBException {
		if (jaxbctx_xcpd == null) {
			jaxbctx_xcpd = (JAXBContextImpl) JAXBContext.newInstance("com.lanbelor.hl7v3.ws.xcpdgateway");
		}
		Marshaller marsh = jaxbctx_xcpd.createMarshaller();
		marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		return marsh;	
	}
	
	public static synchronized Unmarshaller getXcpdGatewayUnmarshaller() throws JAXBException {
		if (jaxbctx_xcpd == null) {
			jaxbctx_xcpd = (JAXBContextImpl) JAXBContext.newInstance("com.lanbelor.hl7v3.ws.xcpdgateway");
		}
		return jaxbctx_xcpd.createUnmarshaller();
	}

}
