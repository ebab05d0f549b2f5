/*
 * Helpers shared by the audit builders: converting HL7 v3 II identifiers to v2 strings, picking an
 * identifier by domain, formatting a patient name, building a v2 system user id, and sending
 * batches of audit messages. Both send methods follow the same path. With a configuration they
 * queue every message on a SyslogSender over UDP or TCP and send them together at the end. Without
 * one they hand each message to the AuditTrail singleton in turn. Local host name and address are
 * resolved at class load and stay null on failure.
 */
package com.lanbelor.hl7v3.audit.creator;

import com.lanbelor.audit.client.AuditTrail;
import com.lanbelor.audit.client.AuditTrailException;
import com.lanbelor.audit.client.conc.AuditExceptionHandler;
import com.lanbelor.audit.client.configuration.ConfigurationInterface;
import com.lanbelor.audit.client.sender.SyslogSender;
import com.lanbelor.audit.client.sender.SyslogTransportInterface;
import com.lanbelor.audit.client.sender.TCPTransport;
import com.lanbelor.audit.client.sender.UDPTransport;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.hl7v3.clients.HL7ClientException;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.melvitro.log.base.AuditMessage2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

public class AuditUtils {

    public static String HOST_NAME = null, HOST_ADDRESS = null;
    static {
        try {
            HOST_NAME = InetAddress.getLocalHost().getHostName();
            HOST_ADDRESS = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException ex) {}
    } 
    

    
	/**
	 * Returns null for a null identifier, or for one whose root, assigning authority name and
	 * extension are all null. Without an extension the result is authority^root^ISO: name A and
	 * root 1.2 give A^1.2^ISO, and A alone gives A. With an extension it is
	 * extension^^^authority&root&ISO: 42, A and 1.2 give 42^^^A&1.2&ISO, and 42 alone gives 42. A
	 * missing authority name becomes empty, so 42 with root 1.2 gives 42^^^&1.2&ISO.
	 */
	public static String convertToV2(II identifier){
		//identifier not null
		if (identifier==null)
			return null;

		//identifier not empty 
		if ((identifier.getRoot()==null)&&(identifier.getAssigningAuthorityName()==null)&&(identifier.getExtension()==null))
			return null;

		String to_return = "";

		//no extension: assigning authority only
		if (identifier.getExtension()==null){ 
			to_return += emptyOrVal(identifier.getAssigningAuthorityName());
			if (identifier.getRoot()!=null){
				to_return += "^";
				to_return += identifier.getRoot();
				to_return += "^ISO";
			}
		}else{

			to_return += identifier.getExtension();
			//append the assigning authority if any
			if ((identifier.getRoot()!=null)||(identifier.getAssigningAuthorityName()!=null)){
				to_return += "^^^";
				to_return += emptyOrVal(identifier.getAssigningAuthorityName());

				if (identifier.getRoot()!=null){
					to_return += "&";
					to_return += identifier.getRoot();
					to_return += "&ISO";
				}
			}
		}
		return to_return;
	}

	/**
	 * The first identifier whose root is one of the given domains (the identity source domains),
	 * else the first identifier. Returns null for an empty list.
	 */
	public static II firstInDomains(List<?> identifiers, List<String> domains) {
		// Every element is cast to II, so the list must hold only II objects. A null domains list
		// skips the search and yields the first element.
		if (identifiers == null || identifiers.isEmpty())
			return null;
		if (domains != null) {
			for (Object identifier : identifiers) {
				if (domains.contains(((II) identifier).getRoot()))
					return (II) identifier;
			}
		}
		return (II) identifiers.get(0);
	}

	private static String emptyOrVal(String val) {

		if (val==null)
			return "";
		return val;

	}

	/**
	 * Uses only the first name entry from PatientExtractor, and from it only the first family part
	 * and the first given part. They are joined by a space when both exist, so family F and given
	 * G give "F G". Returns an empty string, never null, when nothing is found.
	 */
	public static String extractPatientName(Patient patient) {
		String patientName = "";
		EntityName patientEntityName = PatientExtractor.extractPatientName(patient, 0);

		if (patientEntityName != null) {
			//extract PatientNameFamily
			if (patientEntityName.getFamily() != null && patientEntityName.getFamily().size()>0) {
				if (patientEntityName.getFamily().get(0) != null && patientEntityName.getFamily().get(0).getValue() != null) {
					patientName += patientEntityName.getFamily().get(0).getValue();
				}
			}

			//extract PatientNameGiven
			if (patientEntityName.getGiven() != null && patientEntityName.getGiven().size()>0) {
				if (patientEntityName.getGiven().get(0) != null && patientEntityName.getGiven().get(0).getValue() != null) {
					if (patientName.length() > 0) patientName += " ";
					patientName += patientEntityName.getGiven().get(0).getValue();
				}
			}
		}
		return patientName;
	}

