package com.lanbelor.audit.client.sender;

import com.lanbelor.audit.client.configuration.ConfigurationInterface;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.client.sender.SyslogTransportInterface):
 * carries RFC 5424 syslog messages to the audit repository.
 */
public interface SyslogTransportInterface {

	void send(List<byte[]> syslogMessages, ConfigurationInterface configuration) throws IOException;
}
