/*
 * Handles record added patient feed messages (PRPA_IN201301UV02) by overriding two hooks of
 * FeedCommand. extractPatient reads the patient out of the message body. processFeed decides what
 * to do, given that patient and the matching stored entity patient, which is null when none
 * exists. A missing stored patient is inserted. An existing one is updated only when update on
 * insert is enabled and the message is not older than the stored record. The chosen command's
 * response is returned, or null when nothing is done.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.hl7v3.command.logic.FeedCommandResponse;
import com.lanbelor.hl7v3.command.logic.PatientInsertCommand;
import com.lanbelor.hl7v3.command.logic.PatientUpdateCommand;
import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.command.RecordAdded;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.ejb.EJB;
import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionManagement;
import jakarta.ejb.TransactionManagementType;
import jakarta.persistence.EntityManager;

import java.util.Date;
import java.util.List;

/**
 * RecordAdded Bean is in charge of receiving all the messages having Trigger Event = RECORD ADDED
 * 
 * 
 */
@Stateless
@EJB(name = "java:app/hl7v3/feed", beanInterface = RecordAdded.class)
@TransactionManagement(TransactionManagementType.BEAN)
public class RecordAddedBean extends FeedCommand<PRPAIN201301UV02> implements RecordAdded {

	@Override
	protected Patient extractPatient(PRPAIN201301UV02 body) {
		// Parsing is delegated to RecordAddedExtractor, so any change in how the add message is
		// read belongs there rather than here.
		return RecordAddedExtractor.extractPatient(body);
	}

	@Override
	protected FeedCommandResponse processFeed(
			PRPAIN201301UV02 body,
			Patient jaxwsPatient,
			com.lanbelor.hl7v3.persistence.entity.Patient entityPatient,
			List<II> working,
			EntityManager entityManager,
			PIXManagerConfiguration config,
			MessageInfo info,
			Logger log_message
	) throws Exception {
		// Stays null on the branches that skip the message or do nothing, so the caller receives
		// null rather than a response in those cases.
		FeedCommandResponse response = null;
		if (entityPatient != null) {
			if (config.isUpdateOnInsertEnabled()) {
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordAdded.pixManagerPRPAIN201301UV02: Patient Existing and Update on Insert checked: perform a RecordRevised");
				Date lastUpdateTimeInUpdateMessage = null;
				// The incoming effective time is optional; without it
				// lastUpdateTimeInUpdateMessage stays null, the age check below cannot apply, and
				// the update always proceeds.
				if (jaxwsPatient.getEffectiveTime() != null && jaxwsPatient.getEffectiveTime().getValue() != null) {
					lastUpdateTimeInUpdateMessage = CommonTS.fromHl7TSFormat(jaxwsPatient.getEffectiveTime().getValue());
					log_message.addInfo(CommandUtils.currentTime() + "[OK]Incoming Patient has a LastUpdateTime:" + lastUpdateTimeInUpdateMessage);
					log_message.addInfo(CommandUtils.currentTime() + "[OK]Existing Patient LastUpdateTime:" + entityPatient.getLastUpdateTimeDt());
				}
				//if last update time from incoming message is older than the one already stored in the system, skip message
				if (lastUpdateTimeInUpdateMessage != null && lastUpdateTimeInUpdateMessage.getTime() < entityPatient.getLastUpdateTimeDt().getTime()) {
					log_message.addInfo(CommandUtils.currentTime() + "[WARN]Incoming Patient has a LastUpdateTime (" + jaxwsPatient.getEffectiveTime().getValue() + ") older than existing Patient (" + entityPatient.getLastUpdateTime() + "). Message Skipped.");
				} else {
					// The comparison above is strict, so a message stamped at the same millisecond
					// as the stored record still updates it; e.g. incoming 10:00 against stored
					// 09:59 updates, while 09:58 is skipped.
					response = new PatientUpdateCommand(entityManager, log_message, config).
						updateAfterFeed(body, entityPatient, info, working);
				}
			} else {
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordAdded.pixManagerPRPAIN201301UV02: Patient Existing and NO Update on Insert checked: do nothing");
			}
		} else {
			// With no stored patient the record is inserted regardless of configuration, using the
			// feed variant of the insert command.
			response = new PatientInsertCommand(entityManager, log_message, config).
				insertAfterFeed(body, info, working);
		}
		return response;
	}

}
