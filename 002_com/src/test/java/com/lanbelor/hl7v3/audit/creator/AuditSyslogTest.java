/*
 * Sends audit records from ActorStartStopAuditCreator and PatientCRUDAuditCreator through
 * AuditUtils.sendAudits to sockets the test owns: one over UDP and one over TCP. It then parses
 * the received syslog frame and checks XPath values of the XML audit message. The third case sends
 * to a port that was just closed and expects HL7ClientException. AuditRepositoryConfiguration
 * carries the transport choice: the UDP case sets only host and udpport, while the TCP cases call
 * setUdp(false) and set tcpsport.
 */
package com.lanbelor.hl7v3.audit.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.hl7v3.clients.AuditRepositoryConfiguration;
import com.lanbelor.hl7v3.clients.HL7ClientException;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.ws.soap.MessageInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Audit records from the creators, sent by AuditUtils as syslog to a socket of this test.
 */
public class AuditSyslogTest {

	/**
	 * Every repository socket binds to loopback, and every configuration targets it.
	 */
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	/** The RFC 5424 header, then the BOM and the DICOM audit message. */
	private static Document audit(String syslog) throws Exception {
		// The frame must open with priority <85> and syslog version 1.
		assertTrue(syslog, syslog.startsWith("<85>1 "));
		// The message id IHE+RFC-3881 and the nil structured-data dash come just before a byte
		// order mark, which opens the XML.
		assertTrue(syslog, syslog.contains(" IHE+RFC-3881 - \uFEFF<?xml"));
		// Everything after U+FEFF is the XML. The mark itself is dropped so the parser sees the
		// XML declaration first.
		String xml = syslog.substring(syslog.indexOf('\uFEFF') + 1);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static String xpath(Document doc, String path) throws Exception {
		// Evaluates to a string, so a missing node gives an empty string rather than an exception,
		// and a failed assertion shows "".
		return XPathFactory.newInstance().newXPath().evaluate(path, doc);
	}

	@Test
	public void actorStartIsSentOverUdp() throws Exception {
		// Port 0 takes a free port. The 10 second timeout makes receive throw instead of blocking
		// if no audit arrives.
		try (DatagramSocket repository = new DatagramSocket(0, LOOPBACK)) {
			repository.setSoTimeout(10000);
			AuditRepositoryConfiguration conf = new AuditRepositoryConfiguration();
			conf.setHost(LOOPBACK.getHostAddress());
			conf.setUdpport(repository.getLocalPort());

			AuditUtils.sendAudits(new ActorStartStopAuditCreator(true, "SITE", IHEActor.PAT_IDENTITY_X_REF_MGR).getAudits(0), conf);

			// 65536 bytes covers any UDP datagram. Only getLength() bytes are decoded, because the
			// rest of the buffer is left untouched.
			DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
			repository.receive(packet);
			Document doc = audit(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
			assertEquals("110100", xpath(doc, "/AuditMessage/EventIdentification/EventID/@csd-code"));
			assertEquals("110120", xpath(doc, "/AuditMessage/EventIdentification/EventTypeCode/@csd-code"));
			assertEquals("PAT_IDENTITY_X_REF_MGR", xpath(doc, "/AuditMessage/ActiveParticipant[1]/@UserID"));
			assertEquals("SITE", xpath(doc, "/AuditMessage/AuditSourceIdentification/@AuditSourceID"));
		}
	}

	@Test
	public void patientFeedAtManagerIsSentOverTcpWithTheSourceDomainId() throws Exception {
		RecordAddedCreator creator = new RecordAddedCreator();
		creator.setSender(IdentifierCreator.createIdentifier("1.2.3.10", null), null);
		creator.addReceiver(IdentifierCreator.createIdentifier("1.2.3.20", null), null);
		PRPAIN201301UV02 body = creator.getMessage();
		PRPAMT201301UV02Patient patient = new PRPAMT201301UV02Patient();
		patient.getId().add(IdentifierCreator.createIdentifier("1.2.3.999", "LG7"));
		patient.getId().add(IdentifierCreator.createIdentifier("1.2.3.1", "P1"));

		try (ServerSocket repository = new ServerSocket(0, 1, LOOPBACK)) {
			repository.setSoTimeout(10000);
			AuditRepositoryConfiguration conf = new AuditRepositoryConfiguration();
			conf.setHost(LOOPBACK.getHostAddress());
			conf.setUdp(false);
			conf.setTcpsport(repository.getLocalPort());
			conf.setSocketTimeout(10000);

			// The send runs on this thread before accept is called. That works because the listen
			// backlog of 1 completes the connect and the socket buffers hold the frame.
			AuditUtils.sendAudits(new PatientCRUDAuditCreator("SITE", false, IHEActor.PAT_IDENTITY_X_REF_MGR,
					new MessageInfo("10.0.0.1", "source.host", "urn:source", null, "urn:manager", "urn:uuid:1", null), body, patient,
					true, false, false, Arrays.asList("1.2.3.1")).getAudits(0), conf);

			try (Socket s = repository.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				StringBuilder length = new StringBuilder();
				// Octet-counting framing: the ASCII length comes first, then a space. For "312
				// <...>" the loop collects "312", stops at the space, and exactly 312 bytes are
				// then read.
				for (int c = in.read(); c != ' '; c = in.read()) {
					length.append((char) c);
				}
				byte[] message = new byte[Integer.parseInt(length.toString())];
				// Blocks until the whole frame has arrived, or throws if the stream ends first.
				in.readFully(message);
				Document doc = audit(new String(message, StandardCharsets.UTF_8));
				assertEquals("C", xpath(doc, "/AuditMessage/EventIdentification/@EventActionCode"));
				assertEquals("ITI-44", xpath(doc, "/AuditMessage/EventIdentification/EventTypeCode/@csd-code"));
				assertEquals("urn:source", xpath(doc, "/AuditMessage/ActiveParticipant[@UserIsRequestor='true']/@UserID"));
				assertEquals("10.0.0.1", xpath(doc, "/AuditMessage/ActiveParticipant[@UserIsRequestor='true']/@NetworkAccessPointID"));
				// The participant object id has the form extension, three empty components, then
				// &root&ISO.
				assertEquals("P1^^^&1.2.3.1&ISO", xpath(doc, "/AuditMessage/ParticipantObjectIdentification/@ParticipantObjectID"));
			}
		}
	}

	@Test
	public void unreachableRepositoryFailsTheSend() throws Exception {
		int port;
		// Binds and at once closes a socket to get a port with nothing listening, so a TCP connect
		// to it is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, LOOPBACK)) {
			port = closed.getLocalPort();
		}
		AuditRepositoryConfiguration conf = new AuditRepositoryConfiguration();
		conf.setHost(LOOPBACK.getHostAddress());
		conf.setUdp(false);
		conf.setTcpsport(port);
		try {
			AuditUtils.sendAudits(new ActorStartStopAuditCreator(false, "SITE", IHEActor.PDS).getAudits(0), conf);
			// Reached only if sendAudits returned normally. The expected path is the catch below.
			fail("sent to a closed port");
		} catch (HL7ClientException expected) {
			// the syslog connection was refused
		}
	}
}
