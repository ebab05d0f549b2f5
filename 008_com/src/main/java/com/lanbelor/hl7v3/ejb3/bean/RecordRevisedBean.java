/*
 * Handles record revised messages (PRPA_IN201302UV02) that update an existing patient.
 * extractPatient reads the patient through RecordRevisedExtractor. processFeed updates the stored
 * entity patient unless the message's effective time is older than the stored last update time.
 * When no stored patient exists, it inserts one only if add on update is enabled. Skipped and
 * ignored messages yield a null response.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.hl7v3.command.logic.FeedCommandResponse;
import com.lanbelor.hl7v3.command.logic.PatientInsertCommand;
import com.lanbelor.hl7v3.command.logic.PatientUpdateCommand;
import com.lanbelor.hl7v3.extractor.RecordRevisedExtractor;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.command.RecordRevised;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.ejb.EJB;
import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionManagement;
import jakarta.ejb.TransactionManagementType;
import jakarta.persistence.EntityManager;

import java.util.Date;
import java.util.List;

/**
 * RecordRevised Bean is in charge of receiving all the messages having Trigger Event = RECORD REVISED
 * 
 * 
 */
@Stateless
@EJB(name = "java:app/hl7v3/update", beanInterface = RecordRevised.class)
@TransactionManagement(TransactionManagementType.BEAN)
public class RecordRevisedBean extends FeedCommand<PRPAIN201302UV02> implements RecordRevised {

	@Override
	protected Patient extractPatient(PRPAIN201302UV02 body) {
		return RecordRevisedExtractor.extractPatient(body);
	}

	@Override
	protected FeedCommandResponse processFeed(
			PRPAIN201302UV02 body,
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
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordRevised.processFeed: Patient Existing, perform update");
			Date lastUpdateTimeInUpdateMessage = null;
			// Effective time is optional: when it is absent, lastUpdateTimeInUpdateMessage stays
			// null and the staleness check below never skips the update.
			if (jaxwsPatient.getEffectiveTime() != null && jaxwsPatient.getEffectiveTime().getValue() != null) {
				lastUpdateTimeInUpdateMessage = CommonTS.fromHl7TSFormat(jaxwsPatient.getEffectiveTime().getValue());
				log_message.addInfo(CommandUtils.currentTime() + "[OK]Incoming Patient has a LastUpdateTime:" + lastUpdateTimeInUpdateMessage);
				log_message.addInfo(CommandUtils.currentTime() + "[OK]Existing Patient LastUpdateTime:" + entityPatient.getLastUpdateTimeDt());
			}
			//if last update time from incoming message is older than the one already stored in the system, skip message
			if (lastUpdateTimeInUpdateMessage != null && lastUpdateTimeInUpdateMessage.getTime() < entityPatient.getLastUpdateTimeDt().getTime()) {
				log_message.addInfo(CommandUtils.currentTime() + "[WARN]Incoming Patient has a LastUpdateTime (" + jaxwsPatient.getEffectiveTime().getValue() + ") older than existing Patient (" + entityPatient.getLastUpdateTime() + "). Message Skipped.");
			} else {
				// Reached when the incoming time is equal to or newer than the stored one, or
				// absent; e.g. incoming 10:00 against stored 09:59 updates, while 09:58 is skipped
				// above.
				response = new PatientUpdateCommand(entityManager, log_message, config).
					updateAfterUpdate(body, entityPatient, info, working);
			}
		} else if (config.isAddOnUpdateEnabled()) {
			// Add on update turns an update for an unknown patient into an insert, using the
			// update variant of the insert command with the same body.
			log_message.addInfo(CommandUtils.currentTime() + ":[WARN]RecordRevised.processFeed: Patient Not Existing, Add on Update checked: perform a RecordAdded");
			response = new PatientInsertCommand(entityManager, log_message, config).
				insertAfterUpdate(body, info, working);
		} else { // DO NOTHING
			// With add on update disabled, an unknown patient is only logged and null is returned.
			log_message.addInfo(CommandUtils.currentTime() + ":[WARN]RecordRevised.processFeed: Patient Not Existing and NO Add on Update, do nothing");
		}

		return response;
	}

}
