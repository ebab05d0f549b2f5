package com.lanbelor.audit.dicomsupp95;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.Audit): an audit message
 * in the DICOM PS3.15 A.5 (Supplement 95) schema, built as a DOM. Subclasses add the parts of
 * their IHE transaction in schema order: event, active participants, audit source, participant
 * objects.
 */
public abstract class Audit {

	/** Coded values: code, code system name, display name. */
	protected static final String[] EV_APPLICATION_ACTIVITY = { "110100", "DCM", "Application Activity" };
	protected static final String[] EV_APPLICATION_START = { "110120", "DCM", "Application Start" };
	protected static final String[] EV_APPLICATION_STOP = { "110121", "DCM", "Application Stop" };
	protected static final String[] EV_PATIENT_RECORD = { "110110", "DCM", "Patient Record" };
	protected static final String[] EV_QUERY = { "110112", "DCM", "Query" };
	protected static final String[] ROLE_SOURCE = { "110153", "DCM", "Source Role ID" };
	protected static final String[] ROLE_DESTINATION = { "110152", "DCM", "Destination Role ID" };
	protected static final String[] ROLE_APPLICATION = { "110150", "DCM", "Application" };
	protected static final String[] ROLE_APPLICATION_LAUNCHER = { "110151", "DCM", "Application Launcher" };
	protected static final String[] PATIENT_NUMBER = { "2", "RFC-3881", "Patient Number" };

	protected static String[] transaction(String code, String name) {
		return new String[] { code, "IHE Transactions", name };
	}

	private final Document document;
	private final Element root;

	/**
	 * @param outcome the event outcome
	 * @param eventActionCode C, R, U, D or E
	 * @param eventID the event id code
	 * @param eventTypeCode the event type code (the IHE transaction), may be null
	 */
	protected Audit(EventOutcomeIndicatorCodes outcome, String eventActionCode, String[] eventID, String[] eventTypeCode) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
		root = document.createElement("AuditMessage");
		document.appendChild(root);
		Element event = child(root, "EventIdentification");
		event.setAttribute("EventActionCode", eventActionCode);
		event.setAttribute("EventDateTime", OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
		event.setAttribute("EventOutcomeIndicator", outcome.getCode());
		coded(event, "EventID", eventID);
		if (eventTypeCode != null) {
			coded(event, "EventTypeCode", eventTypeCode);
		}
	}

	/**
	 * @return the AuditMessage element; its owner document holds nothing else
	 */
	public Element getXML() {
		return root;
	}

	protected void addActiveParticipant(ActiveParticipant participant, boolean requestor, String[] role) {
		if (participant == null) {
			return;
		}
		Element ap = child(root, "ActiveParticipant");
		attribute(ap, "UserID", participant.getUserID() != null ? participant.getUserID() : "");
		attribute(ap, "UserName", participant.getUserName());
		ap.setAttribute("UserIsRequestor", Boolean.toString(requestor));
		attribute(ap, "NetworkAccessPointID", participant.getNetworkAccessPointID());
		if (participant.getNetworkAccessPointID() != null) {
			attribute(ap, "NetworkAccessPointTypeCode", participant.getNetworkAccessPointTypeCode());
		}
		if (role != null) {
			coded(ap, "RoleIDCode", role);
		}
	}

	protected void addAuditSource(String enterpriseSiteID, String sourceID, String sourceTypeCode) {
		Element source = child(root, "AuditSourceIdentification");
		attribute(source, "AuditEnterpriseSiteID", enterpriseSiteID);
		source.setAttribute("AuditSourceID", sourceID != null ? sourceID : "");
		if (sourceTypeCode != null) {
			child(source, "AuditSourceTypeCode").setAttribute("csd-code", sourceTypeCode);
		}
	}

	/**
	 * Adds a patient (type 1, role 1) with the message id as detail.
	 */
	protected void addPatient(String patientID, String detailType, byte[] messageID) {
		addObject(patientID, "1", "1", PATIENT_NUMBER, null, null, detailType, messageID);
	}

	/**
	 * Adds a query (type 2, role 24) of the given transaction; the values left null in the given
	 * object are filled so.
	 */
	protected void addQuery(ParticipantObject query, String[] transaction) {
		if (query == null) {
			return;
		}
		addObject(query.getId() != null ? query.getId() : "", query.getTypeCode() != null ? query.getTypeCode() : "2",
				query.getTypeCodeRole() != null ? query.getTypeCodeRole() : "24", transaction, query.getName(), query.getQuery(),
				query.getDetailType(), query.getDetailValue());
	}

	protected Element addObject(String id, String typeCode, String typeCodeRole, String[] idTypeCode, String name, byte[] query,
			String detailType, byte[] detailValue) {
		Element po = child(root, "ParticipantObjectIdentification");
		po.setAttribute("ParticipantObjectID", id != null ? id : "");
		attribute(po, "ParticipantObjectTypeCode", typeCode);
		attribute(po, "ParticipantObjectTypeCodeRole", typeCodeRole);
		coded(po, "ParticipantObjectIDTypeCode", idTypeCode);
		if (name != null) {
			child(po, "ParticipantObjectName").setTextContent(name);
		}
		if (query != null) {
			child(po, "ParticipantObjectQuery").setTextContent(Base64.getEncoder().encodeToString(query));
		}
		if (detailType != null && detailValue != null) {
			addDetail(po, detailType, detailValue);
		}
		return po;
	}

	protected void addDetail(Element participantObject, String type, byte[] value) {
		Element detail = child(participantObject, "ParticipantObjectDetail");
		detail.setAttribute("type", type);
		detail.setAttribute("value", Base64.getEncoder().encodeToString(value));
	}

	private Element child(Element parent, String name) {
		Element e = document.createElement(name);
		parent.appendChild(e);
		return e;
	}

	private void coded(Element parent, String name, String[] code) {
		Element e = child(parent, name);
		e.setAttribute("csd-code", code[0]);
		e.setAttribute("codeSystemName", code[1]);
		e.setAttribute("originalText", code[2]);
	}

	private static void attribute(Element e, String name, String value) {
		if (value != null) {
			e.setAttribute(name, value);
		}
	}
}
