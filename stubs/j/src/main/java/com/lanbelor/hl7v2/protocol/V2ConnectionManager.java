package com.lanbelor.hl7v2.protocol;

import ca.uhn.hl7v2.app.Connection;
import ca.uhn.hl7v2.parser.GenericParser;

import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's HL7 v2 protocol library (com.lanbelor.hl7v2.protocol.V2ConnectionManager):
 * keeps one started HAPI connection (MLLP over a plain socket) per host and port and opens a new
 * one when it is missing or closed.
 */
public final class V2ConnectionManager {

	private static final Map<String, Connection> CONNECTIONS = new HashMap<>();

	private V2ConnectionManager() {
	}

	public static synchronized Connection getConnection(String host, int port) throws Exception {
		String key = host + ":" + port;
		Connection connection = CONNECTIONS.get(key);
		if (connection == null || !connection.isOpen()) {
			connection = new Connection(new GenericParser(), new TmedLowerLayerProtocol(), new Socket(host, port));
			connection.activate();
			CONNECTIONS.put(key, connection);
		}
		return connection;
	}
}
