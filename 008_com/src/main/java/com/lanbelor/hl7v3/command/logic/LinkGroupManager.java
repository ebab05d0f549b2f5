/*
 * Moves patients between link groups during a merge and deletes link groups, storing changes
 * through LinkGroupPersistence on the EntityManager and logger passed to the constructor.
 * moveMergeableLinkGroup checks each donor patient in turn: blocked patients stay put, as do
 * patients sharing a source identity domain with the survivor group's members. When similarity
 * enforcement is configured, patients whose matching score is below the lower threshold also stay.
 * The others join the survivor's group. Moved patients are removed from the caller's list and
 * their source identifiers are returned. removeLinkGroup logs and deletes a single group.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.LinkGroupPersistence;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperEntJax;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;

import jakarta.persistence.EntityManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class logically manages the links between patients (Patients).
 */
public class LinkGroupManager {

	private Logger _logMessage = null;
	private EntityManager _manager;
	private PIXManagerConfiguration _config;

	/**
	 * None of the three arguments is checked, and all of them are used directly by both methods.
	 */
	public LinkGroupManager(EntityManager manager, Logger message, PIXManagerConfiguration config) {
		_logMessage = message;
		_manager = manager;
		_config = config;
	}

	/**
	 * The first passed argument is the survivor Patient.
	 * 
	 * The second passed argument is a list of patients to be added to the survivor
	 * Patient LinkGroup.
	 * 
	 * Each Donor Linked Patient that is not blocked, shares no source domain with
	 * the Survivor LinkGroup Patients and, if similarity is enforced, is similar
	 * enough to the survivor, is moved to the Survivor LinkGroup.
	 * 
	 * Otherwise the Donor Linked Patient stays in its LinkGroup.
	 * 
	 */
	public List<Identifier> moveMergeableLinkGroup(Patient survivor, List<Patient> donorLinkedPatients)
			throws PersistenceException, IOException, Exception {

		List<Identifier> movedPatientIds = new ArrayList<>();

		// A null survivor, or a null or empty donor list, returns an empty list without touching
		// the database.
		if (survivor != null && donorLinkedPatients != null && donorLinkedPatients.size() > 0) {

			// The survivor group's members are loaded once, before the loop, and every sameDomain
			// check compares a donor against this list as loaded here.
			List<Patient> survivorLinkedPatients = new LinkGroupPersistence(_manager, _logMessage)
					.findPatientsOfGroup(survivor.getLinkGroup().getPk());

			List<String> sourceDomains = _config.getIdentitySourceDomains();

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
					+  "LinkGroupManager.moveMergeableLinkGroup: "
					+ donorLinkedPatients.size()
					+ " Patients will be moved to the Survivor LinkGroup [" + survivor.getLinkGroup().getId() + ", "
					+ _config.getRegionalIdentifierDomain() + "]");

			// The donor group ID is taken from the first donor before any move and is used only in
			// the closing log line.
			String linkgroupId = donorLinkedPatients.get(0).getLinkGroup().getId();

			com.lanbelor.hl7v3.ws.interfaces.Patient survivorJaxws = null;
			// The survivor is mapped to the web service form only when similarity is enforced, and
			// only once for all donors. Otherwise it stays null and is never read.
			if (_config.isEnforceMergeCandidatesSimilarityEnabled()) {
				survivorJaxws = (com.lanbelor.hl7v3.ws.interfaces.Patient) IntroMapperEntJax.map(survivor,
						PRPAMT201302UV02Patient.class, ObjectFactories.pixmanagerObjectFactory);
			}

			// An explicit Iterator lets iterator.remove drop moved patients from the caller's
			// list, which must therefore be modifiable. On return that list holds only the
			// patients that stayed.
			for (Iterator<Patient> iterator = donorLinkedPatients.iterator(); iterator.hasNext();) {
				Patient pat = iterator.next();
				Identifier id = Utils.extractSourceIdentifier(pat, sourceDomains);

				if (Utils.isBlocked(pat)) {

					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
							+ "LinkGroupManager.moveMergeableLinkGroup: "
							+ "Patient [" + id.getExtension() + ", " + id.getRoot()
							+ "] is blocked; remains in the Donor LinkGroup");

				} else if (PatientIDManager.sameDomain(pat, survivorLinkedPatients, sourceDomains, _logMessage)) {

					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
							+ "LinkGroupManager.moveMergeableLinkGroup: "
							+ "Patient [" + id.getExtension() + ", " + id.getRoot()
							+ "] shares the same domain with one of Survivor LinkGroup Patients ["
							+ survivor.getLinkGroup().getId() + ", " + _config.getRegionalIdentifierDomain()
							+ "]; remains in the Donor LinkGroup");

				} else {
					if (_config.isEnforceMergeCandidatesSimilarityEnabled()) {
						
						_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
								+ "LinkGroupManager.moveMergeableLinkGroup: "
								+ "EnforceMergeCandidatesSimilarity is Enabled!");
						_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
							+ "LinkGroupManager.moveMergeableLinkGroup: "
							+ "Calculating the distance between the Survivor and the Donor Linked Patient ["
							+ id.getExtension() + ", " + id.getRoot() + "]");
						
