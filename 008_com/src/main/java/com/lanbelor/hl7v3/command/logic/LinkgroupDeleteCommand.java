/*
 * Deletes a patient's entire link group, with every patient in it, in answer to a
 * PRPA_IN201303UV02 message. It fills a FeedCommandResponse with the state before deletion. The
 * first delete pulls header fields from the message and hands off to the second. The second
 * records a working update for the group's regional identifier, adding it to the caller's working
 * list, and captures the old dominant patient and the group's identifiers. It then deletes every
 * member through deletePatient, dominant last, before removing the group's potential duplicates
 * and the group itself and flushing. When audit logging is configured, one audit command per
 * deleted patient is queued on the response.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.audit.creator.PatientCRUDAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.RecordNullifiedExtractor;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.XML;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201305UV02Patient;

import jakarta.persistence.EntityManager;

import org.hibernate.Hibernate;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * LinkgroupDeleteCommand deletes the whole link group of a patient
 * together with all of its linked patients.
 */
public class LinkgroupDeleteCommand {

	private Logger _logMessage = null;
	private EntityManager _manager;
	private PIXManagerConfiguration _config;

	public LinkgroupDeleteCommand(EntityManager manager, Logger message, PIXManagerConfiguration config) {
		_logMessage = message;
		_manager = manager;
		_config = config;
	}

	public FeedCommandResponse delete(PRPAIN201303UV02 body, Patient entityPatientExisting,
			MessageInfo info, List<II> working) throws Exception {

		PRPAMT201305UV02Patient jaxwsPatient = RecordNullifiedExtractor.extractPatient(body);

		String dataEntererID = RecordNullifiedExtractor.extractDataEntererAssignedPersonID(body);

		II senderID = RecordNullifiedExtractor.extractSenderID(body);

		II senderOrganizationID = RecordNullifiedExtractor.extractSenderOrganizationID(body);

		II receiverID = RecordNullifiedExtractor.extractReceiverID(body);

		II receiverOrganizationID = RecordNullifiedExtractor.extractReceiverOrganizationID(body);

		String messageID = RecordNullifiedExtractor.extractMessageID(body);

		return delete(body, jaxwsPatient, entityPatientExisting, working, dataEntererID, senderID, senderOrganizationID,
				receiverID, receiverOrganizationID, messageID, info);

	}
	
	public FeedCommandResponse delete(
			PRPAIN201303UV02 body,
			PRPAMT201305UV02Patient jaxwsPatient,
			Patient entityPatientExisting, 
			List<II> working,			
			String dataEntererID,
			II senderID,
			II senderOrganizationID,
			II receiverID, 
			II receiverOrganizationID,
			String messageID,
			MessageInfo info) throws Exception {

		FeedCommandResponse response = new FeedCommandResponse();

		// The primary key and link group are read before the patient entity is removed further
		// down.
		Integer deletedPatientPK = entityPatientExisting.getPk();

		LinkGroup linkGroup = entityPatientExisting.getLinkGroup();
				
		// The working identifier pairs the regional domain ID, or "REG_DOMAIN" when no regional
		// domain is configured, with the link group ID. The stored result is appended to the
		// caller's list.
		working.addAll(
				new WorkingCommand(_logMessage, _manager, _config.getLockIdentifierStrategy()).storeWorkingUpdate(
						Arrays.asList(
								IdentifierCreator.createIdentifier(
										_config.getRegionalIdentifierDomain() != null ? 
												_config.getRegionalIdentifierDomain().getDomainID() 
												: "REG_DOMAIN", 
										linkGroup.getId()))));
	    
		// Members are loaded before anything is removed, so the list covers the whole group,
		// including the requesting patient.
		List<Patient> linkedPatients = new LinkGroupPersistence(_manager, _logMessage).findPatientsOfGroup(linkGroup.getPk());
		
		// When no dominant is found, the response carries no old-dominant XML or key.
		Patient oldDominantPatient = new DominantManager(_config, _logMessage).getDominant(linkedPatients);
		
		if (oldDominantPatient != null) {
			response.setOldLinkGroupOldDominantPatient(oldDominantPatient.getXml().getRawData());
			response.setOldLinkGroupOldDominantPatientPK(oldDominantPatient.getPk());
		}

		// identifiers of the link group before its deletion
		response.setOldLinkGroupOldIdentifiers(new PatientIDManager(_logMessage, _config, _manager).getLinkedIds(linkGroup));	
	
		// The requesting patient's XML is unmarshalled now, because deletePatient removes the XML
		// entity before the response is completed.
		com.lanbelor.hl7v3.ws.interfaces.Patient deletedPatient = (com.lanbelor.hl7v3.ws.interfaces.Patient) MarshallerProvider
				.getPixManagerUnmarshaller().unmarshal(new ByteArrayInputStream(
						entityPatientExisting.getXml().getRawData()));

		List<com.lanbelor.hl7v3.ws.interfaces.Patient> deletedPatients = new ArrayList<>();
		
		// The dominant is taken out of the list so that it is deleted once, after all other
		// members.
		linkedPatients.remove(oldDominantPatient);
		for (Patient patient : linkedPatients) {
			deletedPatients.add(deletePatient(patient));	
		}
		
		deletedPatients.add(deletePatient(oldDominantPatient));

		// Potential duplicates recorded for the group are removed only after every member has been
		// deleted, and before the group itself.
		new PotentialDuplicatesManager(_manager, _logMessage, _config).removePotentials(linkGroup);
		
		new LinkGroupManager(_manager, _logMessage, _config).removeLinkGroup(linkGroup);

		_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+"PatientMergeCommand.merge: "+" Deleted Patient LinkGroup "+linkGroup.getPk()+" Deleted");
		
