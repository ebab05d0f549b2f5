/*
 * Builds each of the five JAX-WS service clients with its no-argument constructor, which loads a
 * WSDL from the classpath. For each one it checks that a WSDL location was set, that the first
 * port listed is the expected SOAP 1.2 port, and that a port proxy can be created.
 */
package com.lanbelor.hl7v3.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.junit.Test;

import com.lanbelor.hl7v3.ws.pdqsupplier.PDQSupplierService;
import com.lanbelor.hl7v3.ws.peconsumer.PEConsumerService;
import com.lanbelor.hl7v3.ws.pixconsumer.PIXConsumerService;
import com.lanbelor.hl7v3.ws.pixmanager.PIXManagerService;
import com.lanbelor.hl7v3.ws.xcpdgateway.RespondingGatewayService;

import jakarta.xml.ws.Service;

/**
 * Each service class loads its WSDL from the classpath and makes its port from it.
 */
public class ServiceWsdlTest {

	@Test
	public void eachServiceLoadsItsWsdlAndPort() {
		assertPort(new PIXManagerService(), "PIXManager_Port_Soap12");
		assertNotNull(new PIXManagerService().getPIXManagerPortSoap12());
		assertPort(new PIXConsumerService(), "PIXConsumer_Port_Soap12");
		assertNotNull(new PIXConsumerService().getPIXConsumerPortSoap12());
		assertPort(new PDQSupplierService(), "PDQSupplier_Port_Soap12");
		assertNotNull(new PDQSupplierService().getPDQSupplierPortSoap12());
		// The default constructor passes the URL from WSDLurl, which is null when the WSDL file is
		// missing; assertPort's non-null check on the document location catches that case.
		assertPort(new RespondingGatewayService(), "RespondingGateway_Port_Soap12");
		assertNotNull(new RespondingGatewayService().getRespondingGatewayPortSoap12());
		assertPort(new PEConsumerService(), "PEConsumer_Port_Soap12");
		assertNotNull(new PEConsumerService().getPEConsumerPortSoap12());
	}

	private static void assertPort(Service service, String port) {
		assertNotNull(service.getWSDLDocumentLocation());
		Iterator<QName> ports = service.getPorts();
		// Only the first port is compared, so a WSDL with several ports passes if the expected one
		// comes first; an empty port list makes next() throw NoSuchElementException.
		assertEquals(port, ports.next().getLocalPart());
	}
}
