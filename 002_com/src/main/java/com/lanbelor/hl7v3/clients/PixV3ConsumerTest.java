/*
 * Sends canned HL7 V3 messages, read from XML files under testData, to a PIX Manager over SOAP
 * 1.2, and prints each request and reply as indented XML. The four request methods follow the same
 * path. Each gets or reuses the shared port, unmarshals its file into the generated message type,
 * and prints it through toXML. It then calls the matching port operation, prints the reply and
 * returns it. The port, JAXB context and marshaller are static and created lazily on first use, so
 * every instance and every method shares them.
 */
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.exception.HL7v3RequestException;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.pixmanager.PIXManagerPortType;
import com.lanbelor.hl7v3.ws.pixmanager.PIXManagerService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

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

public class PixV3ConsumerTest {
	/**
	 * These paths are relative, so they resolve against the JVM's working directory. Each file
	 * must hold the root element of the type that its method casts to.
	 */
	private static final String FEED_XML_FILE = "testData/messages/01_PatientRegistryRecordAdded1.xml";
	private static final String UPDATE_XML_FILE = "testData/messages/04_PatientRegistryRecordRevised2.xml";
	private static final String MERGE_XML_FILE = "testData/messages/05_PatientRegistryDuplicatesResolved.xml";
	private static final String QUERY_XML_FILE = "testData/messages/06_PIXQuery1.xml";

	/**
	 * Built by whichever request method runs first and kept for all later calls, which only change
	 * its target address.
	 */
	private static PIXManagerPortType port = null;
	/**
	 * The context and marshaller are created on the first toXML call from the generated pixmanager
	 * package and reused after that.
	 */
	private static JAXBContext jaxbContext = null;
	private static Marshaller marshaller = null;
	
	/**
	 * Constructor
	 */
	public PixV3ConsumerTest() {
	}
	
