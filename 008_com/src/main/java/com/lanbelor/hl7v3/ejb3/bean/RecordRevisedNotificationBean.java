/*
 * Rearranges link groups when an external source reports, in a PRPA_IN201302UV02 message, that a
 * set of identifiers belongs to one person. execute runs inside one bean-managed UserTransaction
 * and looks up every id in the message as a stored patient. If all of them already share a link
 * group, it unlinks the group members the message does not name. Otherwise it moves every listed
 * patient into the link group that holds most of them. It then writes an optional audit record,
 * commits and answers with an ACK; any failure rolls back and returns an error response built from
 * the exception.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.hl7v3.audit.creator.PatientUpdateNotificationAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.command.db.PersistenceUtils;
import com.lanbelor.hl7v3.command.logic.ManualLinkUnlinkCommand;
import com.lanbelor.hl7v3.command.logic.TransactionCommands;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.RecordRevisedExtractor;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.command.RecordRevisedNotification;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;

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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * RecordRevisedNotification is in charge of the linkgroups rearrangement on an external update on identities
 * 
 * 
 */
@Stateless
@EJB(name = "java:app/hl7v3/notify", beanInterface = RecordRevisedNotification.class)
@TransactionManagement(TransactionManagementType.BEAN)
public class RecordRevisedNotificationBean implements RecordRevisedNotification {
	/**
	 * Read once at class load from the com.lanbelor.catmode system property; only a
	 * case-insensitive "true" enables it, and then execute returns an ACK without touching the
	 * database.
	 */
	private static final boolean CAT_MODE = Boolean.parseBoolean(System.getProperty("com.lanbelor.catmode", "FALSE"));

	/**
	 * Entity managers are created per call from this factory rather than injected, so each call's
	 * manager is joined to utx and closed in the finally block.
	 */
	@PersistenceUnit(unitName = "SpiritHL7V3")
	private EntityManagerFactory factory;

	/**
	 * The bean-managed transaction is started, committed or rolled back through
	 * TransactionCommands in execute.
	 */
	@Resource
	private UserTransaction utx;

