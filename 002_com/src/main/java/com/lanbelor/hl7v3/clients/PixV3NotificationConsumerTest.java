/*
 * Sends one canned record-revised message, read from an XML file, to a PIX Consumer over SOAP 1.2,
 * and prints the request and acknowledgement as indented XML. The request method gets or reuses
 * the static port, unmarshals the file, prints it through toXML, calls the consumer operation and
 * prints the reply. Failures after the port step are printed and rethrown as
 * HL7v3RequestException. The port, JAXB context and marshaller are static and built lazily on
 * first use.
 */
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.exception.HL7v3RequestException;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.pixconsumer.PIXConsumerPortType;
import com.lanbelor.hl7v3.ws.pixconsumer.PIXConsumerService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.WebServiceFeature;
import jakarta.xml.ws.soap.AddressingFeature;

import org.xml.sax.SAXException;

public class PixV3NotificationConsumerTest {
	/**
	 * Resolved relative to the JVM's working directory. The file must have a PRPAIN201302UV02 root
	 * element for the cast below to succeed.
	 */
	private static final String XML_FILE = "testData/messages/04_PatientRegistryRecordRevised2.xml";

	private static PIXConsumerPortType port = null;
	private static JAXBContext jaxbContext = null;
	private static Marshaller marshaller = null;
	
	/**
	 * Constructor
	 */
	public PixV3NotificationConsumerTest() {
	}
	
	/**
	 * Make a SOAP 1.2 request to an HL7 V3 PIX Consumer
	 * @param endpoint	The endpoint
	 * @return The MCCI_IN000002UV01 response
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws JAXBException 
	 * @throws HL7v3RequestException 
	 */
	public MCCIIN000002UV01 makeSoapRequestRecordRevised(String endpoint) 
	throws SAXException, IOException, ParserConfigurationException, JAXBException, HL7v3RequestException 
	{
		URL url = new URL(endpoint);
		// The first call uses the endpoint as the WSDL location. Later calls reuse the port and
		// only retarget its address.
		if (port == null)
			port = connectSoapToPixManager(url, "urn:ihe:iti:pixv3:2007", "PIXConsumer_Service");
		else {
			System.out.println("reuse port");
			((BindingProvider)port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		}
		try {
			// Uses the consumer unmarshaller, which matches the pixconsumer package that toXML
			// marshals with.
			Unmarshaller unmarshaller = MarshallerProvider.getPixConsumerUnmarshaller();		
			PRPAIN201302UV02 msg = (PRPAIN201302UV02) unmarshaller.unmarshal(new File(XML_FILE));
			System.out.println("REQUEST:");
			System.out.println(new String(toXML(msg).toByteArray()));
			MCCIIN000002UV01 response = port.pixConsumerPRPAIN201302UV02(msg);
			System.out.println("RESPONSE:");
			System.out.println(new String(toXML(response).toByteArray()));
			return response;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new HL7v3RequestException(e.getMessage());
		}
	}
	
	/**
	 * Connect the SOAP stuff to the PIX Consumer service
	 * @param wsdl_url
	 * @param namespace
	 * @param service_name
	 * @return
	 * @throws MalformedURLException
	 */
	private PIXConsumerPortType connectSoapToPixManager(URL wsdl_url, String namespace, String service_name) throws MalformedURLException {
		// Builds the PIX Consumer service from the WSDL at the given URL and returns its SOAP 1.2
		// port with WS-Addressing enabled and required.
		PIXConsumerService pixconsumer_service = new PIXConsumerService(wsdl_url, new QName(namespace, service_name));
	    return pixconsumer_service.getPIXConsumerPortSoap12(new WebServiceFeature[] {new AddressingFeature(true, true)});
	}
	
	public static void main(String [] args) {
		try {
			// Measured from before construction to after the single request, so the printed total
			// includes building the port on this first call.
			long millis = System.currentTimeMillis();
			System.out.println("fist");
			PixV3NotificationConsumerTest consumer = new PixV3NotificationConsumerTest();
			String endpoint = "http://localhost:8080/HL7V3/pix/SpiritPIXConsumer";
			System.out.println("make request");
			consumer.makeSoapRequestRecordRevised(endpoint);
			System.out.println("end fist:"+(System.currentTimeMillis()-millis));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds its context from the pixconsumer package once and reuses it, along with the
	 * marshaller. If direct marshalling fails, the object is wrapped in a JAXBElement under a
	 * fixed name and marshalled again into a fresh stream.
	 */
	private static ByteArrayOutputStream toXML(Object response) throws JAXBException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		if (jaxbContext == null)
			jaxbContext = JAXBContext.newInstance("com.lanbelor.hl7v3.ws.pixconsumer");
		if (marshaller == null)
			marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
		try {
			marshaller.marshal(response, bout);
		}
		catch (Exception e) {
			e.printStackTrace();
			//last resort: use JAXBElement
			bout = new ByteArrayOutputStream();
			JAXBElement obj = new JAXBElement(new QName("uri", "local"), response.getClass(), response);
			marshaller.marshal(obj, bout);
		}
		finally {
			try {
				bout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout;
	}
}