		response.setOldLinkgroupDeleted(true);

		// Flushing forces the deletes to run now, so database errors surface here rather than
		// after the response has been built.
		_manager.flush();
				
		response.setPatientBeforeUpdate(deletedPatient);

		response.setPatientPK(deletedPatientPK);

		response.setLinkgroupIdChanged(true);

		if (_config != null && _config.getLoggingConfiguration() != null 
				&& _config.getLoggingConfiguration().isAuditLog()) {
			
			// Each queued audit command refers to one deleted patient and to the same message body
			// and message info.
			deletedPatients.forEach(x -> response.addAuditCommand(new AuditCommand(_logMessage, 
					new PatientCRUDAuditCreator(
							_config.getLoggingConfiguration().getAuditSourceID(), 
							HL7Version.HL7V2.equals(_config.getLoggingConfiguration().getAuditHL7Version()), 
							IHEActor.PAT_IDENTITY_X_REF_MGR,
						    AuditCommand.convert(info), 
							body, 
							x, 
							false,
							false, 
							true)
			)));
	    }

		return response;
		
	}

	/**
	 * For one member, removes its potential-duplicate and declared-different records and
	 * unmarshals its stored XML for the audit. It then loads the lazy collections and removes the
	 * patient, then the XML row.
	 */
	private com.lanbelor.hl7v3.ws.interfaces.Patient deletePatient(Patient patient)
			throws Exception {
		
		new PotentialDuplicatesManager(_manager, _logMessage, _config).removePotentials(patient);
		
		new DeclareDifferentCommand(_manager, _logMessage).removeDeclaredDifferents(patient);

		XML patientXML = patient.getXml();
		
		com.lanbelor.hl7v3.ws.interfaces.Patient ret = (com.lanbelor.hl7v3.ws.interfaces.Patient)MarshallerProvider.getPixManagerUnmarshaller().unmarshal(new ByteArrayInputStream(patientXML.getRawData()));
		
		// With patient history on, Envers reads the audited collections of the removed patient (and group) at commit,
		// when the flush has detached them from the session: they are loaded now.
		Hibernate.initialize(patient.getId());
		Hibernate.initialize(patient.getGroupedIDs());
		Hibernate.initialize(patient.getLinkGroup().getLinkedPatients());
		new PatientPersistence(_manager, _logMessage).removePatient(patient);
		
		// The XML row is removed explicitly after the patient, and its raw data was already read
		// into ret above.
		_manager.remove(patientXML);
		
		_logMessage.addInfo(CommandUtils.currentTime()+":[OK]"+"PatientMergeCommand.merge: "+" Deleted Patient XML "+patientXML.getPk()+" Deleted");
		
		return ret;
	
	}

}
