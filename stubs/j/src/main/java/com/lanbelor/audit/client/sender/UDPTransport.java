package com.lanbelor.audit.client.sender;

import com.lanbelor.audit.client.configuration.ConfigurationInterface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.client.sender.UDPTransport): syslog
 * over UDP (RFC 5426), one datagram a message.
 */
public class UDPTransport implements SyslogTransportInterface {

	@Override
	public void send(List<byte[]> syslogMessages, ConfigurationInterface configuration) throws IOException {
		InetAddress address = InetAddress.getByName(configuration.getHost());
		try (DatagramSocket socket = new DatagramSocket()) {
			for (byte[] message : syslogMessages) {
				socket.send(new DatagramPacket(message, message.length, address, configuration.getUdpport()));
			}
		}
	}
}
