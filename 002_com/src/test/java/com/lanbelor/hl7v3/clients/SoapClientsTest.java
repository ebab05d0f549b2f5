/*
 * Publishes two SOAP 1.2 endpoints with Endpoint.publish once for the class, then drives
 * PixV3Consumer, PdqV3Consumer and XCPDInitiatingGateway against them. PixManager keeps the last
 * record-added body for inspection and answers queries from their own parameters: "X-" plus the
 * queried extension, in the requested or default domain. PdqSupplier returns the family name plus
 * "-1" when the birth time matches 19850505. The tests check that rejections, invalid input and
 * unreachable endpoints come back inside the response object, with isSuccess false and the cause
 * in getThrowable. Two further cases cover an ITI-45 audit over UDP and the SSL factory closing a
 * socket after a failed handshake.
 */
package com.lanbelor.hl7v3.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.hl7v3.clients.response.PdqResponse;
import com.lanbelor.hl7v3.clients.response.PixResponse;
import com.lanbelor.hl7v3.clients.response.V3Response;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ssl.CustomSSLSocketFactory;
import com.lanbelor.hl7v3.ssl.SSLConfiguration;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.ENXP;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01TargetMessage;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01TargetMessage;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01QueryAck;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAIN900300UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN900350UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;
import com.lanbelor.hl7v3.ws.pdqsupplier.PDQSupplierPortType;
import com.lanbelor.hl7v3.ws.pixmanager.PIXManagerPortType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jakarta.jws.WebService;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.ws.BindingType;
import jakarta.xml.ws.Endpoint;
import jakarta.xml.ws.soap.Addressing;
import jakarta.xml.ws.soap.SOAPBinding;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The PIX and PDQ clients against small SOAP 1.2 endpoints published on this machine, which keep
 * what they receive and answer from it.
 */
public class SoapClientsTest {

	/**
	 * Root of the queried identifiers. PixManager also uses it as the answer's domain when the
	 * query names no data source.
	 */
	private static final String SOURCE = "1.2.3.1";
	/**
	 * The domain requested in PIX queries. The answer carries it back as the identifier root.
	 */
	private static final String OTHER = "1.2.3.2";

	/**
	 * Static and shared with the published endpoint, so tests can read what it received, such as
	 * added.
	 */
	private static final PixManager pixManager = new PixManager();
	private static final PdqSupplier pdqSupplier = new PdqSupplier();
	/**
	 * Every published endpoint, so that stop can shut each one down after the last test.
	 */
	private static final List<Endpoint> endpoints = new ArrayList<>();
	private static String base;

	@BeforeClass
	public static void publish() throws Exception {
		int port;
		// Binding port 0 and releasing the socket picks a port number. Both endpoints then share
		// it under different paths.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		base = "http://127.0.0.1:" + port;
		endpoints.add(Endpoint.publish(base + "/pix", pixManager));
		endpoints.add(Endpoint.publish(base + "/pdq", pdqSupplier));
	}

	@AfterClass
	public static void stop() {
		endpoints.forEach(Endpoint::stop);
	}

	/**
	 * Sets the endpoint URL, base plus path, and fixed sender and receiver device ids, then
	 * returns the same instance. The type parameter keeps the concrete client type, so callers
	 * reach PixV3Consumer or PdqV3Consumer methods without a cast.
	 */
	private static <T extends V3Client<?, ?>> T client(T client, String path) throws Exception {
		client.setEndpoint(new URL(base + path));
		client.setSenderDevice(IdentifierCreator.createIdentifier("1.2.3.10", null));
		client.setReceiverDevice(IdentifierCreator.createIdentifier("1.2.3.20", null));
		return client;
	}

	/**
	 * An application acknowledgement whose target message id is the request id. The record-added
	 * handler uses it with AA.
	 */
	private static MCCIMT000200UV01Acknowledgement ack(II target, String typeCode) {
		MCCIMT000200UV01Acknowledgement ack = new MCCIMT000200UV01Acknowledgement();
		ack.setTypeCode(CodeCreator.createCode(typeCode, CS.class));
		MCCIMT000200UV01TargetMessage message = new MCCIMT000200UV01TargetMessage();
		message.setId(target);
		ack.setTargetMessage(message);
		return ack;
	}