	@Override
	public MCCIIN000002UV01 execute(PRPAIN201302UV02 body, PIXManagerConfiguration config, MessageInfo info, Logger log_message) {
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordRevisedNotification.pixManagerPRPAIN201301UV02 start");
		MCCIIN000002UV01 ret;
		if (CAT_MODE) {
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordRevisedNotification.pixManagerPRPAIN201301UV02: CAT_MODE Enabled, return default success");
			return MessageCreatorUtil.createACKMessage(body);
		}
		// This start time is used both for the audit duration and for the final elapsed-time log.
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(log_message);
		EntityManager manager = null;
		try {
			transactionCommands.start(this.utx);
			manager = PersistenceUtils.createEntityManager(factory, log_message);
			// Ties this manager's work to the transaction started above, so the commit or rollback
			// below covers the link group moves.
			manager.joinTransaction();
			PatientPersistence patientPersistence = new PatientPersistence(manager, log_message);
			PRPAMT201302UV02Patient jaxwsPatient = RecordRevisedExtractor.extractPatient(body);
			// Empty ids are removed before the size checks, so they are not counted as unknown
			// ids; the purge count is only logged.
			int purgedIds = CommandUtils.purgeEmptyIDs(jaxwsPatient);
			if (purgedIds > 0) {
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordRevisedNotification.pixManagerPRPAIN201301UV02:purged " + purgedIds +
						" empty IDs");
			}
			if (jaxwsPatient == null || jaxwsPatient.getId() == null || jaxwsPatient.getId().size() == 0) {
				throw new Exception("No Patient ID in given message");
			}
			// Each message id is mapped to an Identifier entity and searched within the configured
			// identity source domains.
			List<String> sourceDomains = config.getIdentitySourceDomains();
			List<Identifier> search_ids = new ArrayList<Identifier>();
			for (int i = 0; i < jaxwsPatient.getId().size(); i++) {
				search_ids.add(IntroMapperJaxEnt.map(jaxwsPatient.getId().get(i), Identifier.class));
			}
			List<Patient> patients = patientPersistence.find(search_ids, sourceDomains);
			// The number of found patients must equal the number of ids; e.g. 3 ids with 2 matches
			// throws, which rolls the transaction back and returns an error response.
			if (jaxwsPatient.getId().size() != patients.size()) {
				throw new Exception("One or more patient ids are unknown");
			}
			//rearrangement of linkgroups
			if (jaxwsPatient.getId().size() == patients.size()) {
				log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordRevisedNotification.pixManagerPRPAIN201301UV02: Patients Existing, perform update of link groups");
				// Counts the listed patients per link group id; e.g. patients in groups A, A and B
				// give {A=2, B=1}.
				Hashtable<String, Integer> formerLGs = new Hashtable<String, Integer>();
				for (Iterator<Patient> iterator = patients.iterator(); iterator.hasNext();) {
					Patient patient = iterator.next();
					String LGid = patient.getLinkGroup().getId();
					if (!formerLGs.containsKey(LGid)) {
						formerLGs.put(LGid, 1);
					} else {
						formerLGs.put(LGid, formerLGs.get(LGid) + 1);
					}
				}
				if (formerLGs.size() == 1) {
					//all patients already share a link group: unlink the group members not listed in the message
					List<Patient> linkGroupPatients = new LinkGroupPersistence(manager, log_message)
							.findPatientsOfGroup(patients.get(0).getLinkGroup().getPk());
					// There are members to unlink only when the group holds more patients than the
					// message lists; e.g. 2 listed patients in a group of 4 leave 2 to unlink.
					// Members are matched by primary key.
					if (patients.size() < linkGroupPatients.size()) {
						for (Iterator<Patient> iterator = linkGroupPatients.iterator(); iterator.hasNext();) {
							Patient pat = iterator.next();
							boolean found = false;
							for (Iterator<Patient> iterator2 = patients.iterator(); iterator2.hasNext();) {
								Patient pat2 = iterator2.next();
								if (pat2.getPk().equals(pat.getPk())) found = true;
							}
							if (!found) {
								log_message
										.addInfo(CommandUtils.currentTime()
												+ ":[OK]RecordRevisedNotification.pixManagerPRPAIN201301UV02: Linkgroup containg more than one Patient. Unlinking Patient From the existing Linkgroup");
								// A null destination is passed, and the returned identifier's
								// extension is logged as the patient's new link group.
								II linkgroupId = new ManualLinkUnlinkCommand(manager, log_message, config).movePatient(pat, null, info);
								log_message.addInfo(CommandUtils.currentTime()
										+ ":[OK]RecordRevisedNotification.pixManagerPRPAIN201301UV02: Patient New Linkgroup: "
										+ linkgroupId.getExtension());
							}
						}
					} else {
						log_message.addInfo(CommandUtils.currentTime()
								+ ":[OK]RecordRevisedNotification.pixManagerPRPAIN201301UV02: Patients Existing already in the same link group");
					}
				} else {
					//move patients to the link group with the most patients
					String LGWithMostPats = null;
					// The strict > keeps the first group seen on a tie, so with {A=2, B=2} the
					// survivor depends on Hashtable enumeration order.
					int max = Integer.MIN_VALUE;
					for (Enumeration<String> iterator = formerLGs.keys(); iterator.hasMoreElements();) {
						String LGid = iterator.nextElement();
						int nrPats = formerLGs.get(LGid);
						if (nrPats > max) {
							LGWithMostPats = LGid;
							max = nrPats;
						}
					}
					log_message.addInfo(CommandUtils.currentTime()
							+ ":[OK]RecordRevisedNotification.pixManagerPRPAIN201301UV02: Survival Link Group:" + LGWithMostPats);
					ManualLinkUnlinkCommand mluC = new ManualLinkUnlinkCommand(manager, log_message, config);
					int nr_moved_patients = 0;
					for (Iterator<Patient> iterator = patients.iterator(); iterator.hasNext();) {
						Patient patient = iterator.next();
						if (!patient.getLinkGroup().getId().equals(LGWithMostPats)) {
							// The destination is addressed by the surviving group id in the
							// configured regional identifier domain; patients already in it are
							// not moved, so with {A=2, B=1} one patient moves to A.
							II destinationREGID = IdentifierCreator.createIdentifier(config.getRegionalIdentifierDomain().getDomainID(),
									LGWithMostPats);
							mluC.movePatient(patient, destinationREGID, info);
							nr_moved_patients++;
						}
					}
					log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordRevisedNotification.pixManagerPRPAIN201301UV02: Moved " +
							nr_moved_patients + " Patients to:" + LGWithMostPats);
				}
				// Flushes the moves before the audit and commit, so database errors are raised
				// inside the try and lead to a rollback.
				manager.flush();
			}
			//startaudit
			if (config.getLoggingConfiguration() != null && config.getLoggingConfiguration().isAuditLog()) {
				// Auditing runs only when a logging configuration exists and enables audit
				// logging; the reported duration is measured up to this point, before commit.
				new AuditCommand(log_message,
						new PatientUpdateNotificationAuditCreator(config.getLoggingConfiguration().getAuditSourceID(),
								HL7Version.HL7V2.equals(config.getLoggingConfiguration().getAuditHL7Version()), IHEActor.PAT_IDENTITY_CONSUMER, AuditCommand.convert(info), body))
								.audit(System.currentTimeMillis() - millis);
			}
			//endaudit
			transactionCommands.commit(this.utx);
			ret = MessageCreatorUtil.createACKMessage(body);
		} catch (Throwable e) {
			// Catches Throwable, so any error, including the message checks above, rolls back and
			// becomes an error response instead of propagating.
			transactionCommands.rollback(this.utx);
			log_message.addError(CommandUtils.currentTime() +
					":[ERROR]RecordRevisedNotification.pixManagerPRPAIN201301UV02", e);
			ret = (MCCIIN000002UV01) ResponseMessageCreator.createResponseMessage(body, e);
		} finally {
			// The manager is null if the failure happened before it was created; otherwise it is
			// closed here on both success and failure.
			if (manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]RecordRevisedNotification.pixManagerPRPAIN201301UV02 end in " +
					(System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

}
