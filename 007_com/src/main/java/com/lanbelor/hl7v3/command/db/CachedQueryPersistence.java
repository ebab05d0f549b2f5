package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.pdq.CachedQuery;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import java.util.Date;
import java.util.List;

/**
 * Begins no transactions itself, so callers must supply an active one for the delete, persist,
 * merge and remove calls.
 */
public class CachedQueryPersistence {

    /**
     * Property to store the Logger Object
     */
    private Logger _logMessage = null;

    /**
     * Property to store the EntityManager Object
     */
    private EntityManager _manager;

    /**
     * Creates a new CachedQueryPersistence Object
     * 
     * @param manager
     *            EntityManager to perform queries on the DB
     * @param message
     *            Logger Object to handle messages
     */
    public CachedQueryPersistence(EntityManager manager, Logger message) {
        _logMessage = message;
        _manager = manager;
    }

    /**
     * Delete all CachedQueries from the Database that have been accessed
     * strictly before lastAccessTime.
     *
     * @param lastAccessTime
     *            the time before which CachedQueries are to be purged
     * @return The number of Cached Queries deleted.
     * @throws PersistenceException
     */
    public int deleteAnteriorAccessedQueries(Date lastAccessTime) throws PersistenceException {
        // A null date is rejected before any bulk DELETE is built.
        if (lastAccessTime == null) {
            throw new PersistenceException("CachedQueryPersistence.deleteAnteriorAccessedQueries:The provided Date is null");
        }

        StringBuffer querystring = new StringBuffer();
        querystring.append("DELETE FROM CachedQuery cachedQuery ");
        querystring.append("WHERE ");
        // Strict comparison, so rows whose last access equals the cutoff are kept.
        querystring.append("cachedQuery.lastAccessTime < ?1");

        Query q = _manager.createQuery(querystring.toString());
        q.setParameter(1, lastAccessTime);

        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.deleteAnteriorAccessedQueries.setParameter (1," + lastAccessTime + ")");

        // A bulk JPQL delete goes straight to the database and does not update CachedQuery
        // instances already loaded in this EntityManager; the return value is the number of rows
        // removed.
        return q.executeUpdate();
    }

