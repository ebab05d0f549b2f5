/*
 * Test SOAP client that sends one message through the TLS handler registered as TEST and returns
 * the service's response. send is synchronized, so a shared instance sends one message at a time.
 * A null argument is rejected with a SOAPException, and every Exception raised while connecting or
 * sending is rewrapped as a SOAPException.
 */
package com.lanbelor.policyrepository;

import com.lanbelor.security.ssl.ClientHTTPSSocket;
import com.lanbelor.soap.SoapClient;
import com.lanbelor.soap.exception.SoapFaultException;
import com.lanbelor.soap.util.SoapMessagePrinter;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

public class TestFailWithWrongC14NHelper extends SoapClient
    {
    public TestFailWithWrongC14NHelper()
       {
       super();
       }
    
    public synchronized SOAPMessage send(final SOAPMessage msg, final String uri,
	    final ArchiveLogMessage log) throws SOAPException, SoapFaultException, IOException {
	
    	if (log == null || uri == null || msg == null) {
	    	throw new SOAPException("Parameter Mismatch");
    	}
    	
    	try {

	    	// The handler must already have been registered by the test's setup; its Connect
	    	// yields the URL that the request is sent to.
	    	final URL u = ClientHTTPSSocket.getSSLHandler("TEST").Connect(uri);  
	    	u.openConnection();
	    	
	    	final SOAPMessage response = request(msg, u);
	    	
	    	// The response is printed into a per-call buffer only when finest logging is on.
	    	if (log.shouldLogFinest()) {
	    		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    		
	    		final SoapMessagePrinter printer = SoapMessagePrinter
	    			.getInstance();
	    		printer.printMessage(response, "Response", baos);
	    		
	    		log.addFinest(baos.toString());
	    	}
	    		    
	    	return response;
    	
    	} catch(final Exception e ) {
    		throw new SOAPException(e);
    	}
    }
    }
