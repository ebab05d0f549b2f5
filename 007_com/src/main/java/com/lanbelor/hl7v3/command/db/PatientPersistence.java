/*
 * Looks up, stores and removes patient records through a JPA EntityManager, logging each step with
 * a timestamp to the supplied Logger. Identifier lookups first keep only identifiers whose trimmed
 * root is in a configured domain list. They then build a JPQL query with one
 * root/lowercased-extension pair per identifier, joined by OR. findXMLs works in two steps: it
 * resolves the matching patient pks, then findXMLsByPk loads and decompresses the stored XML blobs
 * for those pks. findAllSplitBlobs instead streams split-blob columns through a Hibernate
 * StatelessSession owned by the caller.
 */
package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.Working;
import com.lanbelor.hl7v3.persistence.primarykey.PatientPK;
import com.lanbelor.hl7v3.persistence.util.CompressionUtil;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.StatelessSession;
import org.hibernate.query.Query;

public class PatientPersistence
{

	/**
	 * Receives info, fine and error messages from every operation; assigned only by the
	 * constructor.
	 */
	private Logger _logMessage = null;
	
	/**
	 * Used by every query, persist and remove except findAllSplitBlobs, which works on the session
	 * passed to it.
	 */
	private EntityManager _manager = null;
	
	public PatientPersistence(EntityManager manager, Logger message)
	{
		super();
		_logMessage = message;
		_manager = manager;
	}


	/**
	 * Throws when domains is null or empty, or when no identifier's trimmed root appears in
	 * domains; otherwise delegates to the generic find for whole Patient entities. Example: with
	 * domains ["1.2.3"], an identifier with root " 1.2.3 " passes because the root is trimmed
	 * before the contains check, while one with root "9.9" is dropped, as is any null entry.
	 */
	public List<Patient> find(List<Identifier> ids, List<String> domains) throws PersistenceException
	{
		List<Identifier> filteredIdentifiers = new ArrayList<Identifier>();

		if (domains == null || domains.size() == 0)
		{
			throw new PersistenceException("PatientPersistence.find:Identity Source Domains not configured");
		}
		else
		{
			for (Identifier id : ids)
			{
				if (id != null && id.getRoot() != null && domains.contains(id.getRoot().trim()))
				{
					filteredIdentifiers.add(id);
				}
			}
		}
		
		if (filteredIdentifiers.size() == 0)
		{
			throw new PersistenceException("PatientPersistence.find:Patient contains no identifier from configured sources");
		}
		//Note: the field pk does not have to be returned
		return find(filteredIdentifiers, false, Patient.class);
	}

	/**
	 * Applies the same domain filter as find, but delegates with returnOnlyPKs true so the query
	 * selects patient.pk and the results come back as Integer values.
	 */
	public List<Integer> findPKs(List<Identifier> ids, List<String> domains) throws PersistenceException
	{
		List<Identifier> filteredIdentifiers = new ArrayList<Identifier>();

		if (domains == null || domains.size() == 0)
		{
			throw new PersistenceException("PatientPersistence.findPKs:Identity Source Domains not configured");
		}
		else
		{
			for (Identifier id : ids)
			{
				if (id != null && id.getRoot() != null && domains.contains(id.getRoot().trim()))
				{
					filteredIdentifiers.add(id);
				}
			}
		}
		
		if (filteredIdentifiers.size() == 0)
		{
			throw new PersistenceException("PatientPersistence.findPKs:Patient contains no identifier from configured sources");
		}
		//Note: the field pk has to be returned
		return find(filteredIdentifiers, true, Integer.class);
		
	}

	
	
