package com.melvitro.log.base;

import com.lanbelor.audit.client.configuration.ConfigurationInterface;
import com.lanbelor.audit.client.configuration.cs.AuditRepositoryClientConfiguration;
import com.lanbelor.audit.client.sender.SyslogSender;
import com.lanbelor.audit.client.sender.TCPTransport;
import com.lanbelor.audit.client.sender.UDPTransport;
import com.melvitro.log.audittrail.AuditTrailException;
import com.melvitro.log.tables.AuditSourceType;
import com.melvitro.log.tables.ParticipantObjectIDType;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the maker's old audit trail (com.melvitro.log.base.AuditMessage2): the audit message
 * of an IHE transaction, written in the DICOM Supplement 95 schema and sent as RFC 5424 syslog by
 * the audit library's SyslogSender to the repository of AuditRepositoryClientConfiguration
 * (-Dspirit.audit.repository; default UDP to localhost:514).
 */
public abstract class AuditMessage2 {

	protected static final String[] EV_QUERY = { "110112", "DCM", "Query" };
	protected static final String[] ROLE_SOURCE = { "110153", "DCM", "Source Role ID" };
	protected static final String[] ROLE_DESTINATION = { "110152", "DCM", "Destination Role ID" };
	protected static final String[] PATIENT_NUMBER = { "2", "RFC-3881", "Patient Number" };

	private record Participant(ActiveParticipant participant, boolean requestor, String[] role) {
	}

	private record Entity(String id, String typeCode, String roleCode, String[] idType, byte[] query) {
	}

	private final String outcome;
	private final String[] eventID;
	private final String[] eventType;
	private final String auditSourceID;
	private final String auditEnterpriseSiteID;
	private final AuditSourceType sourceType;
	private final List<Participant> participants = new ArrayList<>();
	private final List<Entity> entities = new ArrayList<>();

	protected AuditMessage2(String outcome, String[] eventID, ParticipantObjectIDType transaction, String auditSourceID,
			String auditEnterpriseSiteID, AuditSourceType sourceType) {
		this.outcome = outcome;
		this.eventID = eventID;
		this.eventType = new String[] { transaction.code, "IHE Transactions", transaction.displayName };
		this.auditSourceID = auditSourceID;
		this.auditEnterpriseSiteID = auditEnterpriseSiteID;
		this.sourceType = sourceType;
	}

	protected void addParticipant(ActiveParticipant participant, boolean requestor, String[] role) {
		if (participant != null) {
			participants.add(new Participant(participant, requestor, role));
		}
	}

	/**
	 * @param idType the id type code; null for the transaction's
	 */
	protected void addObject(String id, String typeCode, String roleCode, String[] idType, byte[] query) {
		entities.add(new Entity(id, typeCode, roleCode, idType != null ? idType : eventType, query));
	}

	/**
	 * @param rfc3881 false, DICOM's code attributes (csd-code, originalText), as the callers ask
	 */
	public Document getATNAXML(boolean rfc3881) {
		return toXML(auditSourceID);
	}

	/**
	 * Sends the message as DICOM syslog.
	 * @param application the sending application, the audit source id when the message names none
	 */
	public void send(String application) throws AuditTrailException {
		ConfigurationInterface configuration = AuditRepositoryClientConfiguration.getInstance();
		SyslogSender sender = new SyslogSender(configuration.isUdp() ? new UDPTransport() : new TCPTransport(), configuration);
		try {
			sender.appendMessage(toXML(auditSourceID != null ? auditSourceID : application).getDocumentElement());
			sender.send();
		} catch (com.lanbelor.audit.client.AuditTrailException e) {
			throw new AuditTrailException(e.getMessage(), e);
		}
	}

	private Document toXML(String sourceID) {
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
		Element root = child(document, document, "AuditMessage");
		Element event = child(document, root, "EventIdentification");
		event.setAttribute("EventActionCode", "E");
		event.setAttribute("EventDateTime", OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
		event.setAttribute("EventOutcomeIndicator", outcome);
		coded(child(document, event, "EventID"), eventID);
		coded(child(document, event, "EventTypeCode"), eventType);
		for (Participant p : participants) {
			Element ap = child(document, root, "ActiveParticipant");
			ap.setAttribute("UserID", p.participant().userID != null ? p.participant().userID : "");
			attribute(ap, "UserName", p.participant().userName);
			ap.setAttribute("UserIsRequestor", Boolean.toString(p.requestor()));
			attribute(ap, "NetworkAccessPointID", p.participant().networkAccessPointID);
			attribute(ap, "NetworkAccessPointTypeCode", p.participant().networkAccessPointTypeCode);
			if (p.role() != null) {
				coded(child(document, ap, "RoleIDCode"), p.role());
			}
		}
		Element source = child(document, root, "AuditSourceIdentification");
		attribute(source, "AuditEnterpriseSiteID", auditEnterpriseSiteID);
		source.setAttribute("AuditSourceID", sourceID != null ? sourceID : "");
		child(document, source, "AuditSourceTypeCode").setAttribute("csd-code", sourceType.code);
		for (Entity e : entities) {
			Element po = child(document, root, "ParticipantObjectIdentification");
			po.setAttribute("ParticipantObjectID", e.id() != null ? e.id() : "");
			po.setAttribute("ParticipantObjectTypeCode", e.typeCode());
			po.setAttribute("ParticipantObjectTypeCodeRole", e.roleCode());
			coded(child(document, po, "ParticipantObjectIDTypeCode"), e.idType());
			if (e.query() != null) {
				child(document, po, "ParticipantObjectQuery").setTextContent(Base64.getEncoder().encodeToString(e.query()));
			}
		}
		return document;
	}

	private static Element child(Document document, org.w3c.dom.Node parent, String name) {
		return (Element) parent.appendChild(document.createElement(name));
	}

	private static void coded(Element e, String[] value) {
		e.setAttribute("csd-code", value[0]);
		e.setAttribute("codeSystemName", value[1]);
		e.setAttribute("originalText", value[2]);
	}

	private static void attribute(Element e, String name, String value) {
		if (value != null) {
			e.setAttribute(name, value);
		}
	}
}
