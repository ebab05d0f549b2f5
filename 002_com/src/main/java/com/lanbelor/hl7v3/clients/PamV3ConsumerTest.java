/*
 * Sends one PRPA_IN401001UV02 message, read from a fixed XML test file, to a PE consumer SOAP 1.2
 * endpoint and prints the request, the response and timings. The port, JAXB context and marshaller
 * are static and created on first use. Later requests reuse them, and only the endpoint address of
 * the port is changed. The toXML helper pretty-prints any object and retries with a JAXBElement
 * wrapper when direct marshalling throws. main builds one instance and sends a single request to a
 * localhost endpoint.
 */
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.exception.HL7v3RequestException;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02;
import com.lanbelor.hl7v3.ws.peconsumer.PEConsumerPortType;
import com.lanbelor.hl7v3.ws.peconsumer.PEConsumerService;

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
import jakarta.xml.ws.soap.AddressingFeature;

import org.xml.sax.SAXException;

/**
 * The Class PamV3ConsumerTest.
 * 
 */
public class PamV3ConsumerTest {

	/**
	 * Relative path, resolved against the working directory of the process.
	 */
	private static final String	XML_FILE	= "testData/messages/PRPA_EX401001.xml";

	/**
	 * Shared by every instance; the first request creates it and later requests reuse it.
	 */
	private static PEConsumerPortType port = null;

	private static JAXBContext jaxbContext = null;
	
	private static Marshaller marshaller = null;
	/**
	 * Make an ambulatory encounter start soap request to the given endpoint,
	 * using the message read from the test data file.
	 * 
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws HL7v3RequestException
	 * @throws JAXBException
	 */
	public MCCIIN000002UV01 makeSoapRequestAmbulatoryEncounterStart(String endpoint) throws SAXException, IOException,
			ParserConfigurationException, JAXBException, HL7v3RequestException{

		// All printed times are milliseconds since this moment.
		long start = System.currentTimeMillis();
		
		// Create the port and service.
		URL url = new URL(endpoint);
		// On the first call the endpoint URL is also used as the WSDL location; later calls only
		// override ENDPOINT_ADDRESS_PROPERTY on the existing port.
		if(null == port)
			port = connectSoapToPixManager(url, "urn:ihe:iti:pam:2013", "PEConsumer_Service");
		else{
			System.out.println("reuse port");
			((BindingProvider)port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		
		}
		Unmarshaller unmarshaller;

			try {
				//xml to HL7v3
				unmarshaller = MarshallerProvider.getPeConsumerUnmarshaller();
				// The cast requires the file's root to unmarshal to PRPAIN401001UV02; otherwise
				// the ClassCastException is handled by the catch below.
				PRPAIN401001UV02 msg = (PRPAIN401001UV02) unmarshaller.unmarshal(new File(XML_FILE));
				//Call webservice
				System.out.println("REQUEST: ("+(System.currentTimeMillis()-start)+")");
				System.out.println(new String(toXML(msg).toByteArray()));
				// Taken after the request is printed, so formatting time is excluded; with req 120
				// and resp 470 the printed call time is 350 ms.
				long req = System.currentTimeMillis()-start;
				MCCIIN000002UV01 response = port.peConsumerPRPAIN401001UV02(msg);
				long resp = System.currentTimeMillis()-start;
				System.out.println("RESPONSE: ("+(System.currentTimeMillis()-start)+")");
				System.out.println(new String(toXML(response).toByteArray()));
				System.out.println("call time: ("+(resp-req)+")");
	            return response;
			} catch (Exception e) {
				// Any failure, from unmarshalling through the remote call, is printed and rethrown
				// with only its message, not the original cause.
				e.printStackTrace();
				throw new HL7v3RequestException(e.getMessage());
			}
	}

	/**
	 * Connects to the PEConsumer endpoint.
	 * 
	 * @param wsdl_url
	 *            The WSDL URL to use.
	 * @param namespace
	 *            The namespace to use.
	 * @param service_name
	 *            The endpoint service name.
	 * @return The PEConsumerPortType endpoint.
	 * @throws MalformedURLException
	 */
	private PEConsumerPortType connectSoapToPixManager(URL wsdl_url, String namespace, String service_name)
			throws MalformedURLException {

		// The namespace and service name must match the service declared in the WSDL.
		PEConsumerService service = new PEConsumerService(wsdl_url, new QName(namespace, service_name));
		
		// Both arguments true mean WS-Addressing is enabled and required on the port.
		return service.getPEConsumerPortSoap12(new AddressingFeature(true, true));
	}

	/**
	 * Main method of this class used to begin execution.
	 * 
	 * @param args None.
	 */
	public static void main(String[] args) {

		try {
			
			System.currentTimeMillis();
				PamV3ConsumerTest consumer = new PamV3ConsumerTest();
				String endpoint = "http://localhost:8081/HL7V3/PEConsumer";
				consumer.makeSoapRequestAmbulatoryEncounterStart(endpoint);
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private static ByteArrayOutputStream toXML(Object response) throws JAXBException {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// The context covers the classes of the peconsumer package and is built once, then kept
		// for later calls.
		if(null == jaxbContext)
			jaxbContext = JAXBContext.newInstance("com.lanbelor.hl7v3.ws.peconsumer");
		if(null == marshaller)
			marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
        try{
    		try{
    			marshaller.marshal(response, bout);
    		}catch(Exception e){
    			e.printStackTrace();
    			bout = new ByteArrayOutputStream();
    			JAXBElement obj = new JAXBElement(new QName("uri", "local"), response.getClass(), response);
    			marshaller.marshal(obj, bout);
    		}
        }finally{
            // Closing a ByteArrayOutputStream has no effect on its contents, so the caller can
            // still read the bytes.
            try {
            	bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bout;
	}
}