	/**
	 * clazz must match what the SELECT yields, Patient when returnOnlyPKs is false and Integer
	 * when true, because createQuery checks the result type against it. Identifiers missing a root
	 * or an extension are skipped; if none remain, a warning is logged and null is returned rather
	 * than an empty list.
	 */
	@SuppressWarnings({"null", "unchecked"})
	private <T> List<T> find(List<Identifier> ids, boolean returnOnlyPKs, Class<T> clazz) throws PersistenceException
	{
		List<T> ret = null;

		ArrayList<Identifier> searchList = new ArrayList<Identifier>();
		for (int i = 0; i < ids.size(); i++)
		{
			if (ids.get(i) != null)
			{
				if (!(ids.get(i) instanceof Identifier))
				{
					throw new PersistenceException("PatientPersistence.find: only Identifiers are allowed. Found:" + ids.get(i).getClass());
				}
				if (ids.get(i).getRoot() != null && ids.get(i).getExtension() != null)
				{
					searchList.add(ids.get(i));
				}
			}
		}
		if (searchList.size() == 0)
		{
			_logMessage.addInfo(CommandUtils.currentTime() + ":[WARN]PatientPersistence.find: no identifiers");
		}
		else
		{
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.find");
			long millis = System.currentTimeMillis();
			try
			{
				StringBuffer querystring = new StringBuffer();
				if(returnOnlyPKs){
					// DISTINCT is needed because the join yields one row per matched identifier,
					// so a patient matching two identifiers would otherwise appear twice.
					querystring.append("SELECT DISTINCT patient.pk ");
				}else{
					querystring.append("SELECT DISTINCT patient ");
				}
				querystring.append("FROM Patient patient ");
				querystring.append("INNER JOIN patient.id patientid WHERE ");			
				// Each identifier i takes positional parameters 2i-1 and 2i; for two identifiers
				// the clause reads (patientid.root = ?1 AND patientid.extensionLower = ?2) OR
				// (patientid.root = ?3 AND patientid.extensionLower = ?4).
				for (int i = 1; i <= searchList.size(); i++)
				{
					querystring.append("(patientid.root = ?");
					querystring.append((i - 1) * 2 + 1);
					querystring.append(" AND patientid.extensionLower = ?");
					querystring.append((i - 1) * 2 + 2);
					querystring.append(")");
					if (i < searchList.size())
					{
						querystring.append(" OR ");
					}
				}
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.find.query:" + querystring);
			
				TypedQuery<T> q = _manager.createQuery(querystring.toString(), clazz);
				// Must use the same numbering as the loop that built the query, or parameters
				// would bind to the wrong placeholders.
				for (int i = 1; i <= searchList.size(); i++)
				{
					q.setParameter((i - 1) * 2 + 1, searchList.get(i - 1).getRoot().trim());
					// The extension is trimmed and lowercased to compare against extensionLower,
					// so extension case is ignored, while the root must match exactly after
					// trimming.
					q.setParameter((i - 1) * 2 + 2, searchList.get(i - 1).getExtension().trim().toLowerCase());
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.find.setParameter (" + ((i - 1) * 2 + 1) + "," + searchList.get(i - 1).getRoot() + ")");
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.find.setParameter (" + ((i - 1) * 2 + 2) + "," + searchList.get(i - 1).getExtension() + ")");
				}
				
				ret = q.getResultList();
				
				if (ret != null && ret.size() > 0)
				{
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.find: found " + ret.size() + " patient(s).");
				}
				else
				{
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.find: not found");
				}
			
			}
			catch (Exception e)
			{
				// Any failure is logged and rethrown as PersistenceException with the original as
				// cause; the finally block logs the elapsed time in either case.
				PersistenceException ce = new PersistenceException(e.getMessage(), e);
				_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PatientPersistence.find Error", ce);
				throw ce;
			} 
			finally
			{
				_logMessage.addFine(CommandUtils.currentTime() + ":[OK]PatientPersistence.find end in " + (System.currentTimeMillis() - millis) + " ms");
			}
		}
		return ret;
	}


