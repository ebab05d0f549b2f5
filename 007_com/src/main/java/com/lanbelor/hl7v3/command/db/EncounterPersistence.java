/*
 * Looks up EncounterEvent entities by their identifiers, and merges or removes them, through a JPA
 * EntityManager supplied by the caller. The public find gives identifiers that have no root the
 * wildcard "%". With a domain list, it keeps only identifiers whose root is in that list, then
 * passes the rest to a private generic search. That search builds a JPQL query with one
 * root/extension condition per identifier, joined by OR, and binds positional parameters in pairs.
 * Failures in the query, the merge and the removal are wrapped in PersistenceException, logged and
 * rethrown, with timing logged in finally.
 */
package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.pam.EncounterEvent;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;

import java.util.ArrayList;
import java.util.List;

public class EncounterPersistence {
	private Logger _logMessage = null;
	private EntityManager _manager;

	public EncounterPersistence(EntityManager manager, Logger message) {
		_logMessage = message;
		_manager = manager;
	}
	
	/**
	 * Identifiers in ids are changed in place: a null root becomes "%". With a non-empty domain
	 * list, an identifier is kept only if its trimmed root is in the list, so a wildcarded one
	 * survives only when the list contains "%". Throws when nothing is left; otherwise returns the
	 * private search's result, which is null if no kept identifier has an extension.
	 */
	public List<EncounterEvent> find( List<Identifier> ids, List<String> domains) throws PersistenceException{
		List<Identifier> filteredIdentifiers = new ArrayList<Identifier>();
		
		//put wildcard on null domain
		for (Identifier id:ids){
			if(id.getRoot()==null){
				id.setRoot("%");
			}
		}
		
		// if domain list is not empty, we use ids with domain in this list only
		if(domains != null && domains.size() > 0){
			for (Identifier id:ids){
				if(id.getRoot()==null){
					 id.setRoot("%");
				}
				if(id != null && id.getRoot() != null && domains.contains(id.getRoot().trim())){
					filteredIdentifiers.add(id);
				}
			}
		}
		else{
			filteredIdentifiers.addAll(ids);
		}
		
		if(filteredIdentifiers.size()==0){
			throw new PersistenceException("EncounterPersistence.find:EncounterEvent contains no identifier from configured sources");
		}
		return find(filteredIdentifiers, false, EncounterEvent.class);
	}

