package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.link.DeclaredSame;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;

import java.util.List;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;

/**
 * Persistence I/O class for DeclaredSame entities
 */
@Deprecated
public class DeclaredSamePersistence {

	/* Log information */
	private Logger _logMessage = null;
	/* Gateway manager */
	private EntityManager _manager;
	
	/**
	 * Create the persistence instance
	 * @param manager
	 * @param message
	 */
	public DeclaredSamePersistence(EntityManager manager, Logger message) {
		// Neither argument is checked. Logging also runs in catch and finally, so a null logger
		// makes every method end in a NullPointerException.
		this._logMessage = message;
		this._manager = manager;
	}
	
	/**
	 * Find DeclaredSame for the given patient
	 * @param patient Patient instance
	 * @return List of DeclaredSame
	 * @throws PersistenceException 
	 */
	public List<DeclaredSame> findDeclaredSame(Patient patient) throws PersistenceException {
		
		// Taken before the try so the finally block reports elapsed time on both success and
		// failure.
		long _t1 = System.currentTimeMillis();
		try {
			
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".findDeclaredSame: query DeclaredSame with patient id:"+patient.getPk());
											
			// Find all declared same for the patient
			TypedQuery<DeclaredSame> query = this._manager.createQuery("SELECT dd FROM DeclaredSame dd "
					+ "WHERE dd.patient1=:patientParam OR dd.patient2=:patientParam", DeclaredSame.class);
			// One parameter is bound to both columns, so a link is found whichever side the
			// patient was stored on.
			query.setParameter("patientParam", patient);

			// Execute the query
			List<DeclaredSame> declaredSame = query.getResultList();
			
			// Log the information recovered from the query
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]Persistence"
					+ ".findDeclaredSame: "+declaredSame.size()+" DeclaredSame found for patient id "+patient.getPk());
			
			// Return the list found with the query
			return declaredSame;
			
		} catch (Exception e) {
			// Any exception, including runtime ones from JPA, is wrapped with its message and
			// cause and logged before being rethrown.
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".findDeclaredSame Error", ce);
			throw ce;
		} finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".findDeclaredSame end in " + (System.currentTimeMillis() - _t1) + " ms");
		}
	}
	
	/**
	 * Find the link between two patients
	 * @param patient1 Patient 1
	 * @param patient2 Patient 2 
	 * @return DeclaredSame or null
	 * @throws PersistenceException 
	 */
	public DeclaredSame findDeclaredSame(Patient patient1, Patient patient2) throws PersistenceException {
		
		long _t1 = System.currentTimeMillis();
		try {
			
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".findDeclaredSame: query DeclaredSame with patient ids:"+patient1.getPk()+" and "+patient2.getPk());
						
			// Find the declared same linking both patients
			TypedQuery<DeclaredSame> query = this._manager.createQuery("SELECT dd FROM DeclaredSame dd "
					+ "WHERE (dd.patient1=:patientParam1 OR dd.patient2=:patientParam1) AND (dd.patient1=:patientParam2 OR dd.patient2=:patientParam2)", DeclaredSame.class);
			// Each patient may sit on either side, so argument order does not matter. Passing the
			// same patient twice matches every link of that patient.
			query.setParameter("patientParam1", patient1);
			query.setParameter("patientParam2", patient2);
			
			// Execute the query
			List<DeclaredSame> declaredSame = query.getResultList();
			
			// Log the information recovered from the query
			this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".findDeclaredSame: "+declaredSame.size()+" DeclaredSame found for patient ids "+patient1.getPk()+" and "+patient2.getPk());
			
			// Return the first result found, or null if none
			if (declaredSame.size()>0)
				return declaredSame.get(0);
			// No link gives null. When several rows match, only the first in result order is
			// returned.
			return null;
			
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".findDeclaredSame Error", ce);
			throw ce;
		} finally {
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".findDeclaredSame end in " + (System.currentTimeMillis() - _t1) + " ms");
		}
	}
	
	
	/**
	 * Store a list of DeclaredSame instances
	 * @param declaredSameList DeclaredSame collection
	 * @throws PersistenceException
	 */
	public void store(List<DeclaredSame> declaredSameList) throws PersistenceException {
		
		// No transaction is begun or committed here; the caller owns it. An empty list only logs
		// timing, and a null list ends in a PersistenceException.
		long _t1 = System.currentTimeMillis();
		try {

			// Store the entity information provided
			for (DeclaredSame declaredSame : declaredSameList) {
				this._manager.persist(declaredSame);
				
				// The key is read right after persist, so it must already be assigned by then. A
				// null key ends in a PersistenceException.
				this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]" + DeclaredSamePersistence.class.getSimpleName()
						+ ".store: persisted new DeclaredSame with id:"+declaredSame.getPk().toString());
			}
			
			// Everything is ok
			return;
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".store Error", ce);
			throw ce;
		} finally {		
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".store end in " + (System.currentTimeMillis() - _t1) + " ms");
		}
	}
	
	/**
	 * Remove a list of DeclaredSame instances
	 * @param declaredSameList DeclaredSame collection
	 * @throws PersistenceException
	 */
	public void remove(List<DeclaredSame> declaredSameList) throws PersistenceException {

		long _t1 = System.currentTimeMillis();
		// Each entity must be managed by this manager, because JPA remove rejects detached
		// instances. Instances removed before a failure are not undone here.
		try {
			
			// Remove the DeclaredSame collection
			for (DeclaredSame declaredSame : declaredSameList) {
				// Remove the DeclaredSame instance
				this._manager.remove(declaredSame);
				
				this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]" + DeclaredSamePersistence.class.getSimpleName()
						+ ".remove: removed DeclaredSame with id:"+declaredSame.getPk().toString());
			}
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".remove Error", ce);
			throw ce;
		} finally {		
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".remove end in " + (System.currentTimeMillis() - _t1) + " ms");
		}
	}	
	
	/**
	 * Remove the DeclaredSame for the two patients
	 * @param patient1 Patient 1
	 * @param patient2 Patient 2
	 * @throws PersistenceException
	 */
	public void remove(Patient patient1, Patient patient2) throws PersistenceException {
		
		long _t1 = System.currentTimeMillis();
		// A lookup failure is already logged and wrapped by findDeclaredSame, and here it is
		// logged again and wrapped a second time. Only the first matching link is removed, and no
		// match does nothing.
		try {
			// Find the DeclaredSame for the patients
			DeclaredSame declaredSame = findDeclaredSame(patient1, patient2);
			
			// Remove the DeclaredSame found
			if (declaredSame!=null) {
				// Remove the DeclaredSame instance
				this._manager.remove(declaredSame);
				
				this._logMessage.addInfo(CommandUtils.currentTime() + ":[OK]" + DeclaredSamePersistence.class.getSimpleName()
						+ ".remove: removed DeclaredSame with id:"+declaredSame.getPk().toString());				
			}
			
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			this._logMessage.addError(CommandUtils.currentTime() + ":[ERROR]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".remove Error", ce);
			throw ce;
		} finally {		
			this._logMessage.addFine(CommandUtils.currentTime() + ":[OK]" + DeclaredSamePersistence.class.getSimpleName() 
					+ ".remove end in " + (System.currentTimeMillis() - _t1) + " ms");
		}
	}
}
