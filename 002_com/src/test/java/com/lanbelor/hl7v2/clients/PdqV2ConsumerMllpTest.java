/*
 * Runs PdqV2Consumer against an MLLP responder thread on a loopback socket. The consumer sends a
 * query. The responder reads it with MinLLPReader, stores it in received, and writes back an
 * RSP^K22 built from the query's MSH-10, its QPD fields and the family name queried. The responder
 * accepts one connection and answers two messages on it, so the second findCandidatesQuery can
 * only succeed on that same connection.
 */
package com.lanbelor.hl7v2.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.uhn.hl7v2.llp.MinLLPReader;
import ca.uhn.hl7v2.llp.MinLLPWriter;

import com.lanbelor.hl7v3.clients.response.PdqResponse;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A PDQ v3 query sent as HL7 v2 QBP^Q22 over MLLP to a responder of this test, which answers
 * with an RSP^K22 for the queried family name; the answer comes back as a v3 response.
 */
public class PdqV2ConsumerMllpTest {

	/**
	 * Written by the responder thread and read by the test thread, hence volatile. It holds the
	 * last query, or "failed: " plus the exception.
	 */
	private volatile String received;

	/**
	 * Returns a field of the first line starting with the segment name and a bar, or null if there
	 * is none. MSH is shifted by one because its separator counts as MSH-1: field 10 is index 9.
	 * The -1 limit keeps empty fields so indices stay aligned.
	 */
	private static String field(String segment, String message, int field) {
		for (String s : message.split("\r")) {
			if (s.startsWith(segment + "|")) {
				return s.split("\\|", -1)[segment.equals("MSH") ? field - 1 : field];
			}
		}
		return null;
	}

	@Test
	public void queryIsMappedSentOverMllpAndAnswered() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Makes accept give up after 20 seconds, so the responder does not wait forever for a
			// consumer that never connects.
			server.setSoTimeout(20000);
			Thread responder = new Thread(() -> {
				try (Socket s = server.accept()) {
					for (int i = 0; i < 2; i++) {
						String qbp = new MinLLPReader(s.getInputStream()).getMessage();
						received = qbp;
						// The family name follows @PID.5.1 or @PID.5.1.1 and a caret, and ends at
						// a repetition, a bar or the segment end. If there is no match, the name
						// is empty.
						Matcher family = Pattern.compile("@PID\\.5\\.1(?:\\.1)?\\^([^~|\r]*)").matcher(qbp);
						String name = family.find() ? family.group(1) : "";
						String rsp = "MSH|^~\\&|SUPPLIER|FAC|CLIENT|FAC|20240101120000||RSP^K22^RSP_K21|R" + field("MSH", qbp, 10) + "|P|2.5\r"
								+ "MSA|AA|" + field("MSH", qbp, 10) + "\r"
								+ "QAK|" + field("QPD", qbp, 2) + "|OK|Q22^Find Candidates^HL7|1|1|0\r"
								+ "QPD|" + field("QPD", qbp, 1) + "|" + field("QPD", qbp, 2) + "|" + field("QPD", qbp, 3) + "\r"
								+ "PID|1||" + name.toUpperCase() + "-1^^^&1.2.3.1&ISO||" + name + "^Gloriana||19850505|F\r";
						new MinLLPWriter(s.getOutputStream()).writeMessage(rsp);
					}
				} catch (Exception e) {
					// Any failure, including an accept timeout, is kept in received so that the
					// first assertion prints it.
					received = "failed: " + e;
				}
			});
			// A daemon thread, so a responder still blocked in a read does not keep the JVM alive.
			responder.setDaemon(true);
			responder.start();

			PdqV2Consumer consumer = new PdqV2Consumer();
			consumer.setHost("127.0.0.1");
			consumer.setPort(server.getLocalPort());
			consumer.setSenderDevice(IdentifierCreator.createIdentifier("1.2.3.10", null));
			consumer.setReceiverDevice(IdentifierCreator.createIdentifier("1.2.3.20", null));
			consumer.addNameFamily("Moodie");

			PdqResponse response = consumer.findCandidatesQuery();

			assertTrue(received, received.startsWith("MSH|") && received.contains("QBP^Q22"));
			assertTrue(String.valueOf(response.getThrowable()), response.isSuccess());
			assertEquals(1, response.getPatients().size());
			PRPAMT201310UV02Patient patient = (PRPAMT201310UV02Patient) response.getPatients().get(0);
			assertEquals("MOODIE-1", patient.getId().get(0).getExtension());
			assertEquals("1.2.3.1", patient.getId().get(0).getRoot());
			assertTrue(consumer.getIncomingMessage(), consumer.getIncomingMessage().contains("RSP^K22"));

			// a second query's log holds that query only
			response = consumer.findCandidatesQuery();
			assertTrue(String.valueOf(response.getThrowable()), response.isSuccess());
			// Splitting on the marker gives one more piece than it has occurrences. One query
			// gives two pieces, so the count is 1.
			assertEquals(response.getLog(), 1, response.getLog().split("SENT PDQ V2 QUERY").length - 1);
		}
	}
}
