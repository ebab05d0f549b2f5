package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.LocalDuplicate;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate;
import com.lanbelor.hl7v3.persistence.entity.RemoteDuplicate;
import com.lanbelor.hl7v3.persistence.entity.enumeration.PotentialDuplicateStatus;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import java.util.List;

/**
 * Data access for PotentialDuplicate rows and their subtypes over a caller-supplied EntityManager.
 * No method opens, commits or rolls back a transaction, so the caller owns both the manager and
 * the transaction. Every method wraps any exception in a PersistenceException, logs it at error
 * level and rethrows it. The finally block logs the elapsed time on success and failure alike.
 */
public class PotentialDuplicatePersistence {

	private Logger _logMessage = null;
	private EntityManager _manager;
	
	/**
	 * Neither argument is checked. Every method uses both on its first lines, so a null fails on
	 * first use.
	 */
	public PotentialDuplicatePersistence(EntityManager manager, Logger message) {
		_logMessage = message;
		_manager = manager;
	}
	
	/**
	 * Searches {@link PotentialDuplicate}s for a specific patient.
	 * @param patient Represent the patient to search
	 * @return List of {@link PotentialDuplicate}.
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */
	public List<PotentialDuplicate> findPatientPotentials(Patient patient) throws PersistenceException {
		long start = System.currentTimeMillis();
		try {
		
			// A null patient fails here, before any query, and is reported as a
			// PersistenceException. getResultList gives an empty list, not null, when nothing
			// matches.
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientPotentials: query PotentialDuplicate with patient pk:" + patient.getPk());
			TypedQuery<PotentialDuplicate> query = this._manager.createQuery("SELECT pot FROM PotentialDuplicate pot WHERE pot.patient=:patientParam", PotentialDuplicate.class);
			query.setParameter("patientParam", patient );
			List<PotentialDuplicate> potentialDuplicates = query.getResultList();
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientPotentials: " + potentialDuplicates.size() + " PotentialDuplicate found for patient pk " + patient.getPk());
			return potentialDuplicates;
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.findPatientPotentials Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientPotentials end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	/**
	 * Searches {@link PotentialDuplicate} of the {@link LocalDuplicate} type only.
	 * @param patient Represent the patient to search
	 * @return List of {@link LocalDuplicate}.
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */
	public List<LocalDuplicate> findPatientLocalPotentials(Patient patient) throws PersistenceException {
		long start = System.currentTimeMillis();
		try {
		
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientLocalPotentials: query LocalDuplicate with patient pk:" + patient.getPk());
			// Querying LocalDuplicate restricts the results to that entity type and its subtypes.
			TypedQuery<LocalDuplicate> query = this._manager.createQuery("SELECT pot FROM LocalDuplicate pot WHERE pot.patient=:patientParam", LocalDuplicate.class);
			query.setParameter("patientParam", patient );
			List<LocalDuplicate> potentialDuplicates = query.getResultList();
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientLocalPotentials: " + potentialDuplicates.size() + " LocalDuplicate found for patient pk " + patient.getPk());
			return potentialDuplicates;
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.findPatientLocalPotentials Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientLocalPotentials end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}
	
	
	/**
	 * Searches {@link PotentialDuplicate} of the {@link RemoteDuplicate} type only.
	 * @param patient Represent the patient to search
	 * @return List of {@link RemoteDuplicate}.
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */
	public List<RemoteDuplicate> findPatientRemotePotentials(Patient patient) throws PersistenceException {
		long start = System.currentTimeMillis();
		try {
		
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientRemotePotentials: query RemoteDuplicate with patient pk:" + patient.getPk());
			// Querying RemoteDuplicate restricts the results to that entity type and its subtypes.
			TypedQuery<RemoteDuplicate> query = this._manager.createQuery("SELECT pot FROM RemoteDuplicate pot WHERE pot.patient=:patientParam", RemoteDuplicate.class);
			query.setParameter("patientParam", patient );
			List<RemoteDuplicate> potentialDuplicates = query.getResultList();
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientRemotePotentials: " + potentialDuplicates.size() + " RemoteDuplicate found for patient pk " + patient.getPk());
			return potentialDuplicates;
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.findPatientRemotePotentials Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientRemotePotentials end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	
	/**
	 * Searches {@link PotentialDuplicate}s linked to a specific {@link LinkGroup}.
	 * @param linkGroup Represent the link group to search
	 * @return List of {@link PotentialDuplicate}.
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */
	public List<PotentialDuplicate> findLinkGroupPotentials(LinkGroup linkGroup) throws PersistenceException {
		long start = System.currentTimeMillis();
		try {
		
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findLinkGroupPotentials: query LocalDuplicate with linkGroup pk:" + linkGroup.getPk());
			// pot.potential is the association that holds the LinkGroup, so this returns entities
			// of every PotentialDuplicate type for the group.
			TypedQuery<PotentialDuplicate> query = this._manager.createQuery("SELECT pot FROM PotentialDuplicate pot WHERE pot.potential=:linkGroupParam", PotentialDuplicate.class);
			query.setParameter("linkGroupParam", linkGroup );
			List<PotentialDuplicate> potentialDuplicates = query.getResultList();
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findLinkGroupPotentials: " + potentialDuplicates.size() + " PotentialDuplicate found for linkGroup pk " + linkGroup.getPk());
			return potentialDuplicates;
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.findLinkGroupPotentials Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findLinkGroupPotentials end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}
	
	/**
	 * Searches {@link PotentialDuplicate} of the {@link RemoteDuplicate} type linked to a specific
	 * {@link LinkGroup}
	 * @param linkGroup Represent the link group to search
	 * @return List of {@link RemoteDuplicate}.
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */
	public List<RemoteDuplicate> findLinkGroupRemotePotentials(LinkGroup linkGroup) throws PersistenceException {
		long start = System.currentTimeMillis();
		try {
		
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findLinkGroupRemotePotentials: query RemoteDuplicate with linkGroup pk:" + linkGroup.getPk());
			TypedQuery<RemoteDuplicate> query = this._manager.createQuery("SELECT pot FROM RemoteDuplicate pot WHERE pot.potential=:linkGroupParam", RemoteDuplicate.class);
			query.setParameter("linkGroupParam", linkGroup );
			List<RemoteDuplicate> potentialDuplicates = query.getResultList();
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findLinkGroupRemotePotentials: " + potentialDuplicates.size() + " RemoteDuplicate found for linkGroup pk " + linkGroup.getPk());
			return potentialDuplicates;
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.findLinkGroupRemotePotentials Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findLinkGroupRemotePotentials end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	/**
	 * Searches {@link PotentialDuplicate} of the {@link LocalDuplicate} type linked to a specific
	 * {@link LinkGroup}
	 * @param linkGroup Represent the link group to search
	 * @return List of {@link LocalDuplicate}.
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */
	public List<LocalDuplicate> findLinkGroupLocalPotentials(LinkGroup linkGroup) throws PersistenceException {
		long start = System.currentTimeMillis();
		try {
		
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findLinkGroupLocalPotentials: query LocalDuplicate with linkGroup pk:" + linkGroup.getPk());
			TypedQuery<LocalDuplicate> query = this._manager.createQuery("SELECT pot FROM LocalDuplicate pot WHERE pot.potential=:linkGroupParam", LocalDuplicate.class);
			query.setParameter("linkGroupParam", linkGroup );
			List<LocalDuplicate> potentialDuplicates = query.getResultList();
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findLinkGroupLocalPotentials: " + potentialDuplicates.size() + " LocalDuplicate found for linkGroup pk " + linkGroup.getPk());
			return potentialDuplicates;
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.findLinkGroupLocalPotentials Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findLinkGroupLocalPotentials end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}
		
	/**
	 * Get a specific {@link PotentialDuplicate} linked to a PATIENT<->LINKGROUP couple.
	 * @param patient Represent the patient to search
	 * @param linkGroup Represent the link group to search
	 * @return Returned {@link PotentialDuplicate}, or null if none is found
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */ 
	public PotentialDuplicate findPatientPotentials(Patient patient, LinkGroup linkGroup) throws PersistenceException {
		long start = System.currentTimeMillis();
		try {
		
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientPotentials: query PotentialDuplicate with patient pk:" + patient.getPk() + " and linkGroup pk " + linkGroup.getPk());
			// Both conditions must hold, so this narrows the single-argument finder to one patient
			// and one link group.
			TypedQuery<PotentialDuplicate> query = this._manager.createQuery("SELECT pot FROM PotentialDuplicate pot WHERE pot.patient=:patientParam AND pot.potential=:potentialParam", PotentialDuplicate.class);
			query.setParameter("patientParam", patient );
			query.setParameter("potentialParam", linkGroup );
			List<PotentialDuplicate> potentialDuplicates = query.getResultList();
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientPotentials: " + potentialDuplicates.size() + " PotentialDuplicate found for patient pk " + patient.getPk() + " and linkGroup pk " + linkGroup.getPk());
			// The query has no ORDER BY, so when several rows match the couple, the provider
			// decides which one comes first. An empty result gives null.
			if( potentialDuplicates.size() > 0 )
				return potentialDuplicates.get(0);
			else
				return null;
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.findPatientPotentials Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientPotentials end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}
	
	/**
	 * Get a specific {@link PotentialDuplicate}s details (status and notes only).
	 * @param patientSourceIdentifier Represent the patient identifier to search
	 * @param linkGroupId Represent the link group id to search
	 * @return Returned {@link PotentialDuplicate}, or null if none is found
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */ 
	public PotentialDuplicate findPatientPotentialDetails(Identifier patientSourceIdentifier, String linkGroupId) throws PersistenceException {
		// ret stays null unless a row matches, so null means nothing was found.
		long start = System.currentTimeMillis();
		PotentialDuplicate ret = null;
		try {
		
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientPotentials: query PotentialDuplicate with patient id:[" + patientSourceIdentifier.getRoot() + "," +patientSourceIdentifier.getExtension() + "] and linkGroup id " + linkGroupId);
			// Only status and notes are projected, so no managed entity is loaded. The lowered
			// parameters are compared with the stored root, extension and idLower values as they
			// are, so a row is found only when those are held in lower case.
			TypedQuery<Object[]> query = this._manager.createQuery("SELECT pot.status, pot.notes FROM PotentialDuplicate pot INNER JOIN pot.potential lg WHERE pot.root=:patientDomainParam AND pot.extension=:patientExtensionParam AND lg.idLower=:linkGroupId", Object[].class);
			// A null root, extension or linkGroupId fails on toLowerCase and surfaces as a
			// PersistenceException.
			query.setParameter("patientDomainParam", patientSourceIdentifier.getRoot().toLowerCase() );
			query.setParameter("patientExtensionParam", patientSourceIdentifier.getExtension().toLowerCase() );
			query.setParameter("linkGroupId", linkGroupId.toLowerCase() );
			List<Object[]> potentialDuplicates = query.getResultList();
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientPotentials: " + potentialDuplicates.size() + " PotentialDuplicate found for with patient id:[" + patientSourceIdentifier.getRoot() + "," +patientSourceIdentifier.getExtension() +" and linkGroup id: " + linkGroupId);
			if( potentialDuplicates.size() > 0 )
			{
				// The result is a new, unmanaged PotentialDuplicate carrying only status and
				// notes. Every other field keeps its constructor default, and changing this object
				// writes nothing back. Index 0 is status and 1 is notes, following the order of
				// the SELECT list.
				ret = new PotentialDuplicate();
				ret.setStatus((PotentialDuplicateStatus)potentialDuplicates.get(0)[0]);
				ret.setNotes((String)potentialDuplicates.get(0)[1]);
			}
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.findPatientPotentials Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.findPatientPotentials end in " + (System.currentTimeMillis() - start) + " ms");
		}
		return ret;
	}
	
	/**
	 * Store over persistence layer a {@link PotentialDuplicate} list.
	 * @param duplicates List of {@link PotentialDuplicate} to save.
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */
	public void store(List<? extends PotentialDuplicate> duplicates) throws PersistenceException {
		long start = System.currentTimeMillis();
		try {
			// A failing element stops the loop. Elements already persisted stay in the persistence
			// context, because this method does not roll back. An empty list only logs the timing.
			for( PotentialDuplicate duplicate: duplicates )
			{
				this._manager.persist(duplicate);			
				this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.store: persisted new " + duplicate.getClass().getSimpleName() + " with pk:" + duplicate.getPk().toString());
			}
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.store Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.store end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}
	
	/**
	 * Removes over persistence layer a {@link PotentialDuplicate} list.
	 * @param duplicates List of {@link PotentialDuplicate} to remove.
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */
	public void remove(List<? extends PotentialDuplicate> duplicates) throws PersistenceException {
		long start = System.currentTimeMillis();
		try {
			// Each item goes through remove(PotentialDuplicate), which logs and wraps its own
			// failure. An error is therefore logged twice and reaches the caller as a
			// PersistenceException wrapping another. Items removed before the failure stay removed
			// in the persistence context, since nothing is rolled back here.
			for( PotentialDuplicate duplicate: duplicates )
				remove(duplicate);
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.remove Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.remove end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	public void remove(PotentialDuplicate potentialDuplicate) throws PersistenceException {
		long start = System.currentTimeMillis();
		try {
			// EntityManager.remove needs a managed instance and rejects a detached one with
			// IllegalArgumentException, which is wrapped below. The row is deleted at flush or
			// commit, not at this call.
			this._manager.remove(potentialDuplicate);			
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.remove: removed " + potentialDuplicate.getClass().getSimpleName() + " with pk:" + potentialDuplicate.getPk().toString());
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.remove Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.remove end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	
	
	/**
	 * Removes all potential duplicates relative to a specific patient.
	 * @param patient Represent the patient to search
	 * @return The number of deleted items
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */
	public int removePatientPotentialDuplicates(Patient patient) throws PersistenceException {
		long start = System.currentTimeMillis();
		int ret = 0;
		try {
			// A JPQL delete over PotentialDuplicate also covers its entity subtypes. It bypasses
			// the persistence context: entities already loaded stay managed in memory, and no
			// cascade or lifecycle callback runs. It needs an active transaction and returns 0
			// when nothing matches.
			Query query = this._manager.createQuery("DELETE FROM PotentialDuplicate pot WHERE pot.patient = :patient ");
			query.setParameter("patient", patient);
			ret = query.executeUpdate();
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.remove Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.remove end in " + (System.currentTimeMillis() - start) + " ms");
		}
		return ret;
	}	

	/**
	 * Removes all potential Remote duplicates relative to a specific patient.
	 * @param patient Represent the patient to search
	 * @return The number of deleted items
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */
	public int removePatientRemotePotentialDuplicates(Patient patient) throws PersistenceException {
		long start = System.currentTimeMillis();
		int ret = 0;
		try {
			// Limited to RemoteDuplicate rows; other rows for the same patient stay. The same
			// bulk-delete rules apply as above.
			Query query = this._manager.createQuery("DELETE FROM RemoteDuplicate pot WHERE pot.patient = :patient ");
			query.setParameter("patient", patient);
			ret = query.executeUpdate();
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.remove Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.remove end in " + (System.currentTimeMillis() - start) + " ms");
		}
		return ret;
	}	

	/**
	 * Removes all potential duplicates relative to a specific link group.
	 * @param linkGroup Represent the link group to search
	 * @return The number of deleted items
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */
	public int removeLinkgroupPotentialDuplicates(LinkGroup linkGroup) throws PersistenceException {
		long start = System.currentTimeMillis();
		int ret = 0;
		try {
			// Matches on pot.potential, the association to the link group. The same bulk-delete
			// rules apply.
			Query query = this._manager.createQuery("DELETE FROM PotentialDuplicate pot WHERE pot.potential = :linkGroup ");
			query.setParameter("linkGroup", linkGroup);
			ret = query.executeUpdate();
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]removeLinkgroupPotentialDuplicates.remove Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.removeLinkgroupPotentialDuplicates end in " + (System.currentTimeMillis() - start) + " ms");
		}
		return ret;
	}	

	/**
	 * Removes a specific {@link PotentialDuplicate} linked to a PATIENT<->LINKGROUP couple.
	 * @param patient Represent the patient to search
	 * @param linkGroup Represent the link group to search
	 * @return The number of deleted items
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */ 
	public int removePatientPotentials(Patient patient, LinkGroup linkGroup) throws PersistenceException {
		long start = System.currentTimeMillis();
		int ret = 0;
		try {
		
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.removePatientPotentials: query PotentialDuplicate with patient pk:" + patient.getPk() + " and linkGroup pk " + linkGroup.getPk());
			// Deletes every row for the couple, not only the first one that the single-result
			// finder returns, so the count can exceed 1.
			Query query = this._manager.createQuery("DELETE FROM PotentialDuplicate pot WHERE pot.patient=:patientParam AND pot.potential=:potentialParam");
			query.setParameter("patientParam", patient );
			query.setParameter("potentialParam", linkGroup );
			ret = query.executeUpdate();
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.removePatientPotentials: " + ret + " PotentialDuplicate deleted for patient pk " + patient.getPk() + " and linkGroup pk " + linkGroup.getPk());
			return ret;
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.removePatientPotentials Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.removePatientPotentials end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	/**
	 * Updates a specific {@link PotentialDuplicate} linked to a PATIENT<->LINKGROUP couple.
	 * At least STATUS or NOTES information must be provided, and that patient and/or linkgroup via parameters. 
	 * @param patient Represent the patient to search
	 * @param linkGroup Represent the link group to search
	 * @param status New status, or null to leave it unchanged
	 * @param notes New notes, or null to leave them unchanged
	 * @return Returned the number of updated elements
	 * @throws PersistenceException Raised if any systems (within persistence level) error occurs.
	 */ 
	public int updatePatientPotentials(Patient patient, LinkGroup linkGroup, PotentialDuplicateStatus status, String notes) throws PersistenceException {
		long start = System.currentTimeMillis();
		int ret = 0;
		try {
		
			// A null patient or linkGroup is logged as an empty pk rather than failing here.
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.updatePatientPotentials: query PotentialDuplicate with patient pk:" +  (patient != null ? patient.getPk() : "")  + " and linkGroup pk " + (linkGroup != null ? linkGroup.getPk() : ""));
			// This check sits inside the try, so the caller receives the IllegalArgumentException
			// wrapped in a PersistenceException, after the entry line has already been logged. An
			// empty notes string is not null and is written as a value.
			if( status == null && notes == null )
				throw new IllegalArgumentException("status and notes can NOT be both NULL!");
			
			StringBuffer statementBuilder = new StringBuffer();
			// Worked example: status and notes both given, with patient only, yields "UPDATE
			// PotentialDuplicate pot SET pot.status =:status , pot.notes =:notes WHERE
			// pot.patient=:patientParam". The comma and the AND are appended only when the clause
			// before them was written, so neither list starts with a separator.
			statementBuilder.append( "UPDATE PotentialDuplicate pot SET" );
			if( status != null )
				statementBuilder.append( " pot.status =:status" );
			if( notes != null )
			{
				if( status != null )
					statementBuilder.append( " ," );
				statementBuilder.append( " pot.notes =:notes" );
			}
			
			// At least one of patient or linkGroup must be non-null. With both null the statement
			// ends in a bare WHERE, createQuery fails and the caller gets a PersistenceException.
			// With only one given, every row matching that one is updated.
			statementBuilder.append( " WHERE" );
			if( patient != null )
				statementBuilder.append( " pot.patient=:patientParam" );
			if( linkGroup != null )
			{
				if( patient != null )
					statementBuilder.append( " AND" );
				statementBuilder.append( " pot.potential=:potentialParam" );
			}
			Query query = this._manager.createQuery(statementBuilder.toString());
			// Each parameter is bound under exactly the same condition that wrote its placeholder.
			// JPA rejects binding a name the statement does not contain, so these guards must
			// change together with the builder above.
			if( patient != null )
				query.setParameter("patientParam", patient );
			if( linkGroup != null )
				query.setParameter("potentialParam", linkGroup );
			if( status != null )
				query.setParameter("status", status );
			if( notes != null )
				query.setParameter("notes", notes );			
			// A bulk update goes straight to the database. PotentialDuplicate instances already
			// managed by this EntityManager keep their old status and notes until refreshed.
			// executeUpdate needs an active transaction.
			ret = query.executeUpdate();
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.updatePatientPotentials: " + ret + " PotentialDuplicate updated for patient pk " + (patient != null ? patient.getPk() : "") + " and linkGroup pk " + (linkGroup != null ? linkGroup.getPk() : ""));
			return ret;
		}
		catch (Exception e) { 
			PersistenceException ce = new PersistenceException(e.getMessage(), e); 
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PotentialDuplicatePersistence.updatePatientPotentials Error", ce); 
			throw ce; 
		}
		finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]PotentialDuplicatePersistence.updatePatientPotentials end in " + (System.currentTimeMillis() - start) + " ms");
		}
	}
	
}
