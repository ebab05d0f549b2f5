/*
 * Handles record nullified messages (PRPA_IN201303UV02), which remove a patient. extractPatient
 * reads the patient through RecordNullifiedExtractor. processFeed chooses between deleting the
 * whole link group and deleting only the patient, based on the stored entity patient, the
 * configured master identifier domain and the size of the patient's link group. When no stored
 * patient exists the message is only logged and null is returned.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.command.logic.FeedCommandResponse;
import com.lanbelor.hl7v3.command.logic.LinkgroupDeleteCommand;
import com.lanbelor.hl7v3.command.logic.PatientDeleteCommand;
import com.lanbelor.hl7v3.extractor.RecordNullifiedExtractor;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.command.RecordNullified;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.ejb.EJB;
import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionManagement;
import jakarta.ejb.TransactionManagementType;
import jakarta.persistence.EntityManager;

import java.util.List;

/**
 * RecordNullified Bean is in charge of receiving all the messages having Trigger Event = RECORD NULLIFIED
 * 
 * 
 */
@Stateless
@EJB(name = "java:app/hl7v3/delete", beanInterface = RecordNullified.class)
@TransactionManagement(TransactionManagementType.BEAN)
public class RecordNullifiedBean extends FeedCommand<PRPAIN201303UV02> implements RecordNullified {

	@Override
	protected Patient extractPatient(PRPAIN201303UV02 body) {
		return RecordNullifiedExtractor.extractPatient(body);
	}

	@Override
	protected FeedCommandResponse processFeed(
			PRPAIN201303UV02 body,
			Patient jaxwsPatient,
			com.lanbelor.hl7v3.persistence.entity.Patient entityPatient,
			List<II> working,
			EntityManager entityManager,
			PIXManagerConfiguration config,
			MessageInfo info,
			Logger log_message
	) throws Exception {
		FeedCommandResponse response = null;
		if (entityPatient != null) {
			//if this is the master patient, and there is more than 1 patient in the link group, trigger a link group delete
			if (config.getMasterIdentifierDomain() != null && 
					jaxwsPatient.getId().stream().filter(x -> config.getMasterIdentifierDomain().getDomainID().equals(x.getRoot())).findAny().isPresent() &&
					new LinkGroupPersistence(entityManager, log_message).findPatientsSizeOfGroup(entityPatient.getLinkGroup().getPk()) > 1) {
				// Example: a message carrying an id whose root equals the master domain ID, for a
				// patient whose link group holds 3 patients, lands here; the same id with a group
				// of 1 falls to the patient delete below.
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordNullified.processFeed: Master Patient Existing: perform a RecordNullified (LinkGroup Delete)");
				response = new LinkgroupDeleteCommand(entityManager, log_message, config).
					delete(body, entityPatient, info, working);
			} else {
				// Taken when no master domain is configured, when no id carries the master domain
				// root, or when the patient is alone in its group; the group size query runs only
				// if the first two tests pass.
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordNullified.processFeed: Patient Existing: perform a RecordNullified (Patient Delete)");
				response = new PatientDeleteCommand(entityManager, log_message, config).
					delete(body, entityPatient, info, working);
			}
		} else {
			// There is nothing stored to delete, so response stays null.
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordNullified.processFeed: Patient Does Not Exists: do nothing.");
		}
		return response;
	}

}