						com.lanbelor.hl7v3.ws.interfaces.Patient donorJaxws = (com.lanbelor.hl7v3.ws.interfaces.Patient) IntroMapperEntJax
								.map(pat, PRPAMT201302UV02Patient.class, ObjectFactories.pixmanagerObjectFactory);
						
						// A score below the lower threshold keeps the donor in its group through
						// continue, and a score equal to the threshold still moves it. For
						// example, with threshold 80 a score of 75 stays and a score of 80 moves.
						double distance = (new MatchingEngineCommand(_manager, _config, _logMessage)).distance(survivorJaxws,
								donorJaxws).getScore();
						
						_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
								+ "LinkGroupManager.moveMergeableLinkGroup: "
								+ "Survivor Patient and Donor Linked Patient [" + id.getExtension() + ", " + id.getRoot()
								+ "] are " + distance + "% equal");

						if (distance < _config.getMatchingLowerThreshold()) {
							
							_logMessage.addWarn(CommandUtils.currentTime() + ":[OK]"
									+ "LinkGroupManager.moveMergeableLinkGroup: "
									+ "Donor Linked Patient[" + id.getExtension() + ", " + id.getRoot() 
									+ "] can NOT be moved to the survivor Linkgroup[" + survivor.getLinkGroup().getId() + ", " + _config.getRegionalIdentifierDomain() + "]");
								
							continue;
						}
					}
					
					// Both groups get a new update time before the membership change is written.
					survivor.getLinkGroup().setLastUpdateTime(new Date());
					pat.getLinkGroup().setLastUpdateTime(new Date());
	
					new LinkGroupPersistence(_manager, _logMessage).addPatientToLinkGroup(pat, survivor.getLinkGroup());
					// Removal from the list and the returned ID follow the persistence call, so if
					// addPatientToLinkGroup throws, the patient stays in the caller's list and the
					// exception propagates.
					iterator.remove();
					movedPatientIds.add(id);
	
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]" + "LinkGroupManager.moveMergeableLinkGroup: "
							+ "Patient [" + id.getExtension() + ", " + id.getRoot()
							+ "] was added to Survivor Patient LinkGroup [" + survivor.getLinkGroup().getId() + ", "
							+ _config.getRegionalIdentifierDomain() + "]");
				
				}
			}

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]" + "LinkGroupManager.moveMergeableLinkGroup: "
					+ movedPatientIds.size() + " Patients moved From the Donor LinkGroup [" + linkgroupId + ", "
					+ _config.getRegionalIdentifierDomain() + "] to the Survivor LinkGroup ["
					+ survivor.getLinkGroup().getId() + ", " + _config.getRegionalIdentifierDomain() + "]");
		}

		return movedPatientIds;
	}

	/**
	 * The passed argument is a LinkGroup of a Patient that must be removed.
	 * 
	 */
	public void removeLinkGroup(LinkGroup linkGroup) throws Exception {
		// linkGroup must be non-null, since its primary key is read for the log before the delete.
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
				+  "LinkGroupManager.removeLinkGroup: Removing Link Group: " + linkGroup.getPk());
		new LinkGroupPersistence(_manager, _logMessage).removeLinkGroup(linkGroup);

	}

}
