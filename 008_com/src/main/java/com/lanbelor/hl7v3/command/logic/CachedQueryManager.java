/*
 * Keeps the server-side cache that lets a patient query be continued in later requests.
 * storeCachedQuery saves a new entry when the first response leaves results remaining,
 * updateCachedQuery rewrites or deletes an entry as pages are served, and purgeTable drops entries
 * not accessed within a timeout. Each save stamps a fresh continuation pointer into both the
 * request and the response before the request is marshalled, so the stored XML and the client's
 * reply carry the same value. storeCachedQuery and purgeTable run inside the given
 * UserTransaction, joining the entity manager to it.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.db.CachedQueryPersistence;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.pdq.CachedQuery;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01AttentionLine;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AttentionLine;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.SC;
import com.lanbelor.hl7v3.ws.common.ST;

import jakarta.persistence.EntityExistsException;
import jakarta.persistence.EntityManager;
import jakarta.transaction.UserTransaction;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class CachedQueryManager {

	private Logger _logMessage = null;

	private EntityManager _manager;

	public CachedQueryManager(EntityManager manager, Logger message) {
		this._logMessage = message;
		this._manager = manager;
	}

	public void storeCachedQuery(PRPAIN201305UV02 query, PRPAIN201306UV02 response, UserTransaction utx)
			throws Exception {

		// Caching happens only when the query asked for an initial quantity above zero and the
		// response reports more than zero remaining. E.g. initial quantity 10 with 25 remaining is
		// stored, while 10 with 0 remaining, or with no remaining quantity, stores nothing.
		boolean continuation = false;
		int initialQuantity = FindCandidatesExtractor.extractInitialQuantity(query);
		if (initialQuantity > 0) {
			continuation = true;
		}

		int remainingQuantity = 0;
		if (response.getControlActProcess().getQueryAck().getResultRemainingQuantity() != null) {
			// The remaining quantity must be decimal text, or parseInt throws before any
			// transaction starts.
			remainingQuantity = Integer
					.parseInt(response.getControlActProcess().getQueryAck().getResultRemainingQuantity().getValue());
		}

		if (continuation && remainingQuantity <= 0) {
			continuation = false;
		}

		II queryId = FindCandidatesExtractor.extractQueryId(query);
		if (continuation) {

			// Root and extension together form the cache key, so a missing part aborts before the
			// transaction begins.
			if (queryId == null || queryId.getRoot() == null || queryId.getExtension() == null) {
				throw new Exception("The query ID is NULL or Incomplete");
			}

			TransactionCommands transactionCommands = new TransactionCommands(_logMessage);

			try {
				transactionCommands.start(utx);
				// The entity manager has to join the transaction started on utx so that the count,
				// store and flush below belong to it.
				this._manager.joinTransaction();
				// Keys are trimmed and lowercased on lookup and on storage, so the extensions "
				// AbC " and "abc" count as the same query.
				int cachedQueryCount = new CachedQueryPersistence(_manager, _logMessage).count(
						queryId.getExtension().trim().toLowerCase(), queryId.getRoot().trim().toLowerCase());
				if (cachedQueryCount > 0) {
					// This duplicate falls into the generic catch below, which rolls back, logs
					// and rethrows it.
					throw new Exception(cachedQueryCount + " Query exists with the same id: " + queryId.getExtension()
							+ ":" + queryId.getRoot());
				}

				CachedQuery cachedQuery = new CachedQuery();
				cachedQuery.setQueryIdRoot(queryId.getRoot().trim().toLowerCase());
				cachedQuery.setQueryIdExtension(queryId.getExtension().trim().toLowerCase());

				this._logMessage.addInfo(CommandUtils.currentTime()
						+ ":[OK]CachedQueryManager.storeCachedQuery storing query: "
						+ cachedQuery.getQueryIdExtension() + ":" + cachedQuery.getQueryIdRoot());
				cachedQuery.setLastAccessTime(new Date());

				// The pointer is the current System.nanoTime value as text. It is set before
				// marshalling, so the stored XML already contains it.
				String continuationPointer = "" + System.nanoTime();

				setContinuationPointer(continuationPointer, query);
				setContinuationPointer(continuationPointer, response);

				this._logMessage.addInfo(CommandUtils.currentTime()
						+ ":[OK]CachedQueryManager.updateCachedQuery: setting a new Continuation Pointer: "
						+ continuationPointer);

				// marshal the xmlQuery
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				MarshallerProvider.getPdqSupplierMarshaller().marshal(query, baos);

				cachedQuery.setXmlData(baos.toByteArray());
				// The last index starts at the number of patients returned in this first response.
				cachedQuery.setLastIndex(FindCandidatesResponseExtractor.countPatient(response));

				new CachedQueryPersistence(this._manager, _logMessage).store(cachedQuery);

				// Flushing before commit forces the insert now, so a constraint violation surfaces
				// inside this try and triggers the rollback.
				this._manager.flush();
				transactionCommands.commit(utx);

				this._logMessage.addInfo(CommandUtils.currentTime()
						+ ":[OK]CachedQueryManager.storeCachedQuery: query: " + cachedQuery.getQueryIdExtension() + ":"
						+ cachedQuery.getQueryIdRoot() + " stored successfully.");

			} catch (EntityExistsException e) {
				// An existing entity becomes a PersistenceException naming the id. This catch has
				// to stay ahead of the generic one, since Java rejects a subclass catch placed
				// after its superclass.
				PersistenceException ce = new PersistenceException(
						"A query with the ID(" + queryId.getExtension() + "," + queryId.getRoot() + ") exists already",
						e);
				transactionCommands.rollback(utx);
				throw ce;

			} catch (Exception e) {
				transactionCommands.rollback(utx);

				this._logMessage.addError(CommandUtils.currentTime()
						+ ":[ERROR]CachedQueryManager.storeCachedQuery: Error saving Cached Query", e);
				throw e;
			}
		}

	}

	/**
	 * Serves a follow-up page. A remaining quantity of exactly zero deletes the entry; any other
	 * value, negative included, refreshes the pointer, XML, last index and access time and merges
	 * the entry. This method starts no transaction itself, and any failure is logged and rethrown.
	 */
	public void updateCachedQuery(CachedQuery cachedQuery, int lastIndex, int remaingQuantity, PRPAIN201305UV02 jaxwsQuery,
			PRPAIN201306UV02 response) throws Exception {
		try {
			CachedQueryPersistence cachedQueryPersistence = new CachedQueryPersistence(_manager, _logMessage);
			if (remaingQuantity == 0) {

				this._logMessage.addInfo(CommandUtils.currentTime()
						+ ":[OK]CachedQueryManager.updateCachedQuery: deleting query: "
						+ cachedQuery.getQueryIdExtension() + ":" + cachedQuery.getQueryIdRoot());
				cachedQueryPersistence.removeCachedQuery(cachedQuery);

			} else {
				this._logMessage.addInfo(CommandUtils.currentTime()
						+ ":[OK]CachedQueryManager.updateCachedQuery: updating query: "
						+ cachedQuery.getQueryIdExtension() + ":" + cachedQuery.getQueryIdRoot());
				
				String continuationPointer = "" + System.nanoTime();
				
				setContinuationPointer(continuationPointer, jaxwsQuery);
				setContinuationPointer(continuationPointer, response);
				
				this._logMessage
						.addInfo(CommandUtils.currentTime()
								+ ":[OK]CachedQueryManager.updateCachedQuery: setting a new Continuation Pointer: "
								+ continuationPointer);
				// marshal the xmlQuery
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				MarshallerProvider.getPdqSupplierMarshaller().marshal(jaxwsQuery, baos);

				cachedQuery.setXmlData(baos.toByteArray());
				cachedQuery.setLastIndex(lastIndex);
				cachedQuery.setLastAccessTime(new Date());

				cachedQueryPersistence.mergeCachedQuery(cachedQuery);
			}
			if(remaingQuantity == 0){
				this._logMessage.addInfo(CommandUtils.currentTime()
						+ ":[OK]CachedQueryManager.updateCachedQuery: query: " + cachedQuery.getQueryIdExtension() + ":"
						+ cachedQuery.getQueryIdRoot() + " deleted successfully");
			}else{
				this._logMessage.addInfo(CommandUtils.currentTime()
						+ ":[OK]CachedQueryManager.updateCachedQuery: query: " + cachedQuery.getQueryIdExtension() + ":"
						+ cachedQuery.getQueryIdRoot() + " updated successfully");
			}

		} catch (Exception e) {
			this._logMessage.addError(
					CommandUtils.currentTime() + ":[ERROR]CachedQueryManager.updateCachedQuery: Error saving Cached Query", e);
			throw e;
		}
	}

	
	/**
	 * Skips the purge with only an info log when the timeout is not positive or the transaction or
	 * entity manager is missing. Failures are rolled back and logged as warnings, not rethrown.
	 */
	public void purgeTable(long queryCacheTimeout, UserTransaction utx) {
		long millis = System.currentTimeMillis();
		if (queryCacheTimeout <= 0 || utx == null || this._manager == null) {
			this._logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]CachedQueryManager.purgeTable: Cached Queries entities not deleted, entityManager or transaction null");
		} else {
			// Delete all cached queries last accessed before now - queryCacheTimeout
			TransactionCommands transactionCommands = new TransactionCommands(_logMessage);
			try {
				transactionCommands.start(utx);
				this._manager.joinTransaction();
				// The timeout is in milliseconds: with 600000, the reference date is ten minutes
				// before now, and entries last accessed before it are targeted.
				Date referenceDate = new Date(new Date().getTime() - queryCacheTimeout);
				
				this._logMessage.addInfo(CommandUtils.currentTime()
						+ ":[OK]CachedQueryManager.purgeTable searching expired queries. QueryCacheTimeout="
						+ queryCacheTimeout);
				CachedQueryPersistence queryCachedQueryPersistence = new CachedQueryPersistence(this._manager, this._logMessage);
				int res = queryCachedQueryPersistence.deleteAnteriorAccessedQueries(referenceDate);
				transactionCommands.commit(utx);
				this._logMessage.addInfo(CommandUtils.currentTime()
						+ ":[OK]CachedQueryManager.purgeTable: " + res
						+ " expired queries deleted  in " + (System.currentTimeMillis() - millis));
			} catch (Exception e) {
				transactionCommands.rollback(utx);
				this._logMessage.addWarn(
						CommandUtils.currentTime() + ":[OK]WorkingCommand.storeWorking: Error deleting Working entities",
						e);
			}

		}

	}

	/**
	 * Finds the response attention line whose keyword has code CONTINUATION_POINTER in the given
	 * code system. If several match, the last one is used; if none does, a new line with keyword
	 * value SEQ_SYNCH is appended. Its value is then replaced with the pointer.
	 */
	private void setContinuationPointer(String continuationPointer, PRPAIN201306UV02 body) {

		MCCIMT000300UV01AttentionLine responseAttentionLine = null;
		for (int i = 0; i < body.getAttentionLine().size(); i++) {
			if (body.getAttentionLine().get(i).getKeyWordText() != null
					&& "1.3.6.1.4.1.21998.2.1.10.14".equals(
							body.getAttentionLine().get(i).getKeyWordText().getCodeSystem())
					&& "CONTINUATION_POINTER"
							.equals(body.getAttentionLine().get(i).getKeyWordText().getCode())) {

				responseAttentionLine = body.getAttentionLine().get(i);
			}
		}

		if (responseAttentionLine == null) {
			responseAttentionLine = new MCCIMT000300UV01AttentionLine();
			SC sc = new SC();
			sc.setCode("CONTINUATION_POINTER");
			sc.setCodeSystem("1.3.6.1.4.1.21998.2.1.10.14");
			sc.setValue("SEQ_SYNCH");
			responseAttentionLine.setKeyWordText(sc);

			body.getAttentionLine().add(responseAttentionLine);
		}
		ST value = new ST();
		value.setValue(continuationPointer);
		responseAttentionLine.setValue(value);
	}

	/**
	 * Does the same search and update as the response overload, for the request's attention line
	 * type.
	 */
	private void setContinuationPointer(String continuationPointer, PRPAIN201305UV02 body) {

		MCCIMT000100UV01AttentionLine responseAttentionLine = null;
		for (int i = 0; i < body.getAttentionLine().size(); i++) {
			if (body.getAttentionLine().get(i).getKeyWordText() != null
					&& "1.3.6.1.4.1.21998.2.1.10.14".equals(
							body.getAttentionLine().get(i).getKeyWordText().getCodeSystem())
					&& "CONTINUATION_POINTER"
							.equals(body.getAttentionLine().get(i).getKeyWordText().getCode())) {

				responseAttentionLine = body.getAttentionLine().get(i);
			}
		}

		if (responseAttentionLine == null) {
			responseAttentionLine = new MCCIMT000100UV01AttentionLine();
			SC sc = new SC();
			sc.setCode("CONTINUATION_POINTER");
			sc.setCodeSystem("1.3.6.1.4.1.21998.2.1.10.14");
			sc.setValue("SEQ_SYNCH");
			responseAttentionLine.setKeyWordText(sc);

			body.getAttentionLine().add(responseAttentionLine);
		}
		ST value = new ST();
		value.setValue(continuationPointer);
		responseAttentionLine.setValue(value);
	}

}