	/**
	 * A query acknowledgement that is always built as AA. The PIX handler overwrites the type code
	 * with AE when it rejects a query.
	 */
	private static MCCIMT000300UV01Acknowledgement queryAck(II target) {
		MCCIMT000300UV01Acknowledgement ack = new MCCIMT000300UV01Acknowledgement();
		ack.setTypeCode(CodeCreator.createCode("AA", CS.class));
		MCCIMT000300UV01TargetMessage message = new MCCIMT000300UV01TargetMessage();
		message.setId(target);
		ack.setTargetMessage(message);
		return ack;
	}

	@Test
	public void recordAddedIsSentAndAcknowledged() throws Exception {
		PixV3Consumer consumer = client(new PixV3Consumer(), "/pix");
		ByteArrayOutputStream soap = new ByteArrayOutputStream();
		// Captures what the SOAP logging handler writes, so the envelope namespace and interaction
		// id can be checked after the call.
		consumer.getSoapLoggingHandler().setOutputStream(soap);
		PRPAMT201301UV02Patient patient = new PRPAMT201301UV02Patient();
		patient.getId().add(IdentifierCreator.createIdentifier(SOURCE, "P1"));

		V3Response response = consumer.recordAdded(patient, null, null);

		assertTrue(String.valueOf(response.getThrowable()), response.isSuccess());
		assertEquals("AA", response.getAcknowledgmentTypeCode().getCode());
		// The body as the endpoint received it, so the assertions check the mapped message on the
		// server side, not the client's input.
		PRPAIN201301UV02 received = pixManager.added;
		assertEquals("1.2.3.10", received.getSender().getDevice().getId().get(0).getRoot());
		assertEquals("P1", received.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient().getId()
				.get(0).getExtension());
		String exchange = soap.toString("UTF-8");
		// The SOAP 1.2 envelope namespace, which matches SOAP12HTTP_BINDING on PixManager.
		assertTrue(exchange, exchange.contains("http://www.w3.org/2003/05/soap-envelope"));
		assertTrue(exchange, exchange.contains("urn:hl7-org:v3:PRPA_IN201301UV02"));
	}

	@Test
	public void pixQueryReturnsTheCrossReferencedIdentifiers() throws Exception {
		PixV3Consumer consumer = client(new PixV3Consumer(), "/pix");

		PixResponse response = consumer.getIdentifiersQuery(IdentifierCreator.createIdentifier(SOURCE, "P1"),
				Arrays.asList(IdentifierCreator.createIdentifier(OTHER, null)));

		assertTrue(String.valueOf(response.getThrowable()), response.isSuccess());
		assertEquals(1, response.getPatientIds().size());
		assertEquals("X-P1", response.getPatientIds().get(0).getExtension());
		assertEquals(OTHER, response.getPatientIds().get(0).getRoot());
		// PixManager sets the query response code to OK whenever the extension is not UNKNOWN.
		assertEquals("OK", response.getQueryResponseCode().getCode());
	}

	@Test
	public void pixQueryWithAuditsOnSendsTheIti45Audit() throws Exception {
		PixV3Consumer consumer = client(new PixV3Consumer(), "/pix");
		try (DatagramSocket repository = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			repository.setSoTimeout(10000);
			AuditRepositoryConfiguration udp = new AuditRepositoryConfiguration();
			udp.setHost(InetAddress.getLoopbackAddress().getHostAddress());
			udp.setUdpport(repository.getLocalPort());
			AuditClientConfiguration audit = new AuditClientConfiguration();
			audit.setAuditSourceIdentifier("CONSUMER-SITE");
			audit.setAuditRepositoryConfiguration(udp);
			// Directs this consumer's audits to the UDP socket above, under source id
			// CONSUMER-SITE, and turns auditing on.
			consumer.setAuditConfiguration(audit);
			consumer.setAuditEnabled(true);

			PixResponse response = consumer.getIdentifiersQuery(IdentifierCreator.createIdentifier(SOURCE, "P1"),
					Arrays.asList(IdentifierCreator.createIdentifier(OTHER, null)));

			assertTrue(String.valueOf(response.getThrowable()), response.isSuccess());
			assertEquals("X-P1", response.getPatientIds().get(0).getExtension());
			DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
			// The query has already returned, so the datagram waits in the socket buffer; receive
			// still times out after 10 seconds.
			repository.receive(packet);
			String syslog = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
			// The transaction code ITI-45 and the configured source id must both appear in the raw
			// syslog text.
			assertTrue(syslog, syslog.contains("csd-code=\"ITI-45\""));
			assertTrue(syslog, syslog.contains("AuditEnterpriseSiteID=\"CONSUMER-SITE\""));
		}
	}