    /**
     * Retrieves cached queries from the database. The Cached Queries which
     * match the query id root and query id extension parameters will be
     * retrieved from the database.
     *
     * @param queryIdExt
     *            case insensitive trimmed string
     * @param queryIdRoot
     *            case insensitive trimmed string
     * @return list of matching cached queries
     */
    public List<CachedQuery> find(String queryIdExt, String queryIdRoot) throws PersistenceException {
        List<CachedQuery> ret = null;

        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.find");
        long millis = System.currentTimeMillis();

        try {
            StringBuffer querystring = new StringBuffer();
            querystring.append("SELECT cq ");
            querystring.append("FROM CachedQuery cq ");
            // Wrapping the filter in a DISTINCT pk subquery returns each matching CachedQuery
            // once.
            querystring.append("WHERE cq.pk IN ");
            querystring.append("(SELECT DISTINCT cachedQuery.pk FROM CachedQuery cachedQuery WHERE ");

            // A null argument matches only rows whose column is NULL, because "= :root" never
            // matches NULL in SQL. The clause chosen here and the binding below must stay in step,
            // since :root exists only when root is non-null; named, so :ext may stand alone.
            if (queryIdRoot != null) {
                querystring.append("cachedQuery.queryIdRoot = :root ");
            } else {
                querystring.append("cachedQuery.queryIdRoot is NULL ");
            }
            if (queryIdExt != null) {
                querystring.append("AND cachedQuery.queryIdExtension = :ext)");
            } else {
                querystring.append("AND cachedQuery.queryIdExtension is NULL)");
            }
            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.find.query:" + querystring);

            TypedQuery<CachedQuery> q = _manager.createQuery(querystring.toString(), CachedQuery.class);

            if (queryIdRoot != null) {
                // Trimmed and lower-cased before binding, e.g. " ABC " binds as "abc". Equality
                // then matches only stored values that are already trimmed lower case.
                q.setParameter("root", queryIdRoot.trim().toLowerCase());
            }
            if (queryIdExt != null) {
                q.setParameter("ext", queryIdExt.trim().toLowerCase());
            }
            // Logs the raw arguments, not the normalized values bound above.
            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.find.setParameter (1," + queryIdRoot + ")");
            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.find.setParameter (2," + queryIdExt + ")");
            ret = q.getResultList();

            if ((ret!=null) && (ret.size() > 0)) {
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.find: found " + ret.size() + " CachedQuery(s).");
            }
            else {
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.find: not found");
            }

        } catch (Exception e) {
            // Every failure, including query syntax or binding errors, reaches callers as a
            // PersistenceException that keeps the original cause.
            PersistenceException ce = new PersistenceException(e.getMessage(), e);
            _logMessage.addError(CommandUtils.currentTime() + ":[ERROR]CachedQueryPersistence.find Error", ce);
            throw ce;
        } finally {
            // Runs on success and failure alike, so elapsed time is always logged.
            _logMessage.addFine(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.find end in " + (System.currentTimeMillis() - millis) + " ms");
        }

        return ret;

    }

    /**
     * Return the number of Cached Queries stored in the database, with a
     * specific query id extension and query id root.
     *
     * @param queryIdExt
     *            case insensitive trimmed string
     * @param queryIdRoot
     *            case insensitive trimmed string
     * @return Integer with number of stored Cached Queries.
     */
    public int count(String queryIdExt, String queryIdRoot) throws PersistenceException {

        int ret = 0;

        _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.count");

        long millis = System.currentTimeMillis();

        try {
            StringBuffer querystring = new StringBuffer();
            querystring.append("SELECT count(cachedQuery.pk) ");
            querystring.append("FROM CachedQuery cachedQuery WHERE ");

            // Same null and binding rules as find; keep both methods in step so count agrees with
            // find.
            if (queryIdRoot != null) {
                querystring.append("cachedQuery.queryIdRoot = :root ");
            } else {
                querystring.append("cachedQuery.queryIdRoot is NULL ");
            }
            if (queryIdExt != null) {
                querystring.append("AND cachedQuery.queryIdExtension = :ext ");
            } else {
                querystring.append("AND cachedQuery.queryIdExtension is NULL ");
            }

            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.find.count:" + querystring);

            Query q = _manager.createQuery(querystring.toString());

            if (queryIdRoot != null) {
                q.setParameter("root", queryIdRoot.trim().toLowerCase());
            }
            if (queryIdExt != null) {
                q.setParameter("ext", queryIdExt.trim().toLowerCase());
            }
            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.count.setParameter (1," + queryIdRoot + ")");
            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.count.setParameter (2," + queryIdExt + ")");
            // A JPQL count returns a Long; intValue keeps values up to Integer.MAX_VALUE, e.g. 3
            // becomes 3.
            ret = ((Long) q.getSingleResult()).intValue();

            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.count: found " + ret + " CachedQuery(s).");

        } catch (Exception e) {
            PersistenceException ce = new PersistenceException(e.getMessage(), e);
            _logMessage.addError(CommandUtils.currentTime() + ":[ERROR]CachedQueryPersistence.count Error", ce);
            throw ce;
        } finally {
            _logMessage.addFine(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.count end in " + (System.currentTimeMillis() - millis) + " ms");
        }
        return ret;
    }

    /**
     * Stores a Cached Query in the database.
     *
     * @param cachedQuery
     * @throws PersistenceException
     */
    public void store(CachedQuery cachedQuery) throws PersistenceException {

        long millis = System.currentTimeMillis();
        try {
        	// The entity becomes managed; the database insert may not happen until the transaction
        	// flushes or commits.
        	_manager.persist(cachedQuery);
            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.store: persisted new CachedQuery with id:" + cachedQuery.getPk().toString());
        } catch (Exception e) {
            PersistenceException ce = new PersistenceException(e.getMessage(), e);
            _logMessage.addError(CommandUtils.currentTime() + ":[ERROR]CachedQueryPersistence.store Error", ce);
            throw ce;
        } finally {
            _logMessage.addFine(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.store end in " + (System.currentTimeMillis() - millis) + " ms");
        }
    }


    /**
     * Merges a Cached Query in the database.
     *
     * @param cachedQuery
     * @throws PersistenceException
     */
    public CachedQuery mergeCachedQuery(CachedQuery cachedQuery) throws PersistenceException {

        long millis = System.currentTimeMillis();
        try {
        	// Merge returns the managed copy and the argument stays detached, so callers must keep
        	// using the returned instance.
        	CachedQuery ret = _manager.merge(cachedQuery);
            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.store: persisted new CachedQuery with id:" + ret.getPk());
            return ret;
        } catch (Exception e) {
            PersistenceException ce = new PersistenceException(e.getMessage(), e);
            _logMessage.addError(CommandUtils.currentTime() + ":[ERROR]CachedQueryPersistence.store Error", ce);
            throw ce;
        } finally {
            _logMessage.addFine(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.store end in " + (System.currentTimeMillis() - millis) + " ms");
        }
    }
    
    /**
     * Removes a Cached Query in the database.
     *
     * @param cachedQuery Cached query to be removed
     * 
     * @throws PersistenceException
     */
    public void removeCachedQuery(CachedQuery cachedQuery) throws PersistenceException {

        long millis = System.currentTimeMillis();
        try {
        	// A null argument only logs a warning and does not throw.
        	if (cachedQuery!=null) {
        		// Remove needs a managed instance; a detached one makes the EntityManager throw,
        		// and the catch below wraps that.
        		_manager.remove(cachedQuery);
                _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.removeCachedQuery: removed CachedQuery:" + cachedQuery.getPk().toString());
        	} else _logMessage.addInfo(CommandUtils.currentTime() + ":[WARN]CachedQueryPersistence.removeCachedQuery: could not" +
        			"remove (null) CachedQuery");
        } catch (Exception e) {
            PersistenceException ce = new PersistenceException(e.getMessage(), e);
            _logMessage.addError(CommandUtils.currentTime() + ":[ERROR]CachedQueryPersistence.removeCachedQuery Error", ce);
            throw ce;
        } finally {
            _logMessage.addFine(CommandUtils.currentTime() + ":[OK]CachedQueryPersistence.removeCachedQuery end in " + (System.currentTimeMillis() - millis) + " ms");
        }
    }

}
