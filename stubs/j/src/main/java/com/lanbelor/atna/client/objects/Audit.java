/*
 * Stand-in for the maker's ATNA client: an audit message made from a template. send() fills the
 * place holders, sets the event outcome and the event date and time, and sends it as RFC 5424
 * syslog to the audit repository of the audit library (com.lanbelor.audit: settings from
 * auditrepository.properties or spirit.audit.repository).
 */
package com.lanbelor.atna.client.objects;

import com.lanbelor.KeyValuesResolver;
import com.lanbelor.audit.client.configuration.cs.AuditRepositoryClientConfiguration;
import com.lanbelor.audit.client.sender.SyslogSender;
import com.lanbelor.audit.client.sender.TCPTransport;
import com.lanbelor.audit.client.sender.UDPTransport;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xml.reader.XmlReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.joda.time.DateTime;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Audit {
	private static final Pattern KEY = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\}");

	private final String name;
	private final String template;
	private final EventIdentification eventIdentification = new EventIdentification();
	private final List<KeyValuesResolver> resolvers = new ArrayList<KeyValuesResolver>();

	/** The EventIdentification of the message. */
	public static class EventIdentification {
		private String eventOutcomeIndicator = "0";

		public void setEventOutcomeIndicator(String indicator) {
			this.eventOutcomeIndicator = indicator;
		}

		public String getEventOutcomeIndicator() {
			return eventOutcomeIndicator;
		}
	}

	public Audit(String name, String template) {
		this.name = name;
		this.template = template;
	}

	public EventIdentification getEventIdentification() {
		return eventIdentification;
	}

	public void addValuesResolver(KeyValuesResolver r) {
		resolvers.add(r);
	}

	/** The message with its place holders filled (an unresolved one becomes empty). */
	public Element message() throws Exception {
		Matcher m = KEY.matcher(template);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String v = null;
			for (KeyValuesResolver r : resolvers)
				if (v == null)
					v = r.resolveKey(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(escape(v != null ? v : "")));
		}
		m.appendTail(out);
		Element msg = new XmlReader().read(out.toString().getBytes(StandardCharsets.UTF_8)).getDocumentElement();
		NodeList ev = msg.getElementsByTagName("EventIdentification");
		if (ev.getLength() > 0) {
			((Element) ev.item(0)).setAttribute("EventOutcomeIndicator", eventIdentification.getEventOutcomeIndicator());
			((Element) ev.item(0)).setAttribute("EventDateTime", new DateTime().toString());
		}
		return msg;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void send(STL stl) throws Exception {
		AuditRepositoryClientConfiguration cfg = AuditRepositoryClientConfiguration.getInstance();
		SyslogSender sender = new SyslogSender(cfg.isUdp() ? new UDPTransport() : new TCPTransport(), cfg);
		sender.appendMessage(message());
		sender.send();
		stl.info("audit " + name + " sent to " + cfg.getHost());
	}
}