	@Test
	public void failuresEndInTheResponse() throws Exception {
		PixV3Consumer consumer = client(new PixV3Consumer(), "/pix");
		// The extension UNKNOWN makes PixManager reply with an AE acknowledgement and no subject.
		// The server did answer, so there is no throwable, only a failed response.
		PixResponse rejected = consumer.getIdentifiersQuery(IdentifierCreator.createIdentifier(SOURCE, "UNKNOWN"), null);
		assertFalse(rejected.isSuccess());
		assertEquals("AE", rejected.getAcknowledgmentTypeCode().getCode());
		assertNull(rejected.getThrowable());

		// A null patient identifier comes back as HL7ClientException inside the response rather
		// than being thrown.
		PixResponse invalid = consumer.getIdentifiersQuery(null, null);
		assertFalse(invalid.isSuccess());
		assertTrue(invalid.getThrowable() instanceof HL7ClientException);

		PixV3Consumer nowhere = client(new PixV3Consumer(), "/nothing");
		// Port 1 on loopback is used as an address that refuses the connection. The response then
		// carries both the throwable and an AE acknowledgement code.
		nowhere.setEndpoint(new URL("http://127.0.0.1:1/pix"));
		PixResponse unreachable = nowhere.getIdentifiersQuery(IdentifierCreator.createIdentifier(SOURCE, "P1"), null);
		assertFalse(unreachable.isSuccess());
		assertNotNull(unreachable.getThrowable());
		assertEquals("AE", unreachable.getAcknowledgmentTypeCode().getCode());
	}

	@Test
	public void queriesWithOnlyAnAuthorAreNotSent() throws Exception {
		// Only the author or performer id is set, with no query parameters. Both clients are
		// expected to report an HL7ClientException in the response.
		XCPDInitiatingGateway xcpd = client(new XCPDInitiatingGateway(), "/nothing");
		xcpd.setAuthorOrPerformerPersonId(IdentifierCreator.createIdentifier("1.2.3.30", "U1"));
		V3Response response = xcpd.crossGatewayPatientDiscovery();
		assertFalse(response.isSuccess());
		assertTrue(String.valueOf(response.getThrowable()), response.getThrowable() instanceof HL7ClientException);

		PdqV3Consumer pdq = client(new PdqV3Consumer(), "/pdq");
		pdq.setAuthorOrPerformerPersonId(IdentifierCreator.createIdentifier("1.2.3.30", "U1"));
		response = pdq.findCandidatesQuery();
		assertTrue(String.valueOf(response.getThrowable()), response.getThrowable() instanceof HL7ClientException);
	}

	@Test
	public void pdqQueryReturnsTheMatchingPatient() throws Exception {
		PdqV3Consumer consumer = client(new PdqV3Consumer(), "/pdq");
		consumer.addNameFamily("Moodie");
		// PdqSupplier returns a patient only for this exact birth time. Any other value yields an
		// answer with no subject.
		consumer.setBirthTime("19850505");

		PdqResponse response = consumer.findCandidatesQuery();

		assertTrue(String.valueOf(response.getThrowable()), response.isSuccess());
		assertEquals(1, response.getPatients().size());
		PRPAMT201310UV02Patient patient = (PRPAMT201310UV02Patient) response.getPatients().get(0);
		// The supplier builds the extension as the queried family name plus "-1", so "Moodie"
		// gives "Moodie-1".
		assertEquals("Moodie-1", patient.getId().get(0).getExtension());
		// The supplier sets resultTotalQuantity to "1" in its query acknowledgement.
		assertEquals("1", response.getResultTotalQuantity().getValue());
	}

