/*
 * Turns inbound HL7 v3 patient-encounter messages into database changes, with one method per
 * message type, and answers each with an MCCIIN000002UV01 reply. Every method follows the same
 * frame: start a bean-managed transaction on the injected UserTransaction, open an entity manager
 * from the shared factory and join it to that transaction, extract the message content with a
 * type-specific extractor, apply the change, commit, and build an acknowledgement. Most methods
 * hand the change to UpdateEncounterManager with an update mode, two flags, a target PatientStatus
 * and a list of prior statuses. The two location methods use ChangePatientLocationManager instead,
 * and the nullify and cancel methods look records up by identifier and delete them directly. Any
 * Throwable leads to a rollback and an error reply rather than a thrown exception, and the entity
 * manager is closed in finally.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.hl7v3.command.db.EncounterPersistence;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.db.PersistenceUtils;
import com.lanbelor.hl7v3.command.logic.TransactionCommands;
import com.lanbelor.hl7v3.command.logic.pam.ChangePatientLocationManager;
import com.lanbelor.hl7v3.command.logic.pam.UpdateEncounterManager;
import com.lanbelor.hl7v3.command.logic.pam.UpdateMode;
import com.lanbelor.hl7v3.interfaces.command.Encounter;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.pam.extractor.AmbulatoryEncounterAbortedExtractor;
import com.lanbelor.hl7v3.pam.extractor.AmbulatoryEncounterCompletedExtractor;
import com.lanbelor.hl7v3.pam.extractor.AmbulatoryEncounterNullifiedExtractor;
import com.lanbelor.hl7v3.pam.extractor.AmbulatoryEncounterRevisedExtractor;
import com.lanbelor.hl7v3.pam.extractor.AmbulatoryEncounterStartedExtractor;
import com.lanbelor.hl7v3.pam.extractor.EmergencyEncounterAbortedExtractor;
import com.lanbelor.hl7v3.pam.extractor.EmergencyEncounterCompletedExtractor;
import com.lanbelor.hl7v3.pam.extractor.EmergencyEncounterNullifiedExtractor;
import com.lanbelor.hl7v3.pam.extractor.EmergencyEncounterRevisedExtractor;
import com.lanbelor.hl7v3.pam.extractor.EmergencyEncounterStartedExtractor;
import com.lanbelor.hl7v3.pam.extractor.InpatientAdmissionScheduledExtractor;
import com.lanbelor.hl7v3.pam.extractor.InpatientEncounterAbortedExtractor;
import com.lanbelor.hl7v3.pam.extractor.InpatientEncounterCompletedExtractor;
import com.lanbelor.hl7v3.pam.extractor.InpatientEncounterDischargeCancelledExtractor;
import com.lanbelor.hl7v3.pam.extractor.InpatientEncounterEventNullifiedExtractor;
import com.lanbelor.hl7v3.pam.extractor.InpatientEncounterRevisedExtractor;
import com.lanbelor.hl7v3.pam.extractor.InpatientEncounterStartedExtractor;
import com.lanbelor.hl7v3.pam.extractor.PatientLocationChangedCancelledExtractor;
import com.lanbelor.hl7v3.pam.extractor.PatientLocationChangedExtractor;
import com.lanbelor.hl7v3.pam.extractor.ScheduledInpatientAdmissionCancelledExtractor;
import com.lanbelor.hl7v3.pam.extractor.ScheduledInpatientAdmissionRevisedExtractor;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.XML;
import com.lanbelor.hl7v3.persistence.entity.enumeration.PatientStatus;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.COMTMT001103UV01ActGenericStatus;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01;
import com.lanbelor.hl7v3.ws.common.PRSCMT020101UV01ActAppointment;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.pam.interfaces.EncounterEvent;

import jakarta.annotation.Resource;
import jakarta.ejb.EJB;
import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionManagement;
import jakarta.ejb.TransactionManagementType;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.PersistenceUnit;
import jakarta.transaction.UserTransaction;

import java.util.ArrayList;
import java.util.List;

@Stateless
@EJB(name = "java:app/hl7v3/pec", beanInterface = Encounter.class)
@TransactionManagement(TransactionManagementType.BEAN)
public class EncounterBean implements Encounter
{
	/**
	 * Factory for the named persistence unit. Each method builds a fresh EntityManager from it
	 * through PersistenceUtils and closes it in finally, so no manager or persistence context
	 * outlives a single call.
	 */
	@PersistenceUnit(unitName = "SpiritHL7V3")
	private EntityManagerFactory factory;
	/**
	 * Container-supplied transaction handle. TransactionCommands wraps begin, commit and rollback
	 * on it, so each inbound message is applied as one unit of work.
	 */
	@Resource
	private UserTransaction utx;

	/**
	 * Handles an ambulatory encounter start. The encounter is extracted and written through
	 * UpdateEncounterManager in OVERWRITE mode with the first flag true and the second false,
	 * target status REGISTERED, and a prior-status list of REGISTERED and DISCHARGED. On success
	 * the reply is an acknowledgement of the body. On any Throwable the reply is whatever
	 * ResponseMessageCreator builds from the body and the error, so a caller gets a message back
	 * instead of an exception from the processing steps.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN401001UV02(PRPAIN401001UV02 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message)
	{
		// Assigned either after a successful commit or in the catch, and returned after finally
		// has closed the manager and logged the timing.
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401001UV02 start");
		// Start time for the figure logged in finally. For example, a start at 1000 ms and an end
		// at 1250 ms logs "end in 250 ms".
		long millis = System.currentTimeMillis();
		// Built for each call around the caller's logger. It is the only path in this method that
		// begins, commits or rolls back utx.
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			// Must run before joinTransaction. JPA only lets a manager join a transaction that is
			// already active, and otherwise throws TransactionRequiredException, which would end
			// in the catch with an error reply.
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			// Ties this manager's inserts and updates to the transaction begun on utx, so the
			// commit below flushes them and a rollback discards them together with any other work
			// in the same transaction.
			manager.joinTransaction();
			// Extraction runs inside the try. A body the extractor cannot handle therefore leads
			// to a rollback and an error reply instead of an exception escaping the bean.
			EncounterEvent jaxwsEncounter = AmbulatoryEncounterStartedExtractor.extractEncounter(body);
			// Passed to updateEncounter as its last argument, next to the target status. This
			// started message is the only UpdateEncounterManager caller that lists DISCHARGED
			// alongside REGISTERED.
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.REGISTERED);
			priorPatientStatus.add(PatientStatus.DISCHARGED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			// The flags are true, false here, unlike the revise, complete and abort handlers of
			// the same family, which pass false, false. updateEncounter does all lookups and
			// writes through the joined manager, so its work commits or rolls back as one unit.
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.OVERWRITE,true, false, PatientStatus.REGISTERED, priorPatientStatus);
			// The commit comes before the acknowledgement is built, so an ACK is only produced for
			// changes that have committed.
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			// Runs for every failure, including one raised by start itself or before the manager
			// existed, since all steps share a single try.
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN401001UV02", e);
			// The cast relies on ResponseMessageCreator returning an MCCIIN000002UV01 for this
			// body. Anything thrown here is not caught; it leaves the method once finally has run.
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			// manager stays null when start or creation fails, hence the null check. isOpen keeps
			// close from running on a manager that is already closed. The manager is
			// application-managed, so this method, not the container, must close it.
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			// Logged on both the success and the failure path, because it sits in finally.
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401001UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles an ambulatory encounter revision. The frame is the same as the start handler, but it
	 * uses UpdateMode.UPDATE instead of OVERWRITE, passes both flags false, keeps REGISTERED as
	 * the target status, and lists REGISTERED as the only prior status.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN401002UV02(PRPAIN401002UV02 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message)
	{
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401002UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = AmbulatoryEncounterRevisedExtractor.extractEncounter(body);
			// A single entry, so this handler is narrower than the start handler, which also lists
			// DISCHARGED.
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.REGISTERED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.UPDATE, false, false, PatientStatus.REGISTERED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN401002UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401002UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles a completed ambulatory encounter. It writes in OVERWRITE mode with both flags false,
	 * moving to VISIT_ENDED from a prior-status list that holds only REGISTERED.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN401003UV02(PRPAIN401003UV02 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message)
	{
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401003UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = AmbulatoryEncounterCompletedExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.REGISTERED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			// The only difference from the abort handler below is the target status: VISIT_ENDED
			// here versus ENCOUNTER_CANCELLED there, with the same mode, flags and prior list.
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.OVERWRITE, 
					false, false, PatientStatus.VISIT_ENDED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN401003UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401003UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles an aborted ambulatory encounter. It writes in OVERWRITE mode with both flags false,
	 * target ENCOUNTER_CANCELLED, and REGISTERED as the only prior status.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN401004UV02(PRPAIN401004UV02 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message)
	{
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401004UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = AmbulatoryEncounterAbortedExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.REGISTERED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.OVERWRITE, false, false, PatientStatus.ENCOUNTER_CANCELLED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN401004UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401004UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles a nullified ambulatory encounter by deleting records directly instead of calling
	 * UpdateEncounterManager. Both the encounter and the patient must carry at least one
	 * identifier after empty ones are purged. The stored encounter is removed only when the
	 * patient identifiers resolve to exactly one patient and the encounter identifiers resolve to
	 * exactly one encounter. In every other case nothing is deleted, yet the transaction still
	 * commits and an acknowledgement is returned.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN401006UV02(PRPAIN401006UV02 body, PIXManagerConfiguration config,	MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401006UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			// Both persistence helpers wrap the same joined manager, so their finds and the
			// removal below share one persistence context and one transaction.
			PatientPersistence patientPersistence = new PatientPersistence(manager, log_message);
			EncounterPersistence encounterPersistence = new EncounterPersistence(manager, log_message);
			EncounterEvent jaxwsEncounter = AmbulatoryEncounterNullifiedExtractor.extractEncounter(body);
			// The count is only logged, and only when positive. The emptiness check below comes
			// after the purge, so it tests the identifiers that remain.
			int purgedIds = CommandUtils.purgeEmptyIDs(jaxwsEncounter);
			if(purgedIds > 0) {
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401006UV02:purged " + purgedIds + " empty Encounter IDs");
			}
			// A message with no usable encounter identifier is rejected by throwing. The catch
			// turns this into a rollback and an error reply built from this exception.
			if(jaxwsEncounter == null || jaxwsEncounter.getIdentifier() == null || jaxwsEncounter.getIdentifier().size() == 0)
				throw new Exception("No Encounter ID in given message");
			// The patient is checked the same way as the encounter, after its own purge. Either
			// check failing stops the method before any lookup is made.
			Patient jaxwsPatient  = AmbulatoryEncounterNullifiedExtractor.extractPatient(body);
			purgedIds  = CommandUtils.purgeEmptyIDs(jaxwsPatient);
			if(purgedIds > 0) {
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401006UV02:purged " + purgedIds + " empty Patient IDs");
			}
			if(jaxwsPatient == null || jaxwsPatient.getId() == null || jaxwsPatient.getId().size() == 0)
				throw new Exception("No Patient ID in given message");
			//Try to find patient
			List<String> sourceDomains = config.getIdentitySourceDomains();
			List<Identifier> entitypatIDs = new ArrayList<>();
			// Maps every patient identifier into an Identifier entity. For example, a patient
			// carrying two ids yields a list of two Identifiers handed to find in one call.
			for(int i = 0; i < jaxwsPatient.getId().size(); i++) {
				entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsPatient.getId().get(i), Identifier.class));
			}
			// The result is used only to count matches in the condition below, never to change the
			// patient.
			List<com.lanbelor.hl7v3.persistence.entity.Patient> entityPatients = patientPersistence.find(entitypatIDs, sourceDomains);

			//Try to find encounter
			entitypatIDs = new ArrayList<>();
			for(int i = 0; i < jaxwsEncounter.getIdentifier().size(); i++) {
				entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsEncounter.getIdentifier().get(i), Identifier.class));
			}
			// The lookup is by identifier alone, with null in place of the source domains. It can
			// therefore match an encounter regardless of the domain filter applied to patients.
			List<com.lanbelor.hl7v3.persistence.pam.EncounterEvent> entityEncounters = encounterPersistence.find(entitypatIDs, null);
			// Requires exactly one hit on each side. For example, one patient and one encounter
			// leads to a deletion. Two patients, or zero encounters, or a null list skips the
			// block silently, and the message is still acknowledged after commit.
			if(entityPatients != null && entityPatients.size() == 1 && entityEncounters != null && entityEncounters.size() == 1)
			{
				// Patient and Encounter existing
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401006UV02: Patient And Encounter Existing, Remove Encounter");
				com.lanbelor.hl7v3.persistence.pam.EncounterEvent entEncounter = entityEncounters.get(0);
				// The XML is read before the event is removed, so its reference is still in hand
				// for the removal two lines down.
				XML encounterXML = entEncounter.getXml();
				// removeEncounterEvent and manager.remove both act within the joined transaction,
				// so the event and its XML are committed or rolled back together.
				encounterPersistence.removeEncounterEvent(entEncounter);
	            manager.remove(encounterXML);
			}
			// Runs whether or not anything was deleted, so a nullification that matched no record
			// ends in a plain acknowledgement.
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN401006UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN401006UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}


	/**
	 * Handles an inpatient encounter start. It writes in OVERWRITE mode with the flags true, false
	 * and target status ADMITTED, and its prior-status list holds VISIT_ENDED and ADMITTED. Like
	 * the other start handlers it is one of three callers that pass true as the first flag.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN402001UV02(PRPAIN402001UV02 body, PIXManagerConfiguration config,	MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402001UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = InpatientEncounterStartedExtractor.extractEncounter(body);
			// Two entries here: VISIT_ENDED and ADMITTED. Compare REGISTERED and DISCHARGED for
			// the ambulatory start, and ADMITTED and REGISTERED for the emergency start.
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.VISIT_ENDED);
			priorPatientStatus.add(PatientStatus.ADMITTED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.OVERWRITE, true, false, PatientStatus.ADMITTED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN402001UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402001UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles an inpatient encounter revision. It uses UpdateMode.UPDATE with both flags false,
	 * keeps ADMITTED as the target status, and lists ADMITTED as the only prior status.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN402002UV02(PRPAIN402002UV02 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message)
	{
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402002UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = InpatientEncounterRevisedExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.ADMITTED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.UPDATE,
					false, false, PatientStatus.ADMITTED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN402002UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402002UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles a completed inpatient encounter. It writes in OVERWRITE mode with both flags false,
	 * moving to DISCHARGED from a prior-status list that holds only ADMITTED. The discharge-cancel
	 * handler further down passes the reverse pair.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN402003UV02(PRPAIN402003UV02 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message)
	{
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402003UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {	
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = InpatientEncounterCompletedExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.ADMITTED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.OVERWRITE, 
					false, false, PatientStatus.DISCHARGED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN402003UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402003UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles an aborted inpatient encounter. It writes in OVERWRITE mode with both flags false,
	 * target ENCOUNTER_CANCELLED, and ADMITTED as the only prior status.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN402004UV02(PRPAIN402004UV02 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message)
	{
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402004UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = InpatientEncounterAbortedExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.ADMITTED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.OVERWRITE, false, false, PatientStatus.ENCOUNTER_CANCELLED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN402004UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402004UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles a nullified inpatient encounter event. It reads an act-generic-status element
	 * instead of an EncounterEvent, so identifiers come from getId rather than getIdentifier.
	 * Unlike the ambulatory and emergency nullify handlers, it neither extracts nor looks up a
	 * patient: a single matching encounter is enough for deletion.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN402006UV02(PRPAIN402006UV02 body, PIXManagerConfiguration config,	MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402006UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterPersistence encounterPersistence = new EncounterPersistence(manager, log_message);
			COMTMT001103UV01ActGenericStatus jaxwsEncounter = InpatientEncounterEventNullifiedExtractor.extractActGenericStatus(body);
			// The purge count is logged only when positive. The id check then tests what remains
			// after the purge.
			int purgedIds = CommandUtils.purgeEmptyIDs(jaxwsEncounter);
			if(purgedIds > 0) {
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402006UV02:purged " + purgedIds + " empty Encounter IDs");
			}
			// Throws when the status element is missing or has no identifier left. The catch
			// converts this into a rollback and an error reply.
			if(jaxwsEncounter == null || jaxwsEncounter.getId() == null || jaxwsEncounter.getId().size() == 0)
				throw new Exception("No Encounter ID in given message");
			//Try to find encounter
			List<Identifier> entitypatIDs = new ArrayList<>();
			for(int i = 0; i < jaxwsEncounter.getId().size(); i++) {
				entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsEncounter.getId().get(i), Identifier.class));
			}
			List<com.lanbelor.hl7v3.persistence.pam.EncounterEvent> entityEncounters = encounterPersistence.find(entitypatIDs, null);
			
			// Exactly one matching encounter is required. Zero or several matches delete nothing,
			// and the method still commits and acknowledges.
			if(entityEncounters != null && entityEncounters.size() == 1)
			{
				// Encounter existing
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402006UV02:Encounter Existing, Remove Encounter");
				com.lanbelor.hl7v3.persistence.pam.EncounterEvent entEncounter = entityEncounters.get(0);
				// The XML is fetched before the event is removed so it can be deleted afterwards
				// in the same transaction.
				XML encounterXML = entEncounter.getXml();
				encounterPersistence.removeEncounterEvent(entEncounter);
	            manager.remove(encounterXML);
			}

			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN402006UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402006UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles a cancelled inpatient discharge. It writes in OVERWRITE mode with both flags false,
	 * target ADMITTED, and DISCHARGED as the only prior status. This is the reverse of the
	 * completed-inpatient handler's pair of ADMITTED to DISCHARGED.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN402007UV02(PRPAIN402007UV02 body, PIXManagerConfiguration config,	MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402007UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = InpatientEncounterDischargeCancelledExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.DISCHARGED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.OVERWRITE, false, false, PatientStatus.ADMITTED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e) {
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN402007UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402007UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles an emergency encounter start. It writes in OVERWRITE mode with the flags true, false
	 * and target REGISTERED. Its prior-status list holds ADMITTED and REGISTERED, unlike the
	 * ambulatory start's REGISTERED and DISCHARGED.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN403001UV02(PRPAIN403001UV02 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402001UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = EmergencyEncounterStartedExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.ADMITTED);
			priorPatientStatus.add(PatientStatus.REGISTERED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			// Same mode, flags and target as the ambulatory start handler. Only the extractor and
			// the prior list differ.
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.OVERWRITE, true, false, PatientStatus.REGISTERED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e) {
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN403001UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN403001UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles an emergency encounter revision. It uses UpdateMode.UPDATE with both flags false,
	 * keeps REGISTERED as the target, and lists REGISTERED as the only prior status, matching the
	 * ambulatory revision.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN403002UV02(PRPAIN403002UV02 body, PIXManagerConfiguration config,	MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN402001UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = EmergencyEncounterRevisedExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.REGISTERED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.UPDATE, false, false, PatientStatus.REGISTERED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e) {
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN403001UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN403001UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles a completed emergency encounter. It writes in OVERWRITE mode with both flags false,
	 * moving to VISIT_ENDED from a prior-status list that holds only REGISTERED.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN403003UV02(PRPAIN403003UV02 body, PIXManagerConfiguration config,	MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN403003UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = EmergencyEncounterCompletedExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.REGISTERED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.OVERWRITE, false, false, PatientStatus.VISIT_ENDED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e) {
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN403003UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN403003UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles an aborted emergency encounter. It writes in OVERWRITE mode with both flags false,
	 * target ENCOUNTER_CANCELLED, and REGISTERED as the only prior status.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN403004UV02(PRPAIN403004UV02 body, PIXManagerConfiguration config,	MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN403004UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = EmergencyEncounterAbortedExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.REGISTERED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.OVERWRITE, false, false, PatientStatus.ENCOUNTER_CANCELLED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e) {
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN403004UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN403004UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles a nullified emergency encounter with the same steps as the ambulatory nullify
	 * handler. It purges empty IDs, requires identifiers on both encounter and patient, and looks
	 * up patients with the configured source domains and encounters without them. It deletes the
	 * encounter event and its XML only when each lookup returns exactly one record.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN403006UV02(PRPAIN403006UV02 body, PIXManagerConfiguration config,	MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN403004UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			PatientPersistence patientPersistence = new PatientPersistence(manager, log_message);
			EncounterPersistence encounterPersistence = new EncounterPersistence(manager, log_message);
			EncounterEvent jaxwsEncounter = EmergencyEncounterNullifiedExtractor.extractEncounter(body);
			// Purge and check order matters here as in the ambulatory variant: the check sees only
			// the identifiers left after the purge.
			int purgedIds = CommandUtils.purgeEmptyIDs(jaxwsEncounter);
			if(purgedIds > 0) {
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN403006UV02:purged " + purgedIds + " empty Encounter IDs");
			}
			if(jaxwsEncounter == null || jaxwsEncounter.getIdentifier() == null || jaxwsEncounter.getIdentifier().size() == 0)
				throw new Exception("No Encounter ID in given message");
			Patient jaxwsPatient  = EmergencyEncounterNullifiedExtractor.extractPatient(body);
			purgedIds  = CommandUtils.purgeEmptyIDs(jaxwsPatient);
			if(purgedIds > 0) {
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN403006UV02:purged " + purgedIds + " empty Patient IDs");
			}
			if(jaxwsPatient == null || jaxwsPatient.getId() == null || jaxwsPatient.getId().size() == 0)
				throw new Exception("No Patient ID in given message");
			//Try to find patient
			List<String> sourceDomains = config.getIdentitySourceDomains();
			List<Identifier> entitypatIDs = new ArrayList<>();
			for(int i = 0; i < jaxwsPatient.getId().size(); i++) {
				entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsPatient.getId().get(i), Identifier.class));
			}
			// The patient result only gates the deletion below; no patient data is changed.
			List<com.lanbelor.hl7v3.persistence.entity.Patient> entityPatients = patientPersistence.find(entitypatIDs, sourceDomains);

			//Try to find encounter
			entitypatIDs = new ArrayList<>();
			for(int i = 0; i < jaxwsEncounter.getIdentifier().size(); i++) {
				entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsEncounter.getIdentifier().get(i), Identifier.class));
			}
			// The encounter lookup passes null for source domains, so the domain filter used for
			// patients does not apply to this search.
			List<com.lanbelor.hl7v3.persistence.pam.EncounterEvent> entityEncounters = encounterPersistence.find(entitypatIDs, null);
			// Example: one patient and one encounter found leads to a deletion. One patient and
			// two encounters found leads to no deletion, and the method still commits and
			// acknowledges.
			if(entityPatients != null && entityPatients.size() == 1 && entityEncounters != null && entityEncounters.size() == 1)
			{
				// Patient and Encounter existing
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN403006UV02: Patient And Encounter Existing, Remove Encounter");
				com.lanbelor.hl7v3.persistence.pam.EncounterEvent entEncounter = entityEncounters.get(0);
				// The XML reference is taken first so it can still be removed after the event
				// itself is gone.
				XML encounterXML = entEncounter.getXml();
				encounterPersistence.removeEncounterEvent(entEncounter);
	            manager.remove(encounterXML);
			}
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e) {
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN403006UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN403006UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles a scheduled inpatient admission. It uses UpdateMode.UPDATE with both flags false,
	 * target PRE_ADMITTED, and PRE_ADMITTED as the only prior status, so target and prior status
	 * are the same value.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN412001UV02(PRPAIN412001UV02 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message)
	{
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN412001UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = InpatientAdmissionScheduledExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.PRE_ADMITTED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.UPDATE,
					false, false, PatientStatus.PRE_ADMITTED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN412001UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN412001UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}


	/**
	 * Handles a revised scheduled inpatient admission. Its arguments to updateEncounter are
	 * identical to the scheduled-admission handler above; only the extractor differs.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN412002UV02(PRPAIN412002UV02 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message)
	{
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN412002UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterEvent jaxwsEncounter = ScheduledInpatientAdmissionRevisedExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.PRE_ADMITTED);
			UpdateEncounterManager updateManager = new UpdateEncounterManager(manager, log_message, config);
			updateManager.updateEncounter(jaxwsEncounter, UpdateMode.UPDATE,
					false, false, PatientStatus.PRE_ADMITTED, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN412002UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN412002UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles a cancelled scheduled inpatient admission. The message carries an appointment with a
	 * single identifier rather than a list, so there is no purge step and no loop. The matching
	 * stored encounter is deleted together with its XML when exactly one record matches.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRSCIN020101UV01(PRSCIN020101UV01 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRSCIN020101UV01 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			EncounterPersistence encounterPersistence = new EncounterPersistence(manager, log_message);
			PRSCMT020101UV01ActAppointment jaxwsEncounter = ScheduledInpatientAdmissionCancelledExtractor.extractEncounter(body);
			// All three parts must be present: the id, its extension and its root. For example, an
			// id with a root but no extension is rejected with an exception, which ends in a
			// rollback and an error reply.
			if(jaxwsEncounter == null || jaxwsEncounter.getId() == null
					|| jaxwsEncounter.getId().getExtension() == null
					|| jaxwsEncounter.getId().getRoot() == null)
				throw new Exception("No Encounter ID in given message");
			List<Identifier> entitypatIDs = new ArrayList<>();
			// One Identifier built from the single id. The lookup below therefore searches by
			// exactly one value, again with null for source domains.
			entitypatIDs.add(IntroMapperJaxEnt.map(jaxwsEncounter.getId(), Identifier.class));
			List<com.lanbelor.hl7v3.persistence.pam.EncounterEvent> entityEncounters = encounterPersistence.find(entitypatIDs, null);
			// Zero or several matches skip the deletion, and the message is still committed and
			// acknowledged. No patient lookup is made, despite the wording of the log line.
			if(entityEncounters != null && entityEncounters.size() == 1)
			{
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRSCIN020101UV01: Patient And Encounter Existing, Remove Encounter");
				com.lanbelor.hl7v3.persistence.pam.EncounterEvent entEncounter = entityEncounters.get(0);
				XML encounterXML = entEncounter.getXml();
				encounterPersistence.removeEncounterEvent(entEncounter);
	            manager.remove(encounterXML);
			}
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRSCIN020101UV01", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRSCIN020101UV01 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles a patient location change. It calls ChangePatientLocationManager.changeLocation with
	 * the extracted encounter, the flag true, and a prior-status list holding only ADMITTED. As in
	 * the other handlers, the work runs inside the joined transaction and commits before the
	 * acknowledgement is built.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN302011UV02(PRPAIN302011UV02 body,
			PIXManagerConfiguration config, MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN412002UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			PRPAMT302011UV02EncounterEvent jaxwsEncounter = PatientLocationChangedExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.ADMITTED);
			// This manager receives the same joined entity manager, logger and configuration as
			// UpdateEncounterManager does elsewhere, so its writes share this call's transaction.
			ChangePatientLocationManager updateManager = new ChangePatientLocationManager(manager, log_message, config);
			updateManager.changeLocation(jaxwsEncounter, true, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN412002UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN412002UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Handles a cancelled patient location change. It extracts a PRPAMT302011UV02EncounterEvent
	 * with its own extractor and then makes the same changeLocation call as the location-change
	 * handler: flag true, prior status ADMITTED. Any difference in effect therefore comes only
	 * from the extracted content.
	 */
	@Override
	public MCCIIN000002UV01 peConsumerPRPAIN302012UV02(PRPAIN302012UV02 body,
			PIXManagerConfiguration config, MessageInfo info, Logger log_message) {
		MCCIIN000002UV01 ret = null;
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN412002UV02 start");
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		jakarta.persistence.EntityManager manager = null;
		try {
			transactionCommands.start(utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			manager.joinTransaction();
			PRPAMT302011UV02EncounterEvent jaxwsEncounter = PatientLocationChangedCancelledExtractor.extractEncounter(body);
			List<PatientStatus> priorPatientStatus = new ArrayList<>();
			priorPatientStatus.add(PatientStatus.ADMITTED);
			ChangePatientLocationManager updateManager = new ChangePatientLocationManager(manager, log_message, config);
			// The arguments are identical to the location-change handler, including the flag value
			// true.
			updateManager.changeLocation(jaxwsEncounter, true, priorPatientStatus);
			transactionCommands.commit(utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		}catch(Throwable e){
			transactionCommands.rollback(utx);
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]EncounterBean.peConsumerPRPAIN412002UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			if(manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]EncounterBean.peConsumerPRPAIN412002UV02 end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}
}
