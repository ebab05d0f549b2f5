/*
 * Answers a FindAuditEvents request: the payload is unmarshalled with JAXB, the caller is
 * identified from certificates, an assertion or the remote address, an audit message recording the
 * query is sent, and the matching audit trails are fetched through ARRFilter and returned as a
 * marshalled response document. Any failure along the way sends a second audit message, differing
 * only in its first argument, and rethrows the error wrapped in Exception. The log message given
 * to processPayload is kept in a field that retrieveAudits reads, so retrieveAudits works only
 * after processPayload has set it, and concurrent calls on one instance share that field.
 */
package com.lanbelor.arr.remote;

import com.lanbelor.arr.remote.generated.FindAuditEvents;
import com.lanbelor.arr.remote.generated.FindAuditEventsResponse;
import com.lanbelor.arr.remote.generated.ObjectFactory;
import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xml.writer.XmlSerializer;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.melvitro.archive.log.ArchiveLogMessage;
import com.melvitro.dto.base.DtoGroupUtil;
import com.melvitro.dto.base.creator.DtoGroupCreatorFac;
import com.melvitro.dto.creator.DtoCreatorFacLOG;
import com.melvitro.dto.log.AuditTrailDto;
import com.melvitro.log.audittrail2.AuditLogUsed;
import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.base.ParticipantObject;
import com.melvitro.log.tables.AuditSourceType;
import com.melvitro.log.tables.ParticipantObjectIDType;

