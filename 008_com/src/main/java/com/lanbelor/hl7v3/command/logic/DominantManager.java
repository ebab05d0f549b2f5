package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.util.CommandUtils;

import java.util.List;

/**
 * The Class DominantManager.
 */
public class DominantManager {

	/** The _log message. */
	private Logger _logMessage = null;
	
	/** The _configuration. */
	private PIXManagerConfiguration _configuration = null;

	/**
	 * Instantiates a new dominant manager.
	 * 
	 * @param configuration
	 *            the configuration
	 * @param logger
	 *            the logger
	 */
	public DominantManager(PIXManagerConfiguration configuration, Logger logger) {
		this._configuration = configuration;
		this._logMessage = logger;
	}

	/**
	 * Decides which patient will be dominant in the group.
	 * 
	 * If a master identifier domain is configured, the first patient whose
	 * source identifier belongs to it becomes dominant.
	 * 
	 * Otherwise the last updated patient is chosen; on equal update times the
	 * most recently inserted one wins.
	 * 
	 * @param linkedPatients
	 *            the linked patients
	 * 
	 * @throws Exception
	 */
	public void reorganizeDominants(List<Patient> linkedPatients)
			throws Exception {
		Patient dominantPatient = null;
		String masterDomainRoot = null;
		this._logMessage.addInfo(
				CommandUtils.currentTime() + 
				":[OK]DominantManager.reorganizeDominants: assigning domain patient."
				);			
		// The master-domain strategy applies only when the configuration, its master identifier
		// domain and that domain's ID are all non-null.
		if (this._configuration != null 
				&& this._configuration.getMasterIdentifierDomain() != null) {
			if (this._configuration.getMasterIdentifierDomain().getDomainID() != null) {
				masterDomainRoot = this._configuration.getMasterIdentifierDomain().getDomainID();
			}
		}

		if (masterDomainRoot != null) {
			this._logMessage.addInfo(
					CommandUtils.currentTime() + 
					":[OK]DominantManager.reorganizeDominants: Master Identity Domain NOT null: " + masterDomainRoot +
					" --> MasterDomain dominant strategy");			
			List<String> sourceDomains = this._configuration
					.getIdentitySourceDomains();
			// The first patient in list order whose source identifier root equals the master root
			// wins. Later matches are ignored.
			for (int i = 0; i < linkedPatients.size(); i++) {
				Patient linkedPatient = linkedPatients.get(i);
				Identifier sourceIdentifier = Utils.extractSourceIdentifier(
						linkedPatient.getId(), sourceDomains);
				if (masterDomainRoot.equals(sourceIdentifier.getRoot())) {
					dominantPatient = linkedPatient;
					break;
				}
			}
		} else {
			this._logMessage.addInfo(
					CommandUtils.currentTime() + 
					":[OK]DominantManager.reorganizeDominants: Master Identity Domain is NULL " +
					"--> LUT dominant strategy");			
			// Starting from Long.MIN_VALUE means the first patient is always taken, and then only
			// beats are replaced.
			long dominantLastUpdateTime = Long.MIN_VALUE;
			long dominantFirstInsertionTime = Long.MIN_VALUE;
			for (int i = 0; i < linkedPatients.size(); i++) {
				Patient linkedPatient = linkedPatients.get(i);
				long lastUpdateTime = linkedPatient.getLastUpdateTimeDt().getTime();
				long firstInsertionTime = linkedPatient.getFirstInsertionTimeDt().getTime();
	
				// The later update time wins. On equal update times the later first insertion
				// wins. For example, A (update 100, insert 10) and B (update 100, insert 20) gives
				// B. On a full tie the earlier patient in the list is kept.
				if (lastUpdateTime > dominantLastUpdateTime) {
					dominantLastUpdateTime = lastUpdateTime;
					dominantPatient = linkedPatient;
					dominantFirstInsertionTime = firstInsertionTime;
				} else if (lastUpdateTime == dominantLastUpdateTime
						&& firstInsertionTime > dominantFirstInsertionTime) {
					dominantLastUpdateTime = lastUpdateTime;
					dominantPatient = linkedPatient;
					dominantFirstInsertionTime = firstInsertionTime;
				}
			}
		}
		// An empty list, or no patient in the master domain, ends here with an exception. No
		// dominant flag or dominant xml is changed in that case.
		if (dominantPatient == null) {
			throw new Exception( (masterDomainRoot != null) ? "No Master Patient Found!" : "No Dominant Found!");
		} else {
			for (int i = 0; i < linkedPatients.size(); i++) {
				Patient linkedPatient = linkedPatients.get(i);
				// every patient of the group carries the dominant's xml
				linkedPatient.setDominantXml(dominantPatient.getXml());
				// The flag follows Patient.equals, not identity. Every patient that compares equal
				// to the chosen one is marked dominant.
				if (linkedPatient.equals(dominantPatient)) {
					linkedPatient.setDominant(Boolean.TRUE);
				} else {
					linkedPatient.setDominant(Boolean.FALSE);
				}
			}
		}
	}
	
	/**
	 * Gets the dominant patient from linked list.
	 *
	 * @param linkedPatients the linked patients
	 * @return the dominant
	 */
	public Patient getDominant(List<Patient> linkedPatients){
		Patient ret = null;
		// Returns the first patient flagged dominant. Returns null for a null or empty list, or
		// when no patient is flagged.
		if (linkedPatients != null && linkedPatients.size()>0){
			for (Patient pat :linkedPatients){
				if (pat.getDominant()) {
					ret = pat;
					break;
				}
			}
		}
		return ret;
	}
}