	/**
	 * Make a SOAP 1.2 request to an HL7 V3 PIX Manager
	 * @param endpoint	The endpoint
	 * @return The MCCI_IN000002UV01 response
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws JAXBException 
	 * @throws HL7v3RequestException 
	 */
	public MCCIIN000002UV01 makeSoapRequestRecordAdded(String endpoint) 
		throws SAXException, IOException, ParserConfigurationException, JAXBException, HL7v3RequestException 
	{
		long start = System.currentTimeMillis();
		// The URL is parsed outside the try block, so a malformed endpoint escapes as
		// MalformedURLException instead of being wrapped in HL7v3RequestException.
		URL url = new URL(endpoint);
		// On the first call the endpoint doubles as the WSDL location used to build the service.
		// Later calls keep the existing port and only point its request context at the new
		// address.
		if (port == null)
			port = connectSoapToPixManager(url, "urn:ihe:iti:pixv3:2007", "PIXManager_Service");
		else {
			System.out.println("reuse port");
			((BindingProvider)port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		}
		try {
			Unmarshaller unmarshaller = MarshallerProvider.getPixManagerUnmarshaller();		
			// If the file holds another message type, the cast throws ClassCastException, which
			// the catch below wraps.
			PRPAIN201301UV02 msg = (PRPAIN201301UV02) unmarshaller.unmarshal(new File(FEED_XML_FILE));
			System.out.println("REQUEST: ("+(System.currentTimeMillis()-start)+")");
			System.out.println(new String(toXML(msg).toByteArray()));
			// req is the elapsed time before the call and resp the elapsed time after it, so the
			// printed call time is their difference. For example, req 120 and resp 470 print "call
			// time: (350)".
			long req = System.currentTimeMillis()-start;
			MCCIIN000002UV01 response = port.pixManagerPRPAIN201301UV02(msg);
			long resp = System.currentTimeMillis()-start;
			System.out.println("RESPONSE: ("+(System.currentTimeMillis()-start)+")");
			System.out.println(new String(toXML(response).toByteArray()));
			System.out.println("call time: ("+(resp-req)+")");
			return response;
		}
		catch (Exception e) {
			e.printStackTrace();
			// Only the message text is carried over; the cause and its stack are printed above but
			// not chained.
			throw new HL7v3RequestException(e.getMessage());
		}
	}
	/**
	 * Make a SOAP 1.2 request to an HL7 V3 PIX Manager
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
		// Same flow as the record-added request but without timing, sending the revised-record
		// file through the 201302 operation.
		URL url = new URL(endpoint);
		if (port == null)
			port = connectSoapToPixManager(url, "urn:ihe:iti:pixv3:2007", "PIXManager_Service");
		else {
			System.out.println("reuse port");
			((BindingProvider)port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		}
		try {
			Unmarshaller unmarshaller = MarshallerProvider.getPixManagerUnmarshaller();		
			PRPAIN201302UV02 msg = (PRPAIN201302UV02) unmarshaller.unmarshal(new File(UPDATE_XML_FILE));
			System.out.println("REQUEST:");
			System.out.println(new String(toXML(msg).toByteArray()));
			MCCIIN000002UV01 response = port.pixManagerPRPAIN201302UV02(msg);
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
	 * Make a SOAP 1.2 request to an HL7 V3 PIX Manager
	 * @param endpoint	The endpoint
	 * @return The MCCI_IN000002UV01 response
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws JAXBException 
	 * @throws HL7v3RequestException 
	 */
	public MCCIIN000002UV01 makeSoapRequestDuplicatesResolved(String endpoint) 
		throws SAXException, IOException, ParserConfigurationException, JAXBException, HL7v3RequestException 
	{
		// Same flow again for the duplicates-resolved file through the 201304 operation. The port
		// built by whichever method ran first serves all four.
		URL url = new URL(endpoint);
		if (port == null)
			port = connectSoapToPixManager(url, "urn:ihe:iti:pixv3:2007", "PIXManager_Service");
		else {
			System.out.println("reuse port");
			((BindingProvider)port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		}
		try {
			Unmarshaller unmarshaller = MarshallerProvider.getPixManagerUnmarshaller();		
			PRPAIN201304UV02 msg = (PRPAIN201304UV02) unmarshaller.unmarshal(new File(MERGE_XML_FILE));
			System.out.println("REQUEST:");
			System.out.println(new String(toXML(msg).toByteArray()));
			MCCIIN000002UV01 response = port.pixManagerPRPAIN201304UV02(msg);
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
	 * Make a SOAP 1.2 request to an HL7 V3 PIX Manager
	 * @param endpoint	The endpoint
	 * @return The PRPA_IN201310UV02 response
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws JAXBException 
	 * @throws HL7v3RequestException 
	 */
	public PRPAIN201310UV02 makeSoapRequestGetIdentifiers(String endpoint) 
		throws SAXException, IOException, ParserConfigurationException, JAXBException, HL7v3RequestException 
	{
		// Unlike the other three requests, this query returns a PRPAIN201310UV02 reply instead of
		// an MCCIIN000002UV01 acknowledgement.
		URL url = new URL(endpoint);
		if (port == null)
			port = connectSoapToPixManager(url, "urn:ihe:iti:pixv3:2007", "PIXManager_Service");
		else {
			System.out.println("reuse port");
			((BindingProvider)port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		}
		try {
			Unmarshaller unmarshaller = MarshallerProvider.getPixManagerUnmarshaller();		
			PRPAIN201309UV02 msg = (PRPAIN201309UV02) unmarshaller.unmarshal(new File(QUERY_XML_FILE));
			System.out.println("REQUEST:");
			System.out.println(new String(toXML(msg).toByteArray()));
			// The creation time is replaced after the request has been printed. The printed XML
			// therefore shows the file's time, while the sent message carries the current time:
			// fourteen digits of local time followed by a zone offset such as +0100.
			TS datetime = new TS();
			datetime.setValue(new SimpleDateFormat("yyyyMMddHHmmssZ").format(new Date()));
			msg.setCreationTime(datetime);
			PRPAIN201310UV02 response = port.pixManagerPRPAIN201309UV02(msg);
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
	 * Connect the SOAP stuff to the PIX Manager service
	 * @param wsdl_url
	 * @param namespace
	 * @param service_name
	 * @return
	 * @throws MalformedURLException
	 */
	private PIXManagerPortType connectSoapToPixManager(URL wsdl_url, String namespace, String service_name) throws MalformedURLException {
		// The QName must match a service element in the WSDL found at the given URL.
		PIXManagerService pixmgr_service = new PIXManagerService(wsdl_url, new QName(namespace, service_name));
	    // AddressingFeature(true, true) enables WS-Addressing on the SOAP 1.2 port and marks it as
	    // required.
	    return pixmgr_service.getPIXManagerPortSoap12(new WebServiceFeature[] {new AddressingFeature(true, true)});
	}
	
	/**
	 * Runs only the identifier query against a local server. Exceptions are printed, not rethrown.
	 */
	public static void main(String [] args) {
		try {
			PixV3ConsumerTest consumer = new PixV3ConsumerTest();
			String endpoint = "http://localhost:8080/HL7V3/pix/SpiritPIXAlternative";
			consumer.makeSoapRequestGetIdentifiers(endpoint);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static ByteArrayOutputStream toXML(Object response) throws JAXBException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Only types known to the pixmanager package can be marshalled directly.
		if (jaxbContext == null)
			jaxbContext = JAXBContext.newInstance("com.lanbelor.hl7v3.ws.pixmanager");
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
			// Direct marshalling fails for a type with no root element. In that case the object is
			// wrapped under a fixed name and marshalled again into a fresh stream, which discards
			// any partial output. A second failure propagates as JAXBException.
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
