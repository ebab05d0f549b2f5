/*
 * Deletes a patient targeted by a nullify message and repairs the link group it belonged to. The
 * short delete overload extracts the patient and header fields from the message and delegates to
 * the full one. That one records the group's old dominant and identifiers and reserves a working
 * identifier. It detaches the patient from duplicates and declared-different links, then deletes
 * the patient and its XML. An emptied group is removed; otherwise a new dominant is chosen and
 * local duplicates are recomputed. The FeedCommandResponse returns the before-state, the group's
 * new identifiers and an optional audit command.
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
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;

import jakarta.persistence.EntityManager;

import org.hibernate.Hibernate;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PatientDeleteCommand {
	private Logger _logMessage = null;

	private EntityManager _manager;
	PIXManagerConfiguration _config;

	public PatientDeleteCommand(EntityManager manager, Logger message,PIXManagerConfiguration config){
		_logMessage= message;
		_manager = manager;
		_config = config;
	}

	public FeedCommandResponse delete(PRPAIN201303UV02 body, Patient entityPatientExisting,MessageInfo info,List<II> working) throws Exception  {
		PRPAMT201305UV02Patient jaxwsPatient = RecordNullifiedExtractor.extractPatient(body);
		String dataEntererID = RecordNullifiedExtractor.extractDataEntererAssignedPersonID(body);
		II senderID = RecordNullifiedExtractor.extractSenderID(body);
		II senderOrganizationID = RecordNullifiedExtractor.extractSenderOrganizationID(body);
		II receiverID = RecordNullifiedExtractor.extractReceiverID(body);
		II receiverOrganizationID = RecordNullifiedExtractor.extractReceiverOrganizationID(body);
		String messageID = RecordNullifiedExtractor.extractMessageID(body);
		return delete(body, jaxwsPatient, entityPatientExisting, dataEntererID, senderID, senderOrganizationID, receiverID, receiverOrganizationID, messageID, info,working);
	}
	public FeedCommandResponse delete(PRPAIN201303UV02 body, PRPAMT201305UV02Patient jaxwsPatient, Patient entityPatientExisting, String dataEntererID, II senderID, II senderOrganizationID, II receiverID, II receiverOrganizationID, String messageID,MessageInfo info,List<II> working) throws Exception  {
		FeedCommandResponse response = new FeedCommandResponse();
		LinkGroup linkGroup = entityPatientExisting.getLinkGroup();
		
		// The working identifier is built from the regional domain ID, or "REG_DOMAIN" when none
		// is configured, plus the link group id. The stored entries are appended to the caller's
		// working list.
		working.addAll(new WorkingCommand(_logMessage, _manager, _config.getLockIdentifierStrategy()).storeWorkingUpdate(Arrays.asList(IdentifierCreator.createIdentifier(_config.getRegionalIdentifierDomain()!=null?_config.getRegionalIdentifierDomain().getDomainID():"REG_DOMAIN",linkGroup.getId()))));
		Integer deletedPatientPK = entityPatientExisting.getPk();

		PatientPersistence patientPersistence = new PatientPersistence(_manager, _logMessage);
		List<Patient> linkedPatients = new LinkGroupPersistence(_manager, _logMessage).findPatientsOfGroup(linkGroup.getPk());
		// The dominant is read before removal, so the old dominant may be the patient being
		// deleted.
		Patient oldDominantPatient = new DominantManager(_config, _logMessage).getDominant(linkedPatients);
		if(oldDominantPatient != null) {
			response.setOldLinkGroupOldDominantPatient(oldDominantPatient.getXml().getRawData());
			response.setOldLinkGroupOldDominantPatientPK(oldDominantPatient.getPk());
		}
	  	response.setOldLinkGroupOldIdentifiers(new PatientIDManager(_logMessage, _config, _manager).getLinkedIds(linkGroup));
		// Only the in-memory list is changed. Its size then decides the group's fate: for example,
		// a group holding just this patient leaves 0 members, so the group is removed below.
		linkedPatients.remove(entityPatientExisting);
		linkGroup.setLastUpdateTime(new Date());
		boolean patientAloneInLinkGroup = linkedPatients.size()==0;

		// Duplicate and declared-different links are cleared while the patient still exists.
		new PotentialDuplicatesManager(_manager, _logMessage, _config).removePotentials(entityPatientExisting);
		new DeclareDifferentCommand(_manager, _logMessage).removeDeclaredDifferents(entityPatientExisting);
		
		XML patientXML = entityPatientExisting.getXml();
		// The stored XML is unmarshalled before removal so the response can return the patient as
		// it was.
		PRPAMT201310UV02Patient deletedPatient = (PRPAMT201310UV02Patient) MarshallerProvider.getPdqSupplierUnmarshaller().unmarshal(new ByteArrayInputStream(patientXML.getRawData()));
		// With patient history on, Envers reads the audited collections of the removed patient (and group) at commit,
		// when the flush has detached them from the session: they are loaded now.
		Hibernate.initialize(entityPatientExisting.getId());
		Hibernate.initialize(entityPatientExisting.getGroupedIDs());
		Hibernate.initialize(entityPatientExisting.getLinkGroup().getLinkedPatients());
		patientPersistence.removePatient(entityPatientExisting);
		
		if(patientAloneInLinkGroup){
			//since there is not remaining member in this Linkgroup, we will remove it with its identifier.
			new PotentialDuplicatesManager(_manager, _logMessage, _config).removePotentials(linkGroup);
			new LinkGroupManager(_manager, _logMessage, _config).removeLinkGroup(linkGroup);
			_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PatientMergeCommand.merge:  Deleted Patient LinkGroup "+linkGroup.getPk()+" Deleted"));
			response.setOldLinkgroupDeleted(true);
		}else{
			_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PatientMergeCommand.merge:  Recognizing Dominant in Deleted Patient's LinkGroup: "+linkGroup.getPk()));
			// Dominants are reorganized among the remaining members before the new dominant is
			// read from the same list.
			new DominantManager(_config, _logMessage).reorganizeDominants(linkedPatients);
			Patient linkGroupNewDominantPatient = new DominantManager(_config, _logMessage).getDominant(linkedPatients);
			if(linkGroupNewDominantPatient != null) {
				response.setOldLinkGroupNewDominantPatient(linkGroupNewDominantPatient.getXml().getRawData());
				response.setOldLinkGroupNewDominantPatientPK(linkGroupNewDominantPatient.getPk());
			}
			_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PatientMergeCommand.merge:  Recognizing Local Duplicates in Deleted Patient's LinkGroup: "+linkGroup.getPk()));
			new PotentialDuplicatesManager(_manager, _logMessage, _config).recognizeLocalDuplicates(linkGroup,linkedPatients);
		}
		
		// The XML entity is removed separately, after the patient.
		_manager.remove(patientXML);
		_logMessage.addInfo(CommandUtils.currentTime() + (":[OK]PatientMergeCommand.merge:  Deleted Patient XML "+patientXML.getPk()+" Deleted"));
		List<GenericIdentifier> identifiersOfLinkgroup = new PatientIDManager(_logMessage, _config, _manager).getLinkedIds(linkGroup);
		
	   	// Flushes the removals and group updates to the database within the current transaction.
	   	_manager.flush();
		
	  	if(_config.getRegionalIdentifierDomain()!=null) {
			// The regional identifier (the link group id) is added only to the returned
			// unmarshalled copy, not to any entity.
			deletedPatient.getId().add(IdentifierCreator.createIdentifier(_config.getRegionalIdentifierDomain().getDomainID(),linkGroup.getId()));
	  	}
	  	
		response.setPatientBeforeUpdate(deletedPatient);
		response.setPatientPK(deletedPatientPK);
		response.setOldLinkGroupNewIdentifiers(identifiersOfLinkgroup);
		// A deletion always reports the link group identifiers as changed.
		response.setLinkgroupIdChanged(true);
		
		// An audit command is attached only when a logging configuration exists and audit logging
		// is on. The HL7 version flag is taken from that configuration.
		if(_config!=null && _config.getLoggingConfiguration()!=null && _config.getLoggingConfiguration().isAuditLog()){
			response.addAuditCommand(new AuditCommand(_logMessage, new PatientCRUDAuditCreator(_config.getLoggingConfiguration().getAuditSourceID(),
					HL7Version.HL7V2.equals(_config.getLoggingConfiguration().getAuditHL7Version()), 
					IHEActor.PAT_IDENTITY_X_REF_MGR,
					AuditCommand.convert(info),
					body,
					jaxwsPatient, 
					false,
					false,
					true,
					_config.getIdentitySourceDomains())));
		}
		return response;
	}
	
}
