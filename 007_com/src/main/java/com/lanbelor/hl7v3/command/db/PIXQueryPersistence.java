/*
 * Looks up patient primary keys from an HL7 II identifier through JPA, then reads the grouped
 * identifiers and names of one patient key. The query method checks the identifier and picks one
 * of two JPQL lookups: a link group lookup when the root equals the given link group domain,
 * otherwise a grouped-identifier lookup. It then returns the keys without duplicates. Each lookup
 * logs its JPQL and parameters, logs and wraps any exception in PersistenceException, and logs its
 * elapsed time in a finally block. All methods share the EntityManager and Logger passed to the
 * constructor.
 */
package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Name;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;

import java.util.ArrayList;
import java.util.List;

public class PIXQueryPersistence {
	private Logger _logMessage = null;
	private EntityManager _manager;

	public PIXQueryPersistence(EntityManager manager, Logger message) {
		_logMessage = message;
		_manager = manager;
	}

	/**
	 * Never returns null: null or incomplete input gives an empty list, and a null result from a
	 * helper adds nothing, so callers only need to handle an empty list or a thrown
	 * PersistenceException.
	 */
	public List<Integer> query(II queryId, String linkGroupDomain)
			throws PersistenceException {
		List<Integer> ret = new ArrayList<Integer>();

		if (queryId == null) {
			_logMessage
					.addInfo(CommandUtils.currentTime()
							+ ":[WARN]PIXQueryPersistence.query: Query ID is null");
			return ret;
		}

		// Both parts are needed before the try block: the root chooses the branch and is bound in
		// the grouped-ID query, and the extension is trimmed and lowercased on both paths, so a
		// null would raise a NullPointerException.
		if (queryId.getRoot() == null || queryId.getExtension() == null) {
			_logMessage
					.addInfo(CommandUtils.currentTime()
							+ ":[WARN]PIXQueryPersistence.query: Query ID is incomplete");
			return ret;
		}

		_logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]PIXQueryPersistence.query");
		long millis = System.currentTimeMillis();
		try {

			// Example: with linkGroupDomain "D" and an II of root "D" and extension " AbC ", the
			// link group query matches idLower = "abc" and ignores the root. Any other root, or a
			// null domain, goes to the grouped-ID query. The root is compared here without
			// trimming but is trimmed when bound.
			if (linkGroupDomain != null
					&& queryId.getRoot().equals(linkGroupDomain)) {
				List<Integer> patientPKs = internalQueryLinkGroupID(queryId);
				if (patientPKs != null) {
					for (Integer pk : patientPKs) {
						// Keeps the first-seen order and drops repeated keys, which a join can
						// return when a patient matches more than once; contains scans the list,
						// so the cost grows with the square of the result size.
						if (!ret.contains(pk)) {
							ret.add(pk);
						}
					}
				}
			} else {
				List<Integer> patientPKs = internalQueryGroupedIDs(queryId);
				if (patientPKs != null) {
					for (Integer pk : patientPKs) {
						if (!ret.contains(pk)) {
							ret.add(pk);
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions from the helpers arrive here already logged and wrapped, so they are
			// wrapped a second time and logged again; the original cause stays at the bottom of
			// the chain.
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime()
					+ ":[ERROR]PIXQueryPersistence.query Error", ce);
			throw ce;
		} finally {
			// Runs on success and on failure, so the elapsed time is logged even when the
			// exception is rethrown.
			_logMessage.addFine(CommandUtils.currentTime()
					+ ":[OK]PIXQueryPersistence.query end in "
					+ (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Matches the root exactly after trimming, and the extension case-insensitively by comparing
	 * the trimmed, lowercased value with the extensionLower column. Returns whatever getResultList
	 * gives, which may be an empty list.
	 */
	private List<Integer> internalQueryGroupedIDs(II queryId)
			throws PersistenceException {
		List<Integer> ret = null;
		_logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]PIXQueryPersistence.internalQueryGroupedIDs");
		long millis = System.currentTimeMillis();

		try {
			StringBuffer querystring = new StringBuffer();
			querystring.append("SELECT patient.pk FROM Patient AS patient");
			querystring.append(" INNER JOIN patient.groupedIDs groupedId");
			querystring.append(" WHERE ");
			querystring.append("(groupedId.root = :root");
			querystring.append(" AND groupedId.extensionLower = :extension)");
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]PIXQueryPersistence.internalQueryGroupedIDs:"
					+ querystring.toString());
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]root:"
					+ queryId.getRoot().trim());
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]extension:"
					+ queryId.getExtension().trim().toLowerCase());

			// Root and extension are bound as named parameters rather than placed into the JPQL
			// text, so the query string stays the same for every input.
			TypedQuery<Integer> q = _manager.createQuery(querystring
					.toString(), Integer.class);
			q.setParameter("root", queryId.getRoot().trim());
			q.setParameter("extension", queryId.getExtension().trim()
					.toLowerCase());
			ret = q.getResultList();
			if (ret != null && ret.size() > 0) {
				_logMessage
						.addInfo(CommandUtils.currentTime()
								+ ":[OK]PIXQueryPersistence.internalQueryGroupedIDs: found "
								+ ret.size() + " patient(s).");
			} else {
				_logMessage
						.addInfo(CommandUtils.currentTime()
								+ ":[OK]PIXQueryPersistence.internalQueryGroupedIDs: not found");
			}
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage
					.addError(CommandUtils.currentTime()
							+ ":[ERROR]PIXQueryPersistence.internalQueryGroupedIDs Error",
							ce);
			throw ce;
		} finally {
			_logMessage
					.addFine(CommandUtils.currentTime()
							+ ":[OK]PIXQueryPersistence.internalQueryGroupedIDs end in "
							+ (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Uses only the extension, lowercased and trimmed, against linkGroup.idLower; the root is not
	 * used because the caller has already matched it to the link group domain.
	 */
	private List<Integer> internalQueryLinkGroupID(II queryId)
			throws PersistenceException {
		List<Integer> ret = null;
		_logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]PIXQueryPersistence.internalQueryLinkGroupID");
		long millis = System.currentTimeMillis();

		try {
			StringBuffer querystring = new StringBuffer();
			querystring.append("SELECT patient.pk FROM Patient AS patient");
			querystring.append(" INNER JOIN patient.linkGroup linkGroup");
			querystring.append(" WHERE ");
			querystring.append("linkGroup.idLower = :id");
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]PIXQueryPersistence.internalQueryLinkGroupID:"
					+ querystring.toString());
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]id:"
					+ queryId.getExtension().trim().toLowerCase());

