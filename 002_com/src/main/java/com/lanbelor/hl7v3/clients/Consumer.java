/*
 * Builds an XCPD initiating gateway and sends one cross-gateway patient discovery query, then
 * prints the SOAP exchange it captured. The gateway gets fixed sender and receiver identifiers,
 * TLS settings loaded from keystore files, endpoint URLs from system properties, and the patient's
 * demographics. The logging handler's output stream must be set before the query is sent so the
 * exchange is written to the buffer. The helpers load a file into bytes, build a WS-Addressing
 * ReplyTo header, wrap an assertion element in a wsse:Security document, and parse a stream to its
 * root element.
 */
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.clients.response.XcpdResponse;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ssl.SSLConfiguration;
import com.sun.xml.ws.api.message.Header;
import com.sun.xml.ws.api.message.Headers;
import com.sun.xml.ws.util.DOMUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This simple utility class illustrates the use of XCPDInitiatingGateway to
 * make an initial query using Cross Community Patient Discovery.
 *
 */
public class Consumer {

	public static void main(String[] args) {

		// Declared outside the try so the finally block can inspect it; it stays null if anything
		// before or during the call throws.
		XcpdResponse response = null;
		
		try {
			
			XCPDInitiatingGateway gtw = new XCPDInitiatingGateway();
			
			gtw.setSenderDevice(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21367.2009.2.2.795", null));
			gtw.setReceiverDevice(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21367.13.10.415", null));
			
			gtw.setSenderOrganization(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21367.2009.2.2.1", null));
			gtw.setReceiverOrganization(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21367.13.50.5415", null));
			
			SSLConfiguration sslConfiguration = new SSLConfiguration();
			sslConfiguration.setCiphersuites(new String[] {"TLS_RSA_WITH_AES_128_CBC_SHA"});
			sslConfiguration.setPrivateCertificate(read(new File("testData/certificates/na2015/identity.jks")));
			sslConfiguration.setPrivateCertificatePassword("KEYSTORE_PASSWORD");
			sslConfiguration.setTrustedCertificate(read(new File("testData/certificates/na2015/cacerts.jks")));
			sslConfiguration.setTrustedCertificatePassword("TRUSTSTORE_PASSWORD");
			gtw.setSSLConfiguration(sslConfiguration);
			
			// The "endpoint" system property overrides the default URL; a malformed value makes
			// new URL throw, which is caught below.
			gtw.setEndpoint(new URL(System.getProperty("endpoint", "https://localhost:8443/HL7V3/XCPDGateway")));
			
			gtw.setReplyToEndpoint(new URL(System.getProperty("replyTo", "https://localhost:6000/XCPD/XCPDInitiatingGateway?wsdl")));

			gtw.setNameFamily("Patient");
			gtw.setNameGiven("Patrick");
			gtw.setBirthTime("19850505");
			gtw.setAdministrativeGender("M");
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			// Redirects the SOAP log into this buffer so the whole exchange can be printed after
			// the call returns.
			gtw.getSoapLoggingHandler().setOutputStream(baos);
			
			response = gtw.crossGatewayPatientDiscovery();
			System.out.println(new String(baos.toByteArray()));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// Checks whether the response reports a throwable and prints it, so a failure held in
			// the response is shown even when no exception reached the catch.
			if ((response != null) && (response.getThrowable() != null)) {
				response.getThrowable().printStackTrace();
			}
		}
	}
	
	/**
	 * The element is created in the 2005/08 WS-Addressing namespace with a single Address child,
	 * so getFirstChild returns that Address and receives the URL as its text.
	 */
	public static Header createReplyToHeader(String replyTo) { 
		Document doc = DOMUtil.createDom(); 
		Element replyElem = doc.createElementNS("http://www.w3.org/2005/08/addressing", "ReplyTo"); 
		replyElem.appendChild(doc.createElementNS("http://www.w3.org/2005/08/addressing", "Address")); 
		replyElem.getFirstChild().setTextContent(replyTo);
		return Headers.create(replyElem); 
	}
	
	/**
	 * Reads a File into a byte array.
	 * 
	 * @param file - The File to read.
	 * @return The byte array representing the File contents.
	 * @throws IOException on error.
	 */
	public static byte[] read(File file) throws IOException {
        // If reading throws, the finally block still runs and the exception propagates, so a
        // normal return never gives null.
        byte[] ret = null;

        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            // Copies the file in 4096-byte chunks until read returns -1; for example, a 10000-byte
            // file is read as 4096, 4096 and 1808 bytes.
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            while ( (read = ios.read(buffer)) != -1 ) {
                ous.write(buffer, 0, read);
            }
            ret = ous.toByteArray();

        } finally {
            // Each close has its own try, so a failing close is ignored and the other stream is
            // still closed.
            try {
                if ( ous != null )
                    ous.close();
            } catch ( IOException e) {
            	;
            }

            try {
                if ( ios != null )
                	ios.close();
            } catch ( IOException e) {
            	;
            }
        }
        return ret;
    }
	
	public static Document createWSSEHeader(Element assertion) throws Exception {
		DocumentBuilderFactory objBuilderFactory = DocumentBuilderFactory.newInstance();
		objBuilderFactory.setValidating(true);
		objBuilderFactory.setNamespaceAware(true);
		DocumentBuilder objDocumentBuilder = objBuilderFactory.newDocumentBuilder();
		DOMImplementation domImp = objDocumentBuilder.getDOMImplementation();
		
		// The root is the prefixed qualified name wsse:Security in the OASIS WS-Security
		// namespace, with no doctype.
		Document xmlDoc = domImp.createDocument("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0", "wsse:Security",null);
	    // importNode makes a deep copy owned by this document, because a node from another
	    // document cannot be appended directly.
	    Node node = xmlDoc.importNode(assertion, true);
	    xmlDoc.getDocumentElement().appendChild(node);
	    
	    return xmlDoc;
	}
	
	/**
	 * Parses the stream namespace-aware and returns its root element; the stream is not closed
	 * here.
	 */
	private static Element getAssertion(InputStream is) throws Exception {
		
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setNamespaceAware(true);
		// no DOCTYPE, so no external entities
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(is);
		
		return doc.getDocumentElement();
	}
}