	/**
	 * Creates the V2 system user id
	 * The format is
	 * applicationId |facilityId
	 * at least one id must be present: the delimiter is also mandatory
	 * @param applicationID
	 * @param organizationID
	 * @return null if both ids null, the combined system user id otherwise
	 */
	public static String createV2SystemUserId(II applicationID, II organizationID) {
		// An id that converts to null, including one whose parts are all null, counts as absent.
		// With application converted to X and organization to Y the result is X|Y; with only X it
		// is X|, and with only Y it is |Y.
		String systemUserId = null;
		String application = convertToV2(applicationID);
		String organization = convertToV2(organizationID);
		if (application!=null){
			if (organization!=null)
				systemUserId = application + "|" + organization;
			else
				systemUserId = application + "|";			
		}else{
			if (organization!=null){
				systemUserId = "|" + organization;
			}
		}	
		return systemUserId;
	}

	/**
	 * @throws HL7ClientException 
	 */
	public static void oldSendAudits(List<? extends AuditMessage2> audits, ConfigurationInterface conf) throws HL7ClientException {
		// Same flow as sendAudits, but takes AuditMessage2 objects and uses their ATNA XML.
		// Without a configuration the whole document goes to AuditTrail; with one, only its root
		// element is queued.
		int i;
		int size = audits.size();
		SyslogTransportInterface transport = null;
		SyslogSender sender = null;
		if (conf!=null){
			if (conf.isUdp())
				transport = new UDPTransport();
			else
				transport = new TCPTransport();
			sender = new SyslogSender(transport, conf);
		}
		for (i=0; i<size; i++){
			try {
				if (conf==null){
					final LinkedList<Throwable> listExceptions = new LinkedList<Throwable>();
					// Errors the trail reports through handleException are collected, and the last
					// one is rethrown after the call. Messages sent before the failing one stay
					// sent.
					AuditTrail.getInstance().send(audits.get(i).getATNAXML(false), conf, new AuditExceptionHandler() {
						public void setException(Exception e) throws AuditTrailException {
							e.printStackTrace();
						}

						public void handleException(Throwable e) {
							listExceptions.add(e);
						}
					});
					if (!listExceptions.isEmpty()) throw new Exception(listExceptions.getLast());
				}
				else{
					if (sender!=null){
						sender.appendMessage(audits.get(i).getATNAXML(false).getDocumentElement());
					}
				}
			} catch (Exception e) {
				// Any failure, including a collected one, is wrapped as HL7ClientException and
				// stops the remaining messages.
				throw new HL7ClientException(e);
			}
		}
		// Queued messages go out in a single send after the loop, so with a configuration nothing
		// is sent if any message fails to build.
		if (conf!=null){
			if (sender!=null){
				try {
					sender.send();
				} catch (Exception e) {
					throw new HL7ClientException(e);
				}
			}
		}
	}


	/**
	 * AuditTrail gets the owner document of each event's XML, while the syslog sender gets the XML
	 * node itself.
	 */
	public static void sendAudits(List<? extends Audit> audits, ConfigurationInterface conf) throws HL7ClientException {
		int i;
		int size = audits.size();
		SyslogTransportInterface transport = null;
		SyslogSender sender = null;
		if (conf!=null){
			if (conf.isUdp())
				transport = new UDPTransport();
			else
				transport = new TCPTransport();
			sender = new SyslogSender(transport, conf);
		}
		for (i=0; i<size; i++){
			try {
				if (conf==null){
					final LinkedList<Throwable> listExceptions = new LinkedList<Throwable>();
					AuditTrail.getInstance().send(audits.get(i).getXML().getOwnerDocument(), conf, new AuditExceptionHandler() {
						public void setException(Exception e) throws AuditTrailException {
							e.printStackTrace();
						}

						public void handleException(Throwable e) {
							listExceptions.add(e);
						}
					});
					// Stops at the first message whose send reported an error. The messages before
					// it have already been handed to the trail.
					if (!listExceptions.isEmpty()) throw new Exception(listExceptions.getLast());
				}
				else{
					if (sender!=null){
						sender.appendMessage(audits.get(i).getXML());
					}
				}
			} catch (Exception e) {
				throw new HL7ClientException(e);
			}
		}
		if (conf!=null){
			if (sender!=null){
				try {
					// Sends the whole queued batch at once. Its failure is wrapped as
					// HL7ClientException like the per-message errors.
					sender.send();
				} catch (Exception e) {
					throw new HL7ClientException(e);
				}
			}
		}
	}

}
