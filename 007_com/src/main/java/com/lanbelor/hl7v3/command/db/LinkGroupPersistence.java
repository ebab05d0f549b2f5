package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import org.hibernate.Hibernate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Queries and updates LinkGroup rows through the given EntityManager. Every lookup returns null
 * for a null key without running a query. Any failure inside a try block is logged and rethrown as
 * PersistenceException, with the original as its cause.
 */
public class LinkGroupPersistence {

	private Logger _logMessage = null;
	private EntityManager _manager;
	
	/**
	 * Constructor
	 * 
	 * @param manager JPA EntityManager
	 * @param message logger
	 */
	public LinkGroupPersistence(EntityManager manager, Logger message) {
		// Every method writes to this logger, even on the null-key paths, so message must not be
		// null.
		this._logMessage = message;
		this._manager = manager;
	}
	
	/**
	 * Searches a {@link LinkGroup} by it's identifier
	 * 
	 * @param linkGroupID {@link LinkGroup} ID
	 */
	public LinkGroup findLinkGroup(String linkGroupID) throws PersistenceException{
		LinkGroup ret = null;
		if(linkGroupID ==null){
			_logMessage.addInfo(CommandUtils.currentTime()+":[WARN]LinkGroupPersistence.find using linkGroupID: linkGroupID is null");
			return ret;
		}else{
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.find using linkGroupID:"+linkGroupID);
		}
		long millis = System.currentTimeMillis();
		try{
	      	String queryString = "SELECT linkGroup FROM LinkGroup AS linkGroup WHERE linkGroup.idLower = :linkGroupID ";
	      	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGroup:"+queryString);
	      	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]linkGroupID:"+linkGroupID.toLowerCase());
	        Query q = _manager.createQuery(queryString);
	        // The query compares against idLower, so the argument is lowercased to make the match
	        // case-insensitive, e.g. "AbC" matches a stored "abc".
	        q.setParameter("linkGroupID", linkGroupID.toLowerCase());
	        try{
		        // Zero rows leaves ret null rather than failing. More than one row raises
		        // NonUniqueResultException, which the outer catch turns into PersistenceException.
		        ret = (LinkGroup) q.getSingleResult();
		        _logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGroup: found Link Group:"+ret.getPk());
	        }catch (NoResultException e) {
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGroup: not found");
			}  
		}catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime()+":[ERROR]LinkGroupPersistence.find using linkGroupID Error",ce);
			throw ce;
		}finally{
			_logMessage.addFine(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.find using linkGroupID end in "+(System.currentTimeMillis()-millis)+" ms");
		}
		return ret;
	}
	
	/**
	 * Search for the {@link LinkGroup} of the provided
	 * {@link Patient} identifier (patientPK)
	 *  
	 * @param patientPK 
	 * @return the {@link LinkGroup} of the {@link Patient}
	 * @throws PersistenceException
	 */
	public LinkGroup findLinkGoupOfPatient(Integer patientPK) throws PersistenceException{
		LinkGroup ret = null;
		if(patientPK ==null){
			_logMessage.addInfo(CommandUtils.currentTime()+":[WARN]LinkGroupPersistence.findLinkGoupOfPatient using patientPK: patientPK is null");
			return ret;
		}
		long millis = System.currentTimeMillis();
		try{
	      	String queryString = "SELECT patient.linkGroup FROM Patient AS patient WHERE patient.pk = :patientPK";
	      	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGoupOfPatient.query:"+queryString);
	      	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]patientPK:"+patientPK);
	        Query q = _manager.createQuery(queryString);	    	
	        q.setParameter("patientPK", patientPK);	        
	        // Unlike findLinkGroup, a missing patient is not caught here. NoResultException
	        // reaches the outer catch and is thrown as PersistenceException.
	        ret = (LinkGroup) q.getSingleResult();
	        _logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGoupOfPatient: found Link Group:"+ret.getPk());
		}catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime()+":[ERROR]LinkGroupPersistence.findLinkGoupOfPatient Error",ce);
			throw ce;
		}finally{
			_logMessage.addFine(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGoupOfPatient end in "+(System.currentTimeMillis()-millis)+" ms");
		}
		return ret;
	}	
	
	/**
	 * Searches the identifiers of all {@link Patient}s linked with a given
	 * {@link LinkGroup}
	 * 
	 * @param linkGroupPk PK of a {@link LinkGroup}
	 * @throws PersistenceException 
	 */
	public List<Identifier> findLinkedIds(Integer linkGroupPk) throws PersistenceException{
		List<Identifier> ret = null;
		
		if(linkGroupPk == null){
			_logMessage.addInfo(CommandUtils.currentTime()+":[WARN]LinkGroupPersistence.findLinkedIds using patientPK: patientPK is null");
			return ret;
		}
		
		long millis = System.currentTimeMillis();
		try{
	      	// Returns the groupedIDs of every patient in the group. An unknown or empty group
	      	// yields an empty list, not null.
	      	String queryString = "SELECT identifier FROM Patient AS patient INNER JOIN patient.groupedIDs identifier WHERE patient.linkGroup.pk = :linkGroupPk";
	      	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkedIds.query:"+queryString);
	      	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]linkGroupPk:"+linkGroupPk);
	        TypedQuery<Identifier> q = _manager.createQuery(queryString, Identifier.class);	    	
	        q.setParameter("linkGroupPk", linkGroupPk);	        
	        ret = q.getResultList();
	        _logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkedIds: found "+ret.size()+" Id(s).");
		}catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime()+":[ERROR]LinkGroupPersistence.findLinkedIds Error",ce);
			throw ce;
		}finally{
			_logMessage.addFine(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkedIds end in "+(System.currentTimeMillis()-millis)+" ms");
		}
		return ret;
	}
	
	/**
	 * Counts the {@link Patient}s linked with a given {@link LinkGroup}
	 * 
	 * @param linkgroupPK PK of a {@link LinkGroup}
	 * @return number of {@link Patient}s, null if linkgroupPK is null
	 * @throws PersistenceException 
	 */
	public Integer findPatientsSizeOfGroup(Integer linkgroupPK) throws PersistenceException{
		Integer ret = null;
		if(linkgroupPK ==null){
			_logMessage.addInfo(CommandUtils.currentTime()+":[WARN]LinkGroupPersistence.findPatientsSizeOfGroup using linkgroupPK: linkgroupPK is null");
			return ret;
		}
		long millis = System.currentTimeMillis();
		try{
	      	String queryString = "SELECT count(patient.pk) FROM Patient AS patient INNER JOIN patient.linkGroup linkGroup WHERE linkGroup.pk = :linkgroupPK";
	      	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findPatientsSizeOfGroup.query:"+queryString);
	      	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]linkgroupPK:"+linkgroupPK);
	        Query q = _manager.createQuery(queryString);	    	
	        q.setParameter("linkgroupPK", linkgroupPK);
	        _logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findPatientsSizeOfGroup.query (1,"+linkgroupPK+")");
	        // A JPQL count comes back as Long; it is narrowed to int, e.g. 3L becomes 3.
	        ret =  ((Long) q.getSingleResult()).intValue();
	        _logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findPatientsSizeOfGroup.query: found "+ret+" patient(s).");
		}catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime()+":[ERROR]LinkGroupPersistence.findPatientsSizeOfGroup Error",ce);
			throw ce;
		}finally{
			_logMessage.addFine(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findPatientsSizeOfGroup end in "+(System.currentTimeMillis()-millis)+" ms");
		}
		return ret;
	}
	/**
	 * Searches all {@link Patient}s linked with a given {@link LinkGroup}
	 * 
	 * @param linkgroupPK PK of a {@link LinkGroup}
	 * @return List of {@link Patient}s, null if linkgroupPK is null
	 * @throws PersistenceException 
	 */
	public List<Patient> findPatientsOfGroup(Integer linkgroupPK) throws PersistenceException{
		List<Patient> ret = null;
		if(linkgroupPK ==null){
			_logMessage.addInfo(CommandUtils.currentTime()+":[WARN]LinkGroupPersistence.findPatientsOfGroup using linkgroupPK: linkgroupPK is null");
			return ret;
		}
		long millis = System.currentTimeMillis();
		try{
	      	String queryString = "SELECT patient FROM Patient AS patient INNER JOIN patient.linkGroup linkGroup WHERE linkGroup.pk = :linkgroupPK";
	      	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findPatientsOfGroup.query:"+queryString);
	      	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]linkgroupPK:"+linkgroupPK);
	        TypedQuery<Patient> q = _manager.createQuery(queryString, Patient.class);	    	
	        q.setParameter("linkgroupPK", linkgroupPK);
	        _logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findPatientsOfGroup.query (1,"+linkgroupPK+")");
	        // Empty list, not null, when the group has no patients.
	        ret = q.getResultList();	        
	        _logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findPatientsOfGroup.query: found "+ret.size()+" patient(s).");
		}catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime()+":[ERROR]LinkGroupPersistence.findPatientsOfGroup Error",ce);
			throw ce;
		}finally{
			_logMessage.addFine(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findPatientsOfGroup end in "+(System.currentTimeMillis()-millis)+" ms");
		}
		return ret;
	}
	
	/**
	 * @see {@link LinkGroupPersistence#findLinkGroupsByPatientIds(List, List, boolean, Class)}
	 * 
	 * @param searchList
	 * @param domains
	 * @return
	 * @throws PersistenceException
	 */
	public List<LinkGroup> findLinkGroupsByPatientIds(List<Identifier> searchList, List<String> domains) throws PersistenceException{
		return findLinkGroupsByPatientIds(searchList, domains, false, LinkGroup.class);
	}
	
	/**
	 * Search for a list of {@link LinkGroup}s (primary key only) for the provided List
	 * of {@link Identifier}.
	 * 
	 * @param searchList contains all {@link Identifier}s to search for. Note 
	 * that the extension (extensionLower) is used, which means that all ids will
	 * be searched lowercase.
	 * @param domains list of String that includes root values, for which the found 
	 * {@link Patient}s have to be registered. 
	 * 
	 * @returns List of PKs of the {@link LinkGroup}s of the found {@link Patient}s.
	 * @throws PersistenceException 
	 */
	public List<Integer> findLinkGroupPksByPatientIds(List<Identifier> searchList, List<String> domains) throws PersistenceException{		
		return findLinkGroupsByPatientIds(searchList, domains, true, Integer.class);
	}
	
	/**
	 * Search for a list of {@link LinkGroup}s. The type of the argument
	 * clazz defines the return type.
	 * <br>
	 * Types:
	 * <br>
	 * {@link Integer}: Only Primary Keys of the {@link LinkGroup}
	 * {@link LinkGroup}: {@link LinkGroup}s
	 * 
	 * @param ids contains all {@link Identifier}s to search for. Note 
	 * that the extension (extensionLower) is used, which means that all ids will
	 * be searched lowercase.
	 * @param domains list of String that includes root values, for which the found 
	 * {@link Patient}s have to be registered. 
	 * @param clazz type of the returned List. Either {@link Integer}s (only primary
	 * keys) or {@link LinkGroup}s.  
	 * 
	 * @returns List of PKs (Integer) or {@link LinkGroup}s of the
	 * {@link Patient}s that are found.
	 * @throws PersistenceException 
	 */
	private <T> List<T> findLinkGroupsByPatientIds(List<Identifier> ids, List<String> domains, boolean returnOnlyPKs, Class<T> clazz) throws PersistenceException{		
		List<Identifier> searchList = new ArrayList<>();
		// This is checked before filtering, so a missing configuration is reported separately from
		// ids that have no configured root.
		if(domains == null || domains.size() == 0) {
			throw new PersistenceException(
					"LinkGroupPersistence.find:Identity Source Domains not configured");
		}
		
		// remove Ids from query, which Domains are not configured
		for(Identifier id : ids) {
			if(id != null) {
				if(id.getRoot() != null) {
					if(domains.contains(id.getRoot().trim())) {
						searchList.add(id);
					}
				}
			}
		}
		
		// Without this guard an empty list would leave "WHERE " with no condition, and the query
		// would not parse.
		if(searchList.size() == 0) {
			throw new PersistenceException("LinkGroupPersistence.find:Patient " +
					"contains no identifier from configured sources");
		}
		
		List<T> ret = null;
		_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGroupsByPatientIds");	
		long millis = System.currentTimeMillis();
		try{					
			
			/**
			 * IMPORTANT NOTE: ATTENTION SQL INJECTION 
			 * This code is not vulnerable as long as only the String values are used,
			 * NOT the source Strings of the list.
			 * The values, which are used, have to be cleaned as much as possible, though. 
			 */
	      	StringBuffer querystring = new StringBuffer();
	      	// returnOnlyPKs must agree with clazz: true with Integer (lg.pk), false with LinkGroup
	      	// (lg). On a mismatch createQuery throws IllegalArgumentException, which is rethrown
	      	// as PersistenceException.
	      	if(returnOnlyPKs) {
	      		querystring.append("SELECT lg.pk ");
	      	}else {
	      		querystring.append("SELECT lg ");
	      	}
			
	      	querystring.append("FROM Patient patient ");
	      	querystring.append("INNER JOIN patient.linkGroup lg ");
	      	querystring.append("INNER JOIN patient.id patientid WHERE ");
			// Identifier i (counting from 1) gets positional parameters 2i-1 and 2i. For two ids
			// this builds "(patientid.root = ?1 AND patientid.extensionLower = ?2) OR
			// (patientid.root = ?3 AND patientid.extensionLower = ?4)". Only these numbers are
			// concatenated; roots and extensions are bound as parameters below.
			for(int i =1; i<=searchList.size();i++){				
				querystring.append("(patientid.root = ?");
				querystring.append(((i-1)*2)+1);
				querystring.append(" AND patientid.extensionLower = ?");
				querystring.append(((i-1)*2)+2);
				querystring.append(")");
				if(i<searchList.size()){
					querystring.append(" OR ");	
				}					
			}			
	      	
			_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGroupsByPatientIds.query:"+querystring);			
	        TypedQuery<T> q = _manager.createQuery(querystring.toString(), clazz);	           
			// Must follow the same numbering as the loop that built the text. Roots are trimmed as
			// in the domain check. Extensions are trimmed and lowercased to match extensionLower.
			// A kept id with a null extension fails here and surfaces as PersistenceException.
			for(int i =1; i<=searchList.size();i++){					
				q.setParameter(((i-1)*2)+1, searchList.get(i-1).getRoot().trim());				
				q.setParameter(((i-1)*2)+2, searchList.get(i-1).getExtension().trim().toLowerCase());				
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGroupsByPatientIds.setParameter ("+(((i-1)*2)+1)+","+searchList.get(i-1).getRoot()+")");
				_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGroupsByPatientIds.setParameter ("+(((i-1)*2)+2)+","+searchList.get(i-1).getExtension()+")");
			}			
	        // There is no DISTINCT. A row comes back for each matching patient identifier, so a
	        // patient matched by two ids yields its group twice, and the logged count is rows, not
	        // distinct groups.
	        ret = q.getResultList();	        
	        if(ret != null && ret.size() > 0){
	        	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGroupsByPatientIds: found "+ret.size()+" patient(s).");
	        }else{
	        	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGroupsByPatientIds: not found");
	        }
		}catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime()+":[ERROR]LinkGroupPersistence.findLinkGroupsByPatientIds Error",ce);
			throw ce;
		}finally{
			_logMessage.addFine(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.findLinkGroupsByPatientIds end in "+(System.currentTimeMillis()-millis)+" ms");
		}
		return ret;
	}
	
	/**
	 * Adds a new {@link Patient} to a given {@link LinkGroup}
	 * @param entityPatient {@link Patient}, which shall be added
	 * @param linkGroup {@link LinkGroup}, where the {@link Patient} 
	 * shall be added
	 * @throws PersistenceException 
	 */
	public void addPatientToLinkGroup(Patient entityPatient, LinkGroup linkGroup) throws PersistenceException{
		long millis = System.currentTimeMillis();
		try{				
			// The group is assigned before persist, so the patient is stored already linked to it.
			entityPatient.setLinkGroup(linkGroup);
            _manager.persist(entityPatient);
            _logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.addPatientToLinkGroup: persisted " +
            		"new Patient with id:"+entityPatient.getPk().toString());
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime()+":[ERROR]LinkGroupPersistence.addPatientToLinkGroup: Error",ce);
			throw ce;
		}finally{
			_logMessage.addFine(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.addPatientToLinkGroup: end in "
					+ (System.currentTimeMillis()-millis)+" ms");
		}				
	}	
	
	/**
	 * Removes the given {@link LinkGroup} from the database.
	 * Note that the Persistence Manager has to be started
	 * in a transaction before doing so. 
	 * 
	 * @param linkGroup {@link LinkGroup} which shall be removed.
	 * @throws PersistenceException
	 */
	public void removeLinkGroup(LinkGroup linkGroup) throws PersistenceException{	
		long millis = System.currentTimeMillis();
		try{				
			// A null group is only logged as a warning and is not an error.
			if(linkGroup != null){	
				linkGroup.setLastUpdateTime(new Date());								
				// With patient history on, Envers reads the group's audited patient list at commit: it is loaded now.
				Hibernate.initialize(linkGroup.getLinkedPatients());
				// remove requires a managed instance. A detached LinkGroup makes it throw
				// IllegalArgumentException, which is rethrown as PersistenceException.
				this._manager.remove(linkGroup);
	            _logMessage.addInfo(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.removeLinkGroup: removed " +
	            		"LinkGroup:"+linkGroup.getPk().toString());				
			}else{
				_logMessage.addInfo(CommandUtils.currentTime()+":[WARN]LinkGroupPersistence.removeLinkGroup: " +
						"could not remove (null) LinkGroup");
			}					
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime()+":[ERROR]LinkGroupPersistence.removeLinkGroup Error",ce);
			throw ce;
		}finally{
			_logMessage.addFine(CommandUtils.currentTime()+":[OK]LinkGroupPersistence.removeLinkGroup end in "+(System.currentTimeMillis()-millis)+" ms");
		}				
	}
}
