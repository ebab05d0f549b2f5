/*
 * Opens HL7 v2 client connections over a plain TCP socket with a custom lower layer protocol, and
 * exchanges messages on them. getConnection connects the socket, wraps it with the protocol and a
 * GenericParser, and activates the connection before returning it. send then uses that
 * connection's initiator for one request and reply.
 */
package com.lanbelor.hl7v2.clients;

import ca.uhn.hl7v2.app.Connection;
import ca.uhn.hl7v2.parser.GenericParser;

import com.lanbelor.hl7v2.protocol.TmedLowerLayerProtocol;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.io.IOException;
import java.net.Socket;

public class FeedClient {

	/**
	 * The socket is connected first. If protocol setup, building the Connection or activating it
	 * throws, the socket is closed and the original exception is rethrown, so callers never get a
	 * half-built connection. Errors from close are ignored.
	 */
	public static ca.uhn.hl7v2.app.Connection getConnection(String device_name, String host, int port, ArchiveLogMessage log, boolean logOnExit) throws Exception {
		Socket s = new Socket(host,port);
		try {
			TmedLowerLayerProtocol llp = new TmedLowerLayerProtocol();
			llp.setLog(log);
			llp.setLogOnExit(logOnExit);
			Connection connection = new Connection(new GenericParser(), llp, s);
			connection.activate();
			return connection;
		} catch (Exception e) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
	}

	/**
	 * Same as the full form, with no log and logOnExit false.
	 */
	public static Connection getConnection(String device_name, String host, int port) throws Exception {
		return getConnection(device_name, host, port, null, false);
	}

	public static Connection getSecureConnection(String device_name, String host, int port) throws Exception{
		return null;

	}	

	/**
	 * Blocks until the reply arrives. A NullPointerException during the exchange is reported as an
	 * IOException saying the connection is closed.
	 */
	public static ca.uhn.hl7v2.model.Message send(ca.uhn.hl7v2.app.Connection connection,  ca.uhn.hl7v2.model.Message out) throws Exception {
		try {
			return connection.getInitiator().sendAndReceive(out);
		} catch (NullPointerException e) {
			throw new IOException("Connection closed.");
		}
	}

}