	/**
	 * The public entry always enables the domain check. It returns decompressed XML documents for
	 * patients matching any of the ids, limited to dominant patients when dominant is true. It
	 * returns null, without throwing, when domains are missing or nothing qualifies.
	 */
	public List<byte[]> findXMLs(List<Identifier> ids, List<String> domains, boolean dominant) throws PersistenceException
	{
		return findXMLs(ids, domains, true, dominant);
	}
	
	
	private List<byte[]> findXMLs(List<Identifier> ids, List<String> domains, boolean checkdomains, boolean dominant) throws PersistenceException
	{

		List<Identifier> filteredIdentifiers = new ArrayList<Identifier>();
		if(checkdomains)
		{
			// Unlike find, missing domains lead to a logged warning and a null result instead of
			// an exception.
			if (domains == null || domains.size() == 0)
			{
				_logMessage.addInfo(CommandUtils.currentTime() + ":[WARN]PatientPersistence.findXMLs using identifier: no domains");
				return null;
			}
			for (Identifier id : ids)
			{
				if (id != null && id.getRoot() != null && domains.contains(id.getRoot().trim()))
				{
					filteredIdentifiers.add(id);
				}
			}
		}
		
		// Returns null when no identifier passed the domain filter.
		if (filteredIdentifiers.size() == 0)
		{
			_logMessage.addInfo(CommandUtils.currentTime() + ":[WARN]PatientPersistence.findXMLs using identifier: no valid ids");
			return null;
		}
		List<byte[]> ret = null;
		//build a list
		ArrayList<Identifier> searchList = new ArrayList<Identifier>();
		for (int i = 0; i < filteredIdentifiers.size(); i++)
		{
			if (filteredIdentifiers.get(i) != null)
			{
				if (!(filteredIdentifiers.get(i) instanceof Identifier))
				{
					throw new PersistenceException("PatientPersistence.findXMLs: only Identifiers are allowed. Found:" + filteredIdentifiers.get(i).getClass());
				}
				if (filteredIdentifiers.get(i).getRoot() != null && filteredIdentifiers.get(i).getExtension() != null)
				{
					searchList.add(filteredIdentifiers.get(i));
				}
			}
		}
		if (searchList.size() == 0)
		{
			_logMessage.addInfo(CommandUtils.currentTime() + ":[WARN]PatientPersistence.findXMLs using identifier: search list empty");
		}
		else
		{
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs");
			long millis = System.currentTimeMillis();

			try
			{
				/* Step 1 - Identify the pks that match to the provided ids */

				StringBuffer querystring = new StringBuffer();
				querystring.append("SELECT DISTINCT patient.pk FROM Patient patient ");
				// Matches against patient.groupedIDs, whereas find matches against patient.id.
				querystring.append("INNER JOIN patient.groupedIDs groupedIDs WHERE (");
				for (int i = 1; i <= searchList.size(); i++)
				{
					querystring.append("(groupedIDs.root = ?");
					querystring.append((i - 1) * 2 + 1);
					querystring.append(" AND groupedIDs.extensionLower = ?");
					querystring.append((i - 1) * 2 + 2);
					querystring.append(")");
					if (i < searchList.size())
					{
						querystring.append(" OR ");
					}
				}
				// The closing parenthesis wraps the whole OR chain so the dominant condition
				// applies to every alternative; without it, AND would bind only to the last
				// root/extension pair.
				querystring.append(")");
				if(dominant){
					querystring.append(" AND patient.dominant is TRUE");
				}
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs.query:" + querystring);

				TypedQuery<Integer> q = _manager.createQuery(querystring.toString(), Integer.class);
				for (int i = 1; i <= searchList.size(); i++)
				{
					q.setParameter((i - 1) * 2 + 1, searchList.get(i - 1).getRoot().trim());
					q.setParameter((i - 1) * 2 + 2, searchList.get(i - 1).getExtension().trim().toLowerCase());
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs.setParameter (" + ((i - 1) * 2 + 1) + "," + searchList.get(i - 1).getRoot() + ")");
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs.setParameter (" + ((i - 1) * 2 + 2) + "," + searchList.get(i - 1).getExtension() + ")");
				}
				
				// These are the pks of the matching patients; the XML is fetched separately by
				// findXMLsByPk.
				List<Integer> queryResult = q.getResultList();
			
			
				if (queryResult != null && queryResult.size() > 0)
				{
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs: found " + queryResult.size() + " pks found");

					/* Step 2 - Look for the xmls based on the returned pks */
					ret = findXMLsByPk(queryResult);
				}
				// ret stays null when no pk matched or when findXMLsByPk found no rows.
				if (ret != null)
				{
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs: found " + ret.size() + " patient(s).");
				}
				else
				{
					_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs: not found");
				}
			}
			catch (Exception e)
			{
				PersistenceException ce = new PersistenceException(e.getMessage(), e);
				_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PatientPersistence.findXMLs Error", ce);
				throw ce;
			}
			finally
			{
				_logMessage.addFine(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs end in " + (System.currentTimeMillis() - millis) + " ms");
			}

		}
		return ret;
	}


	/**
	 * Loads XML for the given pks without the dominant filter.
	 */
	public List<byte[]> findXMLsByPk(List<Integer> pks) throws PersistenceException
	{
		return findXMLsByPk(pks,false);
	}



	/**
	 * Loads xml.data for every pk in the list and decompresses each blob with CompressionUtil,
	 * giving one entry per returned row in query order. Returns null rather than an empty list
	 * when no rows match. When dominant is true, only dominant patients are kept.
	 */
	public List<byte[]> findXMLsByPk(List<Integer> pks, boolean dominant) throws PersistenceException
	{
		List<byte[]> ret = null;
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs using pks");
		long millis = System.currentTimeMillis();

		try
		{
			/* Step 2 - Look for the xmls based on the returned pks */
			StringBuffer querystring = new StringBuffer();
			querystring.append("SELECT xml.data ");
			querystring.append("FROM Patient patient INNER JOIN patient.xml xml ");
			// The whole pk collection is bound to the single named parameter pk_list, which JPA
			// expands into the IN list.
			querystring.append("WHERE patient.pk IN (:pk_list) ");
			if(dominant){
				querystring.append("AND patient.dominant is TRUE");
			}
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs using pks:" + querystring);
			TypedQuery<byte[]> q = _manager.createQuery(querystring.toString(), byte[].class);
			q.setParameter("pk_list", pks);
			List<byte[]> queryResult = q.getResultList();

			if (queryResult != null && queryResult.size() > 0)
			{
				/*
				 * Decompress the found data (as they were written compressed)
				 * and add them to the ret value
				 */
				ret = new ArrayList<byte[]>();
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs using pks: decompressing results.");
				for (int i = 0; i < queryResult.size(); i++)
				{
					// Stored data is compressed, so each row is decompressed before it is
					// returned; a decompression failure aborts the whole call through the catch
					// below.
					ret.add(CompressionUtil.decompress(queryResult.get(i)));
				}
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs using pks: found " + ret.size() + " persons(s).");
			}
			else
			{
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs using pks: not found");
			}

		}
		catch (Exception e)
		{
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PatientPersistence.findXMLs using pks Error", ce);
			throw ce;
		}
		finally
		{
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.findXMLs using pks end in " + (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;

	}

	
	/**
	 * Opens a forward-only scroll over split-blob rows. Each row holds the patient pk followed by
	 * one column per matching attribute, in array order. The returned ScrollableResults is tied to
	 * statelessSession, so the caller iterates and closes it while that session is open.
	 */
	public ScrollableResults findAllSplitBlobs(StatelessSession statelessSession, String[] matchingAttributes, boolean dominantOnly) throws PersistenceException
	{
		ScrollableResults ret = null;
	
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]QueryBlobs.findAllSplitBlobs");
		long millis = System.currentTimeMillis();

		try
		{

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]QueryBlobs.findAllSplitBlobs: starting scrollable query");
			StringBuffer querystring = new StringBuffer();
			querystring.append("SELECT splitBlob.patient.pk");
			if(matchingAttributes!=null && matchingAttributes.length>0){ 
				for(int i=0;i<matchingAttributes.length;i++){
					querystring.append(",splitBlob.");
					// Dotted attribute names are mapped to underscored property names, so
					// "address.city" becomes splitBlob.address_city.
					querystring.append(matchingAttributes[i].replace('.','_'));	
				}				
			}
			// With dominantOnly, rows are reached through Patient to filter on dominant; otherwise
			// SplitBlob is queried directly without the join.
			if(dominantOnly){
				querystring.append(" FROM Patient patient INNER JOIN patient.splitBlob splitBlob");
				querystring.append(" WHERE patient.dominant is TRUE");
			}else{
				querystring.append(" FROM SplitBlob splitBlob");
			}

			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]QueryBlobs.findAllSplitBlobs:" + querystring);		
			Query<?> q=statelessSession.createQuery(querystring.toString());
			// Fetch size is a JDBC hint for how many rows each database round trip retrieves while
			// scrolling.
			q.setFetchSize(15000);
			ret=q.scroll(ScrollMode.FORWARD_ONLY);
		}catch (Exception e)
		{
				PersistenceException ce = new PersistenceException(e.getMessage(), e);
				_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]QueryBlobs.findAllSplitBlobs Error", ce);
				throw ce;
		}
		finally
		{
				// The timing covers only opening the scroll; rows fetched later during iteration
				// are not included.
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]QueryBlobs.findAllSplitBlobs end in " + (System.currentTimeMillis() - millis) + " ms");		
		}
		return ret;
	}

	
	
	/**
	 * Description: Store an entity in the database
	 * @param entityPatient
	 * @throws PersistenceException 
	 */
	public void store(Patient entityPatient) throws PersistenceException
	{
		long millis = System.currentTimeMillis();


		try
		{
			// persist makes the entity managed by this EntityManager; its pk is read afterwards
			// only for the log message.
			_manager.persist(entityPatient);
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.store: persisted new Patient with id:" + entityPatient.getPk().toString());
		}
		catch (Exception e)
		{
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PatientPersistence.store Error", ce);
			throw ce;
		}
		finally
		{
			_logMessage.addFine(CommandUtils.currentTime() + ":[OK]PatientPersistence.store end in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}
	

	/**
	 * Description: Store an entity in the database
	 * @param workingEntries
	 * @throws PersistenceException 
	 */
	public void store(List<Working> workingEntries) throws PersistenceException
	{
		// Entries are persisted in list order; if one fails, the loop stops, and the entries
		// before it have already been passed to persist.
		long millis = System.currentTimeMillis();


		try
		{
			Iterator<Working> iterator = workingEntries.iterator();
			while(iterator.hasNext()){
				Working working=iterator.next();
				_manager.persist(working);
				_logMessage.addFine(CommandUtils.currentTime() + ":[OK]PatientPersistence.store(Working): persisted new Working with pk:" + working.getPk().toString());
			}
		}
		catch (Exception e)
		{
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PatientPersistence.store(Working) Error", ce);
			throw ce;
		}
		finally
		{
			_logMessage.addFine(CommandUtils.currentTime() + ":[OK]PatientPersistence.store(Working) end in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}
		

	/**
	 * Description: Removes a patient from the database
	 * @param entityPatient
	 * @throws PersistenceException 
	 */
	public void removePatient(Patient entityPatient) throws PersistenceException
	{
		long millis = System.currentTimeMillis();
		try
		{

			// A null patient is tolerated and only logged as a warning.
			if (entityPatient != null)
			{
				// JPA remove expects an entity managed by this EntityManager; an error from it is
				// wrapped like any other.
				_manager.remove(entityPatient);
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.removePatient: removed Patient:" + entityPatient.getPk().toString());
			}
			else
			{
				_logMessage.addInfo(CommandUtils.currentTime() + ":[WARN]PatientPersistence.removePatient: could not" + 
				"remove (null) Patient");
			}
		}
		catch (Exception e)
		{
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PatientPersistence.removePatient Error", ce);
			throw ce;
		}
		finally
		{
			_logMessage.addFine(CommandUtils.currentTime() + ":[OK]PatientPersistence.removePatient end in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}

	/**
	 * Description: Removes an entity from the database
	 * @param workingEntries
	 * @throws PersistenceException 
	 */
	public void removeWorking(List<Working> workingEntries) throws PersistenceException
	{
		long millis = System.currentTimeMillis();
		try
		{
			Iterator<Working> iterator = workingEntries.iterator();
			while(iterator.hasNext()){
				Working working=iterator.next();
				// Null entries are skipped with a warning and the loop continues with the next
				// entry.
				if (working != null)
				{
					_manager.remove(working);
					// The Working pk is composite, so its root and extension are logged
					// separately.
					_logMessage.addFine(CommandUtils.currentTime() + ":[OK]PatientPersistence.removeWorking: " +
							"removed Working: (" + working.getPk().getRoot()+ ","+working.getPk().getExtension()+")");
				}
				else
				{
					_logMessage.addFine(CommandUtils.currentTime() + ":[WARN]PatientPersistence.removeWorking: could not" + 
					"remove (null) Working");
				}
			}
		}
		catch (Exception e)
		{
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PatientPersistence.removeWorking Error", ce);
			throw ce;
		}
		finally
		{
			_logMessage.addFine(CommandUtils.currentTime() + ":[OK]PatientPersistence.removeWorking end in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}
	
	/**
	 * Bulk-deletes Working rows whose composite pk equals any of the given identifiers and returns
	 * the number of rows deleted. A null list throws PersistenceException. Each II needs a
	 * non-null root and extension, both of which are lowercased here. Errors from the query itself
	 * are not caught, so they propagate unwrapped and are not logged.
	 */
	public int removeWorkingByIdentifier(List<II> patientIDS) throws PersistenceException
	{
		if (patientIDS == null)
		{
			throw new PersistenceException("PatientPersistence.removeWorkingByIdentifier:" +
					"The provided PatientIDs is null");
		}
		
		// Builds one PatientPK per identifier so the list can be compared directly against
		// working.pk in the IN clause.
		List<PatientPK> patientPks = 
			patientIDS.stream()
				.map(x -> 
				{
					PatientPK pk = new PatientPK();
					pk.setRoot(x.getRoot().toLowerCase());
					pk.setExtension(x.getExtension().toLowerCase());
					return pk;
				})
				.collect(Collectors.toList());
	
		StringBuffer querystring = new StringBuffer();
		querystring.append("DELETE FROM Working working ");
		querystring.append("WHERE ");
		querystring.append("working.pk in ?1");
					
		// A bulk delete runs directly in the database; Working entities already loaded in this
		// EntityManager are not updated by it.
		jakarta.persistence.Query q = _manager.createQuery(querystring.toString());
		q.setParameter(1, patientPks);
		_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.removeWorkingByIdentifier.setParameter (1," + patientPks + ")");
		
		// The returned count is the number of Working rows removed, which is zero if no identifier
		// matched.
		return q.executeUpdate();
	}


	 
}
