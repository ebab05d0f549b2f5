package com.lanbelor.audit.client.sender;

import com.lanbelor.audit.client.AuditTrailException;
import com.lanbelor.audit.client.configuration.ConfigurationInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.client.sender.SyslogSender): wraps
 * audit messages in RFC 5424 syslog messages (facility authpriv, severity notice, MSGID
 * "IHE+RFC-3881", UTF-8 BOM before the XML) and sends them together through a transport.
 */
public class SyslogSender {

	private static final byte[] BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

	private static String hostName;

	private final SyslogTransportInterface transport;
	private final ConfigurationInterface configuration;
	private final List<byte[]> messages = new ArrayList<>();

	public SyslogSender(SyslogTransportInterface transport, ConfigurationInterface configuration) {
		this.transport = transport;
		this.configuration = configuration;
	}

	public void appendMessage(Element auditMessage) throws AuditTrailException {
		messages.add(toSyslog(auditMessage, configuration.getAppname()));
	}

	/**
	 * Sends the appended messages, then forgets them.
	 */
	public void send() throws AuditTrailException {
		try {
			transport.send(messages, configuration);
			messages.clear();
		} catch (IOException e) {
			throw new AuditTrailException("Audit records could not be sent to " + configuration.getHost(), e);
		}
	}

	private static byte[] toSyslog(Element auditMessage, String appName) throws AuditTrailException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(auditMessage), new StreamResult(xml));

			String header = "<85>1 " + OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) + " "
					+ field(hostName()) + " " + field(appName) + " " + ProcessHandle.current().pid() + " IHE+RFC-3881 - ";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(header.getBytes(StandardCharsets.US_ASCII));
			out.write(BOM);
			out.write(xml.toByteArray());
			return out.toByteArray();
		} catch (TransformerException | IOException e) {
			throw new AuditTrailException("Audit record could not be serialized", e);
		}
	}

	private static String field(String value) {
		return value == null || value.isEmpty() ? "-" : value.replace(' ', '_');
	}

	private static synchronized String hostName() {
		if (hostName == null) {
			try {
				hostName = InetAddress.getLocalHost().getHostName();
			} catch (IOException e) {
				hostName = "-";
			}
		}
		return hostName;
	}
}