	/**
	 * Generic so the same query text can return whole entities or only their primary keys. The
	 * class passed must match what the SELECT returns, or createQuery fails.
	 */
	private <T> List<T> find( List<Identifier> ids, boolean returnOnlyPKs, Class<T> clazz) throws PersistenceException{
		List<T> ret = null;
		ArrayList<Identifier> searchList = new ArrayList<Identifier>();
		// filter identifiers. If null put wildcards
		for (int i=0; i < ids.size();i++){
			if(ids.get(i) != null)
			{
				if (!(ids.get(i) instanceof Identifier)){
					throw new PersistenceException("EncounterPersistence.find: only Identifiers are allowed. Found:" + ids.get(i).getClass());
				}
				else{
					if(ids.get(i).getRoot() == null){
						ids.get(i).setRoot("%");
					}
					
					// Identifiers without an extension are dropped, because each condition
					// compares an extension.
					if (ids.get(i).getRoot() != null && ids.get(i).getExtension() != null){
						searchList.add(ids.get(i));
					}
				}
			}
		}
		
		// Returns null, not an empty list, when nothing is searchable.
		if (searchList.size()==0){
			_logMessage.addInfo(CommandUtils.currentTime() + ":[WARN]EncounterPersistence.find: no identifiers");
			return ret;
		}
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]EncounterPersistence.find");
		long millis = System.currentTimeMillis();
		try {
			StringBuffer querystring = new StringBuffer();
			
			if(returnOnlyPKs)
				querystring.append("SELECT DISTINCT encounterEvent.pk ");
			else
				querystring.append("SELECT DISTINCT encounterEvent ");
			querystring.append("FROM EncounterEvent encounterEvent ");
			querystring.append("INNER JOIN encounterEvent.id encounterEventid WHERE ");
			
			// Identifier i (counting from 1) uses ?(2i-1) for its root and ?2i for its extension.
			// Two identifiers give (root LIKE ?1 AND extensionLower = ?2) OR (root LIKE ?3 AND
			// extensionLower = ?4).
			for (int i = 1; i <= searchList.size(); i++) {
				// LIKE, so the "%" put in for a null root matches any root.
				querystring.append("(encounterEventid.root LIKE ?");
				querystring.append(((i - 1) * 2 + 1));
				querystring.append(" AND encounterEventid.extensionLower = ?");
				querystring.append(((i - 1) * 2 + 2));
				querystring.append(")");
				if (i < searchList.size()) {
					querystring.append(" OR ");
				}
			}
			
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]EncounterPersistence.find.query:" + querystring);
			// Perform the query
			TypedQuery<T> q = _manager.createQuery(querystring.toString(), clazz);
			// Search parameters
			for (int i = 1; i <= searchList.size(); i++) {
				q.setParameter((i - 1) * 2 + 1, searchList.get(i - 1).getRoot().trim());
				// The extension is compared with extensionLower, so it is trimmed and lowercased
				// here for a case-insensitive match; the root is only trimmed.
				q.setParameter((i - 1) * 2 + 2, searchList.get(i - 1).getExtension().trim().toLowerCase());
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]EncounterPersistence.find.setParameter (" + ((i - 1) * 2 + 1) + ","+ searchList.get(i - 1).getRoot() + ")");
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]EncounterPersistence.find.setParameter (" + ((i - 1) * 2 + 2) + ","+ searchList.get(i - 1).getExtension() + ")");
			}
			// DISTINCT keeps an event that matches several identifiers from appearing more than
			// once.
			ret = q.getResultList();
			if (ret != null && ret.size() > 0) {
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]EncounterPersistence.find: found " + ret.size()+ " encounterEvent(s).");
			}else {
				_logMessage.addInfo(CommandUtils.currentTime()+ ":[OK]EncounterPersistence.find: not found");
			}
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(),e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]EncounterPersistence.find Error", ce);
			throw ce;
		} finally {
			_logMessage.addFine(CommandUtils.currentTime()+ ":[OK]EncounterPersistence.find end in "+ (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}
	
	/**
	 * Callers should use the returned instance: per JPA, merge copies a detached argument's state
	 * onto a managed entity rather than attaching the argument itself.
	 */
	public EncounterEvent mergeEncounter(EncounterEvent entityEncounter) throws PersistenceException{
		long millis = System.currentTimeMillis();
		try {
			EncounterEvent ret = _manager.merge(entityEncounter);
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]EncounterPersistence.store: persisted new Encounter with id:" + ret.getPk());
			return ret;
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]EncounterPersistence.store Error", ce);
			throw ce;
		} finally {
			_logMessage.addFine(CommandUtils.currentTime()+ ":[OK]EncounterPersistence.store end in "+ (System.currentTimeMillis() - millis) + " ms");
		}
	}
	
	/**
	 * A null event is only logged as a warning and no exception is thrown. remove needs a managed
	 * entity; a detached one makes the call fail, and that failure is wrapped like the others.
	 */
	public void removeEncounterEvent(EncounterEvent entityEncounterEvent) throws PersistenceException{
		long millis = System.currentTimeMillis();				
		try {
			if(entityEncounterEvent != null){
				_manager.remove(entityEncounterEvent);
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]EncounterPersistence.removeEncounterEvent: removed EncounterEvent:" + entityEncounterEvent.getPk().toString());
			}else {
				_logMessage.addInfo(CommandUtils.currentTime() + ":[WARN]EncounterPersistence.removeEncounterEvent: could notremove (null) EncounterEvent");
			}
		}catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(),e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]EncounterPersistence.removeEncounterEvent Error", ce);
			throw ce;
		} finally {
			_logMessage.addFine(CommandUtils.currentTime()+ ":[OK]EncounterPersistence.removeEncounterEvent end in "+ (System.currentTimeMillis() - millis) + " ms");
		}
	}
}
