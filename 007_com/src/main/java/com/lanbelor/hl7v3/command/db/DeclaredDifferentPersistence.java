/*
 * Reads and writes DeclaredDifferent rows, each linking two patients, through a JPA EntityManager
 * supplied by the caller. Each method times itself, logs the request and its outcome, wraps any
 * exception in a PersistenceException that it logs and rethrows, and logs the elapsed time in
 * finally. Pair lookups and pair removal match a row in either direction, so argument order
 * doesn't matter. The link-group checks follow the patient1 or patient2 association to its
 * linkGroup. No transaction is begun or committed here, so writes and bulk deletes rely on the
 * caller's transaction.
 */
package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.link.DeclaredDifferent;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import java.util.List;

public class DeclaredDifferentPersistence {
	private Logger _logMessage = null;
	private EntityManager _manager;

	/**
	 * Both collaborators are held for the object's life and shared by all methods; this class
	 * never closes the manager.
	 */
	public DeclaredDifferentPersistence(EntityManager manager, Logger message) {
		_logMessage = message;
		_manager = manager;
	}
	
	/**
	 * Returns the DeclaredDifferent row linking the two patients in either order, or null when
	 * none exists. The query has no ORDER BY, so when several rows match, the database decides
	 * which one get(0) returns.
	 */
	public DeclaredDifferent findDeclaredDifferent(Patient patient1, Patient patient2) throws PersistenceException{
		long millis = System.currentTimeMillis();
		try {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.findDeclaredDifferent: query DeclaredDifferent with patient ids:" + patient1.getPk() + " and " + patient2.getPk());
			// Binding the same two parameters crosswise in the OR lets (A,B) and (B,A) match the
			// same row without a second query.
			TypedQuery<DeclaredDifferent> query = _manager.createQuery("SELECT dd FROM DeclaredDifferent dd WHERE (dd.patient1=:patientParam1 AND dd.patient2=:patientParam2) OR (dd.patient1=:patientParam2 AND dd.patient2=:patientParam1)", DeclaredDifferent.class);
			query.setParameter("patientParam1", patient1);
			query.setParameter("patientParam2", patient2);
			List<DeclaredDifferent> declaredDifferent = query.getResultList();

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.findDeclaredDifferent: " + declaredDifferent.size() +" DeclaredDifferent found for patient ids " + patient1.getPk() + " and " + patient2.getPk());
			
			if(declaredDifferent.size() > 0) {
				return declaredDifferent.get(0);
			}
			
			return null;
		} catch (Exception e) {
			// Any failure inside the try, including a null patient reaching getPk(), is wrapped so
			// callers only handle PersistenceException; the original stays as the cause.
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]DeclaredDifferentPersistence.findDeclaredDifferent Error", ce);
			throw ce;
		} finally {
			// Runs on success and on failure, so the elapsed time is logged either way.
			_logMessage.addFine(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.findDeclaredDifferent end in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}
	
	/**
	 * Same symmetric match as findDeclaredDifferent, but it counts the rows instead of loading
	 * entities and returns only whether any exist.
	 */
	public boolean areDeclaredDifferent(Patient patient1, Patient patient2) throws PersistenceException {
		long millis = System.currentTimeMillis();
		try {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.areDeclaredDifferent: query DeclaredDifferent with patient ids:" + patient1.getPk() + " and " + patient2.getPk());
			Query query = _manager.createQuery("SELECT COUNT(dd) FROM DeclaredDifferent dd WHERE (dd.patient1=:patientParam1 AND dd.patient2=:patientParam2) OR (dd.patient1=:patientParam2 AND dd.patient2=:patientParam1)");
			query.setParameter("patientParam1", patient1);
			query.setParameter("patientParam2", patient2);
			// JPQL COUNT yields a Long, hence the cast; any count above zero means the pair is
			// declared different.
			int count = ((Long)query.getSingleResult()).intValue();

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.areDeclaredDifferent: " + count +" DeclaredDifferent found for patient ids " + patient1.getPk() + " and " + patient2.getPk());
			
			return count > 0;
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]DeclaredDifferentPersistence.areDeclaredDifferent Error", ce);
			throw ce;
		} finally {
			_logMessage.addFine(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.findDeclaredDifferent end in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}
	
	/**
	 * Checks whether patient1 is declared different from any patient in the given link group,
	 * looking at both sides of the link.
	 */
	public boolean areDeclaredDifferent(Patient patient1, LinkGroup _linkGroup) throws PersistenceException {
		long millis = System.currentTimeMillis();
		try {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.areDeclaredDifferent: query DeclaredDifferent for patient pk:" + patient1.getPk() + " and linkgroup pk " + _linkGroup.getPk());
			// First direction: patient1 is on the patient1 side and the patient on the patient2
			// side belongs to the group.
			Query query = _manager.createQuery("SELECT COUNT(dd) FROM DeclaredDifferent dd INNER JOIN dd.patient2 pat WHERE dd.patient1=:patientParam1 AND pat.linkGroup = :lg");
			query.setParameter("patientParam1", patient1);
			query.setParameter("lg", _linkGroup);
			int count = ((Long)query.getSingleResult()).intValue();
			// The reverse direction runs only when the first found nothing. The logged count
			// therefore comes from one query, not both, but the boolean result is the same.
			if(count == 0){
				query = _manager.createQuery("SELECT COUNT(dd) FROM DeclaredDifferent dd INNER JOIN dd.patient1 pat WHERE dd.patient2=:patientParam1 AND pat.linkGroup = :lg");
				query.setParameter("patientParam1", patient1);
				query.setParameter("lg", _linkGroup);
				count = ((Long)query.getSingleResult()).intValue();
			}
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.areDeclaredDifferent: " + count +" DeclaredDifferent found for patient pk " + patient1.getPk() + " and linkgroup pk " + _linkGroup.getPk());
			
			return count > 0;
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]DeclaredDifferentPersistence.areDeclaredDifferent Error", ce);
			throw ce;
		} finally {
			_logMessage.addFine(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.findDeclaredDifferent end in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}
	
	/**
	 * Unlike areDeclaredDifferent, this always runs both direction queries and adds them. For
	 * example, 2 rows with the patient as patient1 and a group member as patient2, plus 1 row the
	 * other way round, give 3.
	 */
	public int countPatientDeclaredDifferent(Patient patient, LinkGroup linkGroup) throws PersistenceException{
		long millis = System.currentTimeMillis();
		try {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.isPatientDeclaredDifferent: query DeclaredDifferent with patient id:" + patient.getPk() + " and linkgroup id " + linkGroup.getPk());
			Query query = _manager.createQuery("SELECT COUNT(dd.pk) FROM DeclaredDifferent dd WHERE dd.patient1=:patientParam AND dd.patient2.linkGroup=:linkGroupParam");
			query.setParameter("patientParam", patient);
			query.setParameter("linkGroupParam", linkGroup);
			int count = ((Long)query.getSingleResult()).intValue();
			query = _manager.createQuery("SELECT COUNT(dd.pk) FROM DeclaredDifferent dd WHERE dd.patient1.linkGroup=:linkGroupParam AND dd.patient2=:patientParam");
			query.setParameter("patientParam", patient);
			query.setParameter("linkGroupParam", linkGroup);
			count += ((Long)query.getSingleResult()).intValue();

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.isPatientDeclaredDifferent: " + count +" DeclaredDifferent found for patient id " + patient.getPk() + " and linkGroup id" + linkGroup.getPk());
			
			return count;
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]DeclaredDifferentPersistence.findDeclaredDifferent Error", ce);
			throw ce;
		} finally {
			_logMessage.addFine(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.findDeclaredDifferent end in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}

	/**
	 * Persists the entries in list order. An exception ends the loop, so entries after the failing
	 * one are not persisted and earlier ones are not undone here; commit or rollback is up to the
	 * caller's transaction.
	 */
	public void store(List<DeclaredDifferent> declaredDifferentList) throws PersistenceException {
		long millis = System.currentTimeMillis();
		try {
			for (DeclaredDifferent declaredDifferent:declaredDifferentList){
				_manager.persist(declaredDifferent);
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.store: persisted new DeclaredDifferent with id:" + declaredDifferent.getPk().toString());
			}
			
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]DeclaredDifferentPersistence.store Error", ce);
			throw ce;
		} finally {
			_logMessage.addFine(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.store end in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}
	
	/**
	 * Bulk JPQL delete of the pair's rows in either order; returns the number of rows deleted, 0
	 * if none matched.
	 */
	public int remove(Patient patient1, Patient patient2) throws PersistenceException{
		long millis = System.currentTimeMillis();
		int nbr = 0;
		try {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.remove: delete DeclaredDifferent with patient ids:" + patient1.getPk() + " and " + patient2.getPk());
			Query query = _manager.createQuery("DELETE FROM DeclaredDifferent dd WHERE (dd.patient1=:patientParam1 AND dd.patient2=:patientParam2) OR (dd.patient1=:patientParam2 AND dd.patient2=:patientParam1)");
			query.setParameter("patientParam1", patient1);
			query.setParameter("patientParam2", patient2);
			// executeUpdate needs an active transaction and bypasses the persistence context, so
			// DeclaredDifferent entities already loaded in this EntityManager are not updated or
			// detached by it.
			nbr = query.executeUpdate();

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.remove: " + nbr +" DeclaredDifferent deleted for patient ids " + patient1.getPk() + " and " + patient2.getPk());
			
			return nbr;
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]DeclaredDifferentPersistence.remove Error", ce);
			throw ce;
		} finally {
			_logMessage.addFine(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.remove end in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}
	
	/**
	 * Deletes every row in which the patient appears on either side, and returns how many were
	 * deleted.
	 */
	public int remove(Patient patient1) throws PersistenceException{
		long millis = System.currentTimeMillis();
		int nbr = 0;
		try {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.remove: delete DeclaredDifferent with patient id:" + patient1.getPk());
			Query query = _manager.createQuery("DELETE FROM DeclaredDifferent dd WHERE dd.patient1=:patientParam1 OR dd.patient2=:patientParam1");
			query.setParameter("patientParam1", patient1);
			nbr = query.executeUpdate();

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.remove: " + nbr +" DeclaredDifferent deleted for patient id : " + patient1.getPk());
			
			return nbr;
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]DeclaredDifferentPersistence.remove Error", ce);
			throw ce;
		} finally {
			_logMessage.addFine(CommandUtils.currentTime() + ":[OK]DeclaredDifferentPersistence.remove end in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}
}