import java.io.IOException;
import java.net.InetAddress;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.opensaml.saml2.core.Assertion;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AuditRepositoryHelper {
	/**
	 * Set at the start of processPayload and read by retrieveAudits for its trace output.
	 */
	private ArchiveLogMessage l;

	static {

		// Runs once when this class loads, separately from the same registration in ARRFilter.
		try {

			DtoGroupUtil.init(new DtoCreatorFacLOG());
			DtoGroupCreatorFac.registerDtoGroupCreatorFac(new DtoCreatorFacLOG());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Document processPayload(Element payload, ArchiveLogMessage l,
			X509Certificate[] certs, String remote_addr, Assertion assertion) throws Exception {
		// Stays null until the caller is identified, so a failure before that point sends the
		// failure audit without a destination participant.
		ActiveParticipant destination = null;
		
		try {
			this.l = l;
			l.addFinest("Instantiating the JAXB");
			JAXBContext jctx = JAXBContext
					.newInstance("com.lanbelor.arr.remote.generated");
			l.addFinest("Starting the unmarshaller");
			Unmarshaller unm = jctx.createUnmarshaller();
			l.addFinest("Created the unmarshaller");
			// Unmarshalling with a declared type binds the payload to FindAuditEvents whatever its
			// element name is.
			JAXBElement<FindAuditEvents> auditFilter = unm.unmarshal(payload,
					FindAuditEvents.class);
			l.addFinest("Created the auditFilter");
			FindAuditEvents type = auditFilter.getValue();
			// The four criteria are not checked; any of them may be null and then leaves that part
			// of the query unrestricted.
			if (type == null) {
				throw new IllegalArgumentException(
						"No FindAuditEvents type can be found");
			}
			l.addFinest("Getting the remote values");
			XMLGregorianCalendar dtBeginDt = type.getBeginDateTime();
			XMLGregorianCalendar dtEndDt = type.getEndDateTime();
			String userId = type.getUserId();
			String patientId = type.getPatientId();
			l.addFinest("Got the following parameters");
			l.addFinest("Begin datetime: " + dtBeginDt + " end datetime: "
					+ dtEndDt + " userId " + userId + "patient id " + patientId);
			l.addFinest("Starting query");
			
			// identifies the caller for the audit
			if (certs == null || certs.length == 0) {
				// Without certificates the remote address is required; the assertion subject's
				// NameID, when present, names the participant, otherwise the literal Address does.
				if (remote_addr == null) {
					throw new IllegalArgumentException(
							"Unable to guess the caller!!! ");
				}
				
				if (assertion != null) {
					destination = new ActiveParticipant(
							assertion.getSubject().getNameID().getValue(),
							remote_addr);
				} else {
					destination = new ActiveParticipant("Address", remote_addr);	
				}
				
			} else {
				// Only the first certificate is used; its subject DN is the second participant
				// value, and the first comes from the assertion NameID if present, else from the
				// certificate issuer.
				X509Certificate cert = certs[0];
				
				String subject = cert.getSubjectDN().getName();
				String issuer = null;
				if (assertion != null) {
					issuer = assertion.getSubject().getNameID().getValue();	
				} else {
					issuer = cert.getIssuerX500Principal().getName();
				}
				
				destination = new ActiveParticipant(issuer,
						subject);
				
			}
			
			AuditMessage2 audit = null;
			// Sent before the query runs; if building or sending it fails, the
			// IllegalStateException reaches the outer catch, which sends the failure audit, so the
			// query is never run.
			try {
				 ParticipantObject transactionReport = new ParticipantObject("ARR", "Audit Record Repository", null, null, new byte[0]);
				audit = new AuditLogUsed("0",
						"Example Audit Record Repository", "Example Vendor GmbH",
						AuditSourceType.IHE_AUDIT_REPOSITORY,
						new ActiveParticipant("ARR", "Audit Record Repository", "Audit Record Repository", InetAddress.getLocalHost()
								.getHostAddress(), "2"),
						new ActiveParticipant("Example Vendor", "Example Vendor"),
						destination, new ParticipantObject("ARR", null,
								null, null, null),
						ParticipantObjectIDType.ARR_EVENT,
						transactionReport);
				audit.send("ARR");
			} catch (Exception e) {
				throw new IllegalStateException("Unable to send the audit", e);
			}
			
			return retrieveAudits(dtBeginDt, dtEndDt, userId, patientId);
		} catch (Throwable e) {
			AuditMessage2 audit = null;
			try {
				 ParticipantObject transactionReport = new ParticipantObject("ARR", "Audit Record Repository", null, null, new byte[0]);
				audit = new AuditLogUsed("12",
						"Example Audit Record Repository", "Example Vendor GmbH",
						AuditSourceType.IHE_AUDIT_REPOSITORY,
						new ActiveParticipant("ARR", "Audit Record Repository", "Audit Record Repository", InetAddress.getLocalHost()
								.getHostAddress(), "2"),
						new ActiveParticipant("Example Vendor", "Example Vendor"),
						destination, new ParticipantObject("ARR", null,
								null, null, null),
						ParticipantObjectIDType.ARR_EVENT,
						transactionReport);
				audit.send("ARR");
			} catch (Exception ex) {
				// If the failure audit cannot be sent either, this IllegalStateException is thrown
				// instead of the wrapped Exception below.
				throw new IllegalStateException("Unable to send the audit", e);
			}
			
			throw new Exception(e);
		}
		
	}

	/**
	 * Converts each calendar to a Timestamp through epoch milliseconds, a null calendar giving a
	 * null bound, then queries the trails and adds each trail's stored XML to the response as a
	 * CDATA section in the order returned; three trails, for example, give three entries.
	 */
	private Document retrieveAudits(XMLGregorianCalendar beginCal,
			XMLGregorianCalendar endCal, String userId, String patientId)
			throws DOMException, ParserConfigurationException, JAXBException,
			SAXException, IOException {

		Timestamp dtBeginDt = beginCal == null ? null : new Timestamp(beginCal.toGregorianCalendar()
				.getTime().getTime());
		Timestamp dtEndDt = endCal == null ? null : new Timestamp(endCal.toGregorianCalendar().getTime()
				.getTime());
		
		l.addFinest("Calling retrieveAuditTrails " + dtBeginDt + " end "
				+ dtEndDt + " user id " + userId + " patient id " + patientId);
		ArrayList<?> li = retrieveAuditTrails(dtBeginDt, dtEndDt, userId,
				patientId);
		ObjectFactory of = new ObjectFactory();
		FindAuditEventsResponse faer = of.createFindAuditEventsResponse();
		int size = li.size();
		l.addFinest("Retrieved " + size + " total audits");
		XmlReader read = new XmlReader();
		for (int i = 0; i < size; i++) {
			// The cast expects the fetcher to return AuditTrailDto rows; any other type raises
			// ClassCastException.
			AuditTrailDto atd = (AuditTrailDto) li.get(i);
			// The stored XML string is parsed into a document, which then creates the CDATA
			// section holding that same string.
			Document atnaXML = read.read(atd.getXml());
			CDATASection cdata = atnaXML.createCDATASection(atd.getXml());
			new XmlSerializer().serialize(atnaXML.getDocumentElement(), System.out);
			faer.getFindAuditEventsReturn().add(cdata);
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		// The response is marshalled into this fresh empty document, which becomes the method's
		// result.
		Document outcome = db.newDocument();

		try {
			JAXBContext jctx = JAXBContext
					.newInstance("com.lanbelor.arr.remote.generated");
			Marshaller marshaller = jctx.createMarshaller();
			marshaller.marshal(faer, outcome);
			return outcome;
		} catch (JAXBException e) {
			throw e;
		}
	}

	/**
	 * The strict flag is read from the server configuration on every call rather than kept here.
	 */
	private ArrayList<?> retrieveAuditTrails(Date from, Date to, String userId,
			String patientId) {
		ARRFilter filter = new ARRFilter();

		filter.setDateFrom(from);
		filter.setDateTo(to);
		filter.setUserId(userId);
		filter.setPatientId(patientId);
		if (ServerXUAConfiguration.getInstance().isStrictAuditQuerySearch()) {
			filter.setStrict();
		}
		return filter.doQuery();
	}
}