	@Test
	public void failedHandshakeClosesTheSocket() throws Exception {
		CustomSSLSocketFactory factory = new CustomSSLSocketFactory(new SSLConfiguration(null, null, null, null, "", null, null));
		// plain connects to server, and the accepted peer never writes, so a TLS handshake layered
		// on plain waits for a reply that never comes.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
			// The 200 ms read timeout ends that wait with an IOException instead of blocking the
			// test.
			plain.setSoTimeout(200);
			try (Socket silent = server.accept()) {
				// The last argument is autoClose in SSLSocketFactory's layered createSocket. The
				// catch checks that plain is closed after the handshake fails.
				factory.createSocket(plain, "127.0.0.1", server.getLocalPort(), true).close();
				fail("handshake against a silent peer succeeded");
			} catch (IOException expected) {
				assertTrue(plain.isClosed());
			}
		}
	}

	/**
	 * SOAP 1.2 binding with WS-Addressing, published under the PIX v3 service and port names so
	 * that the generated PIXManagerPortType client can call it.
	 */
	@WebService(serviceName = "PIXManager_Service", portName = "PIXManager_Port_Soap12", targetNamespace = "urn:ihe:iti:pixv3:2007",
			endpointInterface = "com.lanbelor.hl7v3.ws.pixmanager.PIXManagerPortType")
	@BindingType(SOAPBinding.SOAP12HTTP_BINDING)
	@Addressing
	public static class PixManager implements PIXManagerPortType {

		/**
		 * Written by the endpoint's request thread and read by the test thread, hence volatile. It
		 * is the last PRPA_IN201301UV02 body received.
		 */
		volatile PRPAIN201301UV02 added;

		public MCCIIN000002UV01 pixManagerPRPAIN201301UV02(PRPAIN201301UV02 body) {
			added = body;
			MCCIIN000002UV01 ack = new MCCIIN000002UV01();
			ack.setId(IdentifierCreator.createIdentifier("1.2.3.20", "ACK1"));
			ack.getAcknowledgement().add(ack(body.getId(), "AA"));
			return ack;
		}

		/**
		 * Only record-added and the identifier query are served. The other operations throw, which
		 * JAX-WS returns to the caller as a SOAP fault.
		 */
		public MCCIIN000002UV01 pixManagerPRPAIN201302UV02(PRPAIN201302UV02 body) {
			throw new UnsupportedOperationException();
		}

		public MCCIIN000002UV01 pixManagerPRPAIN201303UV02(PRPAIN201303UV02 body) {
			throw new UnsupportedOperationException();
		}

		public MCCIIN000002UV01 pixManagerPRPAIN201304UV02(PRPAIN201304UV02 body) {
			throw new UnsupportedOperationException();
		}

		public PRPAIN201310UV02 pixManagerPRPAIN201309UV02(PRPAIN201309UV02 body) {
			// Reads only the first patient identifier and the first data source root. With no data
			// source, the answer uses SOURCE.
			PRPAMT201307UV02QueryByParameter query = body.getControlActProcess().getQueryByParameter().getValue();
			II queried = query.getParameterList().getPatientIdentifier().get(0).getValue().get(0);
			String domain = query.getParameterList().getDataSource().isEmpty() ? SOURCE
					: query.getParameterList().getDataSource().get(0).getValue().get(0).getRoot();
			PRPAIN201310UV02 response = new PRPAIN201310UV02();
			response.setId(IdentifierCreator.createIdentifier("1.2.3.20", "R1"));
			PRPAIN201310UV02MFMIMT700711UV01ControlActProcess act = new PRPAIN201310UV02MFMIMT700711UV01ControlActProcess();
			MFMIMT700711UV01QueryAck queryAck = new MFMIMT700711UV01QueryAck();
			act.setQueryAck(queryAck);
			response.setControlActProcess(act);
			// A rejection sets AE on both the acknowledgement and the query ack, and returns
			// before any subject is added.
			if ("UNKNOWN".equals(queried.getExtension())) {
				MCCIMT000300UV01Acknowledgement ack = queryAck(body.getId());
				ack.setTypeCode(CodeCreator.createCode("AE", CS.class));
				response.getAcknowledgement().add(ack);
				queryAck.setQueryResponseCode(CodeCreator.createCode("AE", CS.class));
				return response;
			}
			PRPAMT201304UV02Patient patient = new PRPAMT201304UV02Patient();
			patient.getId().add(IdentifierCreator.createIdentifier(domain, "X-" + queried.getExtension()));
			// Nests the patient in subject2, then the registration event, then subject1, and
			// finally adds it to the control act.
			PRPAIN201310UV02MFMIMT700711UV01Subject2 subject2 = new PRPAIN201310UV02MFMIMT700711UV01Subject2();
			subject2.setPatient(patient);
			PRPAIN201310UV02MFMIMT700711UV01RegistrationEvent event = new PRPAIN201310UV02MFMIMT700711UV01RegistrationEvent();
			event.setSubject1(subject2);
			PRPAIN201310UV02MFMIMT700711UV01Subject1 subject1 = new PRPAIN201310UV02MFMIMT700711UV01Subject1();
			subject1.setRegistrationEvent(event);
			act.getSubject().add(subject1);
			queryAck.setQueryResponseCode(CodeCreator.createCode("OK", CS.class));
			response.getAcknowledgement().add(queryAck(body.getId()));
			return response;
		}
	}

	private static String family(EN name) {
		// EN content is mixed: it holds plain text and JAXBElement parts. This returns the value
		// of the first part whose local name is family, or null if there is none.
		for (Object part : name.getContent()) {
			if (part instanceof JAXBElement && "family".equals(((JAXBElement<?>) part).getName().getLocalPart())) {
				return ((ENXP) ((JAXBElement<?>) part).getValue()).getValue();
			}
		}
		return null;
	}

	@WebService(serviceName = "PDQSupplier_Service", portName = "PDQSupplier_Port_Soap12", targetNamespace = "urn:ihe:iti:pdqv3:2007",
			endpointInterface = "com.lanbelor.hl7v3.ws.pdqsupplier.PDQSupplierPortType")
	@BindingType(SOAPBinding.SOAP12HTTP_BINDING)
	@Addressing
	public static class PdqSupplier implements PDQSupplierPortType {

		/**
		 * Expects at least one living subject name and one birth time, since get(0) on an empty
		 * list would throw and the client would see a fault.
		 */
		public PRPAIN201306UV02 pdqSupplierPRPAIN201305UV02(PRPAIN201305UV02 body) {
			PRPAMT201306UV02QueryByParameter query = body.getControlActProcess().getQueryByParameter().getValue();
			EN name = query.getParameterList().getLivingSubjectName().get(0).getValue().get(0);
			String family = family(name);
			String birth = query.getParameterList().getLivingSubjectBirthTime().get(0).getValue().get(0).getValue();
			PRPAIN201306UV02 response = new PRPAIN201306UV02();
			response.setId(IdentifierCreator.createIdentifier("1.2.3.20", "R2"));
			PRPAIN201306UV02MFMIMT700711UV01ControlActProcess act = new PRPAIN201306UV02MFMIMT700711UV01ControlActProcess();
			// Copies the request's query element into the response's control act.
			act.setQueryByParameter(body.getControlActProcess().getQueryByParameter());
			MFMIMT700711UV01QueryAck queryAck = new MFMIMT700711UV01QueryAck();
			// The query ack is always OK with a total of 1. Only the subject depends on the birth
			// time.
			queryAck.setQueryResponseCode(CodeCreator.createCode("OK", CS.class));
			INT total = new INT();
			total.setValue("1");
			queryAck.setResultTotalQuantity(total);
			act.setQueryAck(queryAck);
			if ("19850505".equals(birth)) {
				PRPAMT201310UV02Patient patient = new PRPAMT201310UV02Patient();
				// The patient id is SOURCE as the root and the family name plus "-1" as the
				// extension.
				patient.getId().add(IdentifierCreator.createIdentifier(SOURCE, family + "-1"));
				PRPAIN201306UV02MFMIMT700711UV01Subject2 subject2 = new PRPAIN201306UV02MFMIMT700711UV01Subject2();
				subject2.setPatient(patient);
				PRPAIN201306UV02MFMIMT700711UV01RegistrationEvent event = new PRPAIN201306UV02MFMIMT700711UV01RegistrationEvent();
				event.setSubject1(subject2);
				PRPAIN201306UV02MFMIMT700711UV01Subject1 subject1 = new PRPAIN201306UV02MFMIMT700711UV01Subject1();
				subject1.setRegistrationEvent(event);
				act.getSubject().add(subject1);
			}
			response.setControlActProcess(act);
			// The acknowledgement targets the request id and is always AA.
			response.getAcknowledgement().add(queryAck(body.getId()));
			return response;
		}

		/**
		 * Continuation, cancel and the other query interaction are not served and throw.
		 */
		public PRPAIN201306UV02 pdqSupplierQUQIIN000003UV01Continue(QUQIIN000003UV01Type body) {
			throw new UnsupportedOperationException();
		}

		public MCCIIN000002UV01 pdqSupplierQUQIIN000003UV01Cancel(QUQIIN000003UV01Type body) {
			throw new UnsupportedOperationException();
		}

		public PRPAIN900350UV02 pdqSupplierPRPAIN900300UV02(PRPAIN900300UV02 body) {
			throw new UnsupportedOperationException();
		}
	}
}