			TypedQuery<Integer> q = _manager.createQuery(querystring
					.toString(), Integer.class);
			q.setParameter("id", queryId.getExtension().trim().toLowerCase());
			ret = q.getResultList();
			if (ret != null && ret.size() > 0) {
				_logMessage
						.addInfo(CommandUtils.currentTime()
								+ ":[OK]PIXQueryPersistence.internalQueryLinkGroupID: found "
								+ ret.size() + " patient(s).");
			} else {
				_logMessage
						.addInfo(CommandUtils.currentTime()
								+ ":[OK]PIXQueryPersistence.internalQueryLinkGroupID: not found");
			}
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage
					.addError(CommandUtils.currentTime()
							+ ":[ERROR]PIXQueryPersistence.internalQueryLinkGroupID Error",
							ce);
			throw ce;
		} finally {
			_logMessage
					.addFine(CommandUtils.currentTime()
							+ ":[OK]PIXQueryPersistence.internalQueryLinkGroupID end in "
							+ (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Returns null for a null key, unlike query, which returns an empty list, so callers must
	 * check for null. Otherwise it returns the Identifier entities joined to the patient with that
	 * primary key.
	 */
	public List<Identifier> queryGroupedIDs(Integer patientPK)
			throws PersistenceException {
		List<Identifier> ret = null;

		if (patientPK == null) {
			_logMessage
					.addInfo(CommandUtils.currentTime()
							+ ":[WARN]PIXQueryPersistence.queryGroupedIDs: patientPK is null");
			return ret;
		}

		_logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]PIXQueryPersistence.queryGroupedIDs");
		long millis = System.currentTimeMillis();
		try {
			StringBuffer querystring = new StringBuffer();
			querystring
					.append("SELECT identifier FROM Patient AS patient INNER JOIN patient.groupedIDs identifier");
			querystring.append(" WHERE patient.pk = :patientPK");
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]PIXQueryPersistence.queryGroupedIDs:"
					+ querystring.toString());
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]patientPK:" + patientPK);

			TypedQuery<Identifier> q = _manager.createQuery(querystring
					.toString(), Identifier.class);
			q.setParameter("patientPK", patientPK);
			// An unknown key gives an empty list, not null, and this is logged as not found.
			ret = q.getResultList();
			if (ret != null && ret.size() > 0) {
				_logMessage
						.addInfo(CommandUtils.currentTime()
								+ ":[OK]PIXQueryPersistence.queryGroupedIDs: found "
								+ ret.size() + " identifier(s).");
			} else {
				_logMessage
						.addInfo(CommandUtils.currentTime()
								+ ":[OK]PIXQueryPersistence.queryGroupedIDs: not found");
			}
		} catch (Exception e) {
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime()
					+ ":[ERROR]PIXQueryPersistence.queryGroupedIDs Error", ce);
			throw ce;
		} finally {
			_logMessage
					.addFine(CommandUtils.currentTime()
							+ ":[OK]PIXQueryPersistence.queryGroupedIDs end in "
							+ (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}

	/**
	 * Follows the patient to its patientPerson and then to that person's names. Because the joins
	 * are inner joins, a patient with no person or no names gives an empty list. A null key gives
	 * null.
	 */
	public List<Name> getName(Integer patientPK) throws PersistenceException {
		List<Name> ret = null;

		if (patientPK == null) {
			_logMessage
					.addInfo(CommandUtils.currentTime()
							+ ":[WARN]PIXQueryPersistence.getName: patientPK is null");
			return ret;
		}

		_logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]PIXQueryPersistence.getName");
		long millis = System.currentTimeMillis();

		try {
			StringBuffer querystring = new StringBuffer();
			querystring
					.append("SELECT name FROM Patient AS patient INNER JOIN patient.patientPerson person INNER JOIN person.name name ");
			querystring.append(" WHERE patient.pk = :patientPK");
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]PIXQueryPersistence.getName:"
					+ querystring.toString());
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]patientPK:" + patientPK);

			TypedQuery<Name> q = _manager.createQuery(
					querystring.toString(), Name.class);
			q.setParameter("patientPK", patientPK);
			ret = q.getResultList();
			if (ret != null && ret.size() > 0) {
				_logMessage
						.addInfo(CommandUtils.currentTime()
								+ ":[OK]PIXQueryPersistence.getName: found "
								+ ret.size() + " name(s).");
			} else {
				_logMessage
						.addInfo(CommandUtils.currentTime()
								+ ":[OK]PIXQueryPersistence.getName: not found");
			}
		} catch (Exception e) {
			// The message of the new exception is copied from the cause, and the cause is kept for
			// the error log.
			PersistenceException ce = new PersistenceException(e.getMessage(), e);
			_logMessage.addError(CommandUtils.currentTime()
					+ ":[ERROR]PIXQueryPersistence.getName Error", ce);
			throw ce;
		} finally {
			_logMessage.addFine(CommandUtils.currentTime()
					+ ":[OK]PIXQueryPersistence.getName end in "
					+ (System.currentTimeMillis() - millis) + " ms");
		}
		return ret;
	}
}
