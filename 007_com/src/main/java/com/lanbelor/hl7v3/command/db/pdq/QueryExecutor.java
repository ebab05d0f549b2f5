/*
 * Answers a patient demographics query in stages over the database behind the entity manager.
 * QueryCreator's joins, conditions and parameters are combined with the QueryAlgorithm's clauses,
 * and that query yields XML primary keys, each with an optional link-group identifier. The stored
 * XML is then read by those keys, linked identifiers are optionally read as well, and each XML is
 * paired with its identifiers in a PDQQueryPersistenceResponse. The dispatching query splits into
 * OR combinations when asked and, if there are several, merges and pages them in memory; otherwise
 * the database pages the rows and a count query supplies the total. Each key, XML or linked-ID
 * read opens and closes its own stateless session, while the count query runs on the entity
 * manager itself.
 */
package com.lanbelor.hl7v3.command.db.pdq;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.command.db.PDQQueryPersistenceResponse;
import com.lanbelor.hl7v3.command.db.PairXMLLinkedIDs;
import com.lanbelor.hl7v3.command.db.QuerySplitter;
import com.lanbelor.hl7v3.interfaces.configuration.CodeMappingSimilarityFeature;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.query.Query;

public class QueryExecutor {

	/**
	 * Receives a timestamped info line for each query text, each bound parameter and each timing.
	 */
	private Logger _logMessage = null;
	/**
	 * Unwrapped through getDelegate to a Hibernate Session, whose session factory opens the
	 * stateless sessions used by the retrieval methods.
	 */
	private EntityManager _manager;

	public QueryExecutor(EntityManager manager, Logger message) {
		_logMessage = message;
		_manager = manager;
	}

	/**
	 * The gender code mapping is used only when splitting into OR combinations; every other
	 * argument is passed through to the chosen implementation.
	 */
	public PDQQueryPersistenceResponse query(
			QueryAlgorithm queryAlgorithm,
			PRPAMT201306UV02QueryByParameter queryByParameter, boolean limit,
			int startPosition, int max, II linkIDDomain, IVLTS effectiveTime,
			List<String> sourceDomains, boolean pixSelected,
			boolean orForMultipleInstances, boolean wildcardUseRestricted,
			CodeMappingSimilarityFeature genderCodeMapping) throws Exception {
		if (orForMultipleInstances) {
			List<PRPAMT201306UV02QueryByParameter> combinations = QuerySplitter
					.getORQueryCombinations(queryByParameter, genderCodeMapping);
			_logMessage
					.addInfo(CommandUtils
							.currentTime()
							+ ":[OK]QueryExecutor.query: "
							+ combinations.size() + " Combinations Found");
			// Only two or more combinations take the merged path. With zero or one, the native
			// query runs on the original queryByParameter, not on the single combination.
			if (combinations.size() > 1) {
				_logMessage
						.addInfo(CommandUtils
								.currentTime()
								+ ":[OK]QueryExecutor.query: "
								+ "Using the Alternative Implementation to handle the multiple instances.");
				return queryAlternative(queryAlgorithm, combinations, limit,
						startPosition, max, linkIDDomain, effectiveTime,
						sourceDomains, pixSelected, wildcardUseRestricted);
			}
		}
		_logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]QueryExecutor.query: "
				+ "Using the Native Implementation.");
		return query(queryAlgorithm, queryByParameter, limit, startPosition,
				max, linkIDDomain, effectiveTime, sourceDomains, pixSelected,
				wildcardUseRestricted);
	}

	/**
	 * Runs each combination without database paging and takes the union of their keys. When
	 * startPosition is set, or limit is true, the union is sorted by key and one page of it is
	 * kept. The reported total is the size of the whole union.
	 */
	public PDQQueryPersistenceResponse queryAlternative(
			QueryAlgorithm queryAlgorithm,
			List<PRPAMT201306UV02QueryByParameter> queryByParameters,
			boolean limit, int startPosition, int max, II linkIDDomain,
			IVLTS effectiveTime, List<String> sourceDomains,
			boolean pixSelected, boolean wildcardUseRestricted)
			throws Exception {
		Hashtable<Integer, ArrayList<Identifier>> xmlPKsAndLinkGroupID = new Hashtable<Integer, ArrayList<Identifier>>();
		List<Integer> xmlKeys = null;

		for (PRPAMT201306UV02QueryByParameter queryByParameter : queryByParameters) {
			StringBuffer querystringheader = new StringBuffer();
			StringBuffer querystringwhere = new StringBuffer();
			// The returned array holds join text in slot 0, condition text in slot 1 and the named
			// parameter table in slot 2. The effective time is passed only for date-constrained
			// algorithms, and source domains only for potential-match algorithms.
			Object[] common = new QueryCreator().commonWhereAndJoins(
					queryByParameter, linkIDDomain != null ? linkIDDomain
							.getRoot() : null,
					queryAlgorithm.constraintDate ? effectiveTime : null,
					queryAlgorithm.potentialQuery ? sourceDomains : null,
					wildcardUseRestricted);
			querystringheader.append(queryAlgorithm.headerClause);
			querystringheader.append(common[0]);
			querystringwhere.append(common[1]);
			// The algorithm's clause is appended directly after WHERE or AND, so it needs its own
			// leading space.
			if (queryAlgorithm.whereClause != null
					&& queryAlgorithm.whereClause.trim().length() > 0) {
				if (querystringwhere.toString().length() == 0) {
					querystringwhere.append(" WHERE");
				} else {
					querystringwhere.append(" AND");
				}
				querystringwhere.append(queryAlgorithm.whereClause);
			}

			// Passing false and -1 means no ORDER BY and no row limit, so every matching row of
			// this combination is read; max is not used on that path.
			Hashtable<Integer, ArrayList<Identifier>> partialXmlPKsAndLinkGroupID = retrieveXMLPKs(
					querystringheader.toString() + querystringwhere.toString(),
					(Hashtable<String, Object>) common[2], false, -1, max,
					linkIDDomain,
					queryAlgorithm.constraintDate ? effectiveTime : null);
			// A key found by several combinations keeps the identifier list from the first one
			// that returned it.
			for (Integer key : partialXmlPKsAndLinkGroupID.keySet()) {
				if (!xmlPKsAndLinkGroupID.containsKey(key)) {
					xmlPKsAndLinkGroupID.put(key,
							partialXmlPKsAndLinkGroupID.get(key));
				}
			}
		}

		xmlKeys = new ArrayList<Integer>(xmlPKsAndLinkGroupID.keySet());
		int start = -1;
		int end = -1;
		// Example with 12 merged keys and max 5: startPosition 10 gives start 10 and end min(12,
		// 15) = 12, so two keys; startPosition 20 gives start 12 and end 12, an empty page.
		if (startPosition != -1) {
			start = startPosition < xmlKeys.size() ? startPosition
					: xmlKeys.size();
			end = xmlKeys.size() < (max + startPosition) ? xmlKeys.size()
					: (max + startPosition);
		} else if (limit) {
			start = 0;
			end = xmlKeys.size() < (max + 1) ? xmlKeys.size() : (max + 1);
		}
		if (start != -1 && end != -1) {
			// Sorting before subList makes pages follow ascending pk, like the ORDER BY xml.pk ASC
			// of the native path. With no paging, key order is whatever the Hashtable yields.
			Collections.sort(xmlKeys);
			xmlKeys = xmlKeys.subList(start, end);
		}
		// A key with no XML row is dropped from the results, because the loop below walks the XML
		// table and not the key list.
		Hashtable<Integer, byte[]> xmls = retrieveXMLs(xmlKeys);

		Hashtable<Integer, List<Identifier>> ids = null;
		if (pixSelected) {
			ids = retrieveLinkedIds(xmlKeys);
		}

		ArrayList<PairXMLLinkedIDs> results = new ArrayList<PairXMLLinkedIDs>();

		// The result order follows Hashtable enumeration, not the sorted page order.
		Enumeration<Integer> xmlPKs = xmls.keys();
		while (xmlPKs.hasMoreElements()) {
			Integer xmlPK = xmlPKs.nextElement();
			byte[] xml = xmls.get(xmlPK);
			List<Identifier> linkedIDs = xmlPKsAndLinkGroupID.get(xmlPK);
			// Linked identifiers are added to the same list object stored in the merged key table,
			// after any link-group identifier already in it.
			if (ids != null && ids.get(xmlPK) != null) {
				linkedIDs.addAll(ids.get(xmlPK));
			}

			results.add(new PairXMLLinkedIDs(xml, linkedIDs));
		}

		// More is flagged when over max XMLs came back, which happens only in the limit case with
		// the extra key. A page bounded by startPosition never exceeds max.
		return new PDQQueryPersistenceResponse(results, xmls.size() > max,
				xmlPKsAndLinkGroupID.size());
	}

	/**
	 * The database applies startPosition and max itself. When startPosition is set, a separate
	 * count query supplies the total for continuation.
	 */
	public PDQQueryPersistenceResponse query(QueryAlgorithm queryAlgorithm,
			PRPAMT201306UV02QueryByParameter queryByParameter, boolean limit,
			int startPosition, int max, II linkIDDomain, IVLTS effectiveTime,
			List<String> sourceDomains, boolean pixSelected,
			boolean wildcardUseRestricted) throws Exception {
		StringBuffer querystringheader = new StringBuffer();
		StringBuffer querystringwhere = new StringBuffer();
		Object[] common = new QueryCreator().commonWhereAndJoins(
				queryByParameter,
				linkIDDomain != null ? linkIDDomain.getRoot() : null,
				queryAlgorithm.constraintDate ? effectiveTime : null,
				queryAlgorithm.potentialQuery ? sourceDomains : null,
				wildcardUseRestricted);
		Hashtable<String, Object> parameters = (Hashtable<String, Object>) common[2];
		// With no parameters at all, no query is sent and an empty response with a total of 0 is
		// returned.
		if (parameters == null || parameters.size() == 0) {
			_logMessage
					.addWarn(CommandUtils.currentTime()
							+ ":[OK]QueryExecutor.query: No Parameters provided, return empty result!");
			return new PDQQueryPersistenceResponse(
					new ArrayList<PairXMLLinkedIDs>(), false, 0);
		}
		querystringheader.append(queryAlgorithm.headerClause);
		querystringheader.append(common[0]);
		querystringwhere.append(common[1]);
		if (queryAlgorithm.whereClause != null
				&& queryAlgorithm.whereClause.trim().length() > 0) {
			if (querystringwhere.toString().length() == 0) {
				querystringwhere.append(" WHERE");
			} else {
				querystringwhere.append(" AND");
			}
			querystringwhere.append(queryAlgorithm.whereClause);
		}

		// Unlike the merged path, limit, startPosition and max go through, so offset and row
		// limits apply in the database.
		Hashtable<Integer, ArrayList<Identifier>> xmlPKsAndLinkGroupID = retrieveXMLPKs(
				querystringheader.toString() + querystringwhere.toString(),
				parameters, limit, startPosition, max, linkIDDomain,
				queryAlgorithm.constraintDate ? effectiveTime : null);
		Hashtable<Integer, byte[]> xmls = retrieveXMLs(new ArrayList<Integer>(
				xmlPKsAndLinkGroupID.keySet()));

		Hashtable<Integer, List<Identifier>> ids = null;
		// Linked IDs are looked up for every returned key only when PIX data is requested.
		if (pixSelected) {
			ids = retrieveLinkedIds(new ArrayList<Integer>(xmlPKsAndLinkGroupID
					.keySet()));
		}

		ArrayList<PairXMLLinkedIDs> results = new ArrayList<PairXMLLinkedIDs>();

		Enumeration<Integer> xmlPKs = xmls.keys();
		while (xmlPKs.hasMoreElements()) {
			Integer xmlPK = xmlPKs.nextElement();
			byte[] xml = xmls.get(xmlPK);
			List<Identifier> linkedIDs = xmlPKsAndLinkGroupID.get(xmlPK);
			if (ids != null && ids.get(xmlPK) != null) {
				linkedIDs.addAll(ids.get(xmlPK));
			}

			results.add(new PairXMLLinkedIDs(xml, linkedIDs));
		}

		// The count query reuses the same joins, conditions and parameters but takes the
		// algorithm's count header and count where clause. Without a start position the total is
		// just the number of XMLs returned.
		int count = -1;
		if (startPosition != -1) {
			querystringheader = new StringBuffer();
			querystringwhere = new StringBuffer();
			querystringheader.append(queryAlgorithm.countQueryHeaderClause);
			querystringheader.append(common[0]);
			querystringwhere.append(common[1]);
			if (queryAlgorithm.countQueryWhereClause != null
					&& queryAlgorithm.countQueryWhereClause.trim().length() > 0) {
				if (querystringwhere.toString().length() == 0) {
					querystringwhere.append(" WHERE");
				} else {
					querystringwhere.append(" AND");
				}
				querystringwhere.append(queryAlgorithm.countQueryWhereClause);
			}
			// Date bounds are bound here only when the algorithm is date-constrained, matching the
			// effective time passed to retrieveXMLPKs above.
			count = executeCountQuery(querystringheader.toString()
					+ querystringwhere.toString(),
					(Hashtable<String, String>) common[2],
					queryAlgorithm.constraintDate, effectiveTime);
		}

		// In the limit case up to max + 1 pairs are kept in the response. For example, with max 10
		// and 11 XMLs found, all 11 pairs are returned and more is flagged.
		return new PDQQueryPersistenceResponse(results, xmls.size() > max,
				count != -1 ? count : xmls.size());
	}

	/**
	 * Each result row holds the XML pk in slot 0 and the link-group extension in slot 1. Rows
	 * sharing a pk fold into one entry that keeps the first row's extension, or an empty list when
	 * linkIDDomain is null.
	 */
	private Hashtable<Integer, ArrayList<Identifier>> retrieveXMLPKs(
			String query, Hashtable<String, Object> parameters, boolean limit,
			int startPosition, int max, II linkIDDomain, IVLTS effectiveTime)
			throws DataTypeException {
		// The ordering is added only when paging, so that setFirstResult offsets fall on a stable
		// row order between requests.
		if (startPosition != -1) {
			query += " ORDER BY xml.pk ASC";
		}
		_logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]QueryExecutor.query.1:" + query);
		Session session = (Session) _manager.getDelegate();
		StatelessSession statelessSession = session.getSessionFactory()
				.openStatelessSession();
		ScrollableResults<Object[]> firstResult = null;
		try {
		// The scroll and the stateless session are both closed in the finally block, including
		// when binding or a timestamp conversion throws.
		Query<Object[]> typedQuery = statelessSession.createQuery(query,
				Object[].class);
		// Null values and empty strings are not bound; all other values are bound as they are,
		// whatever their type.
		Enumeration<String> parametersEnum = parameters.keys();
		while (parametersEnum.hasMoreElements()) {
			String parameter = parametersEnum.nextElement();
			Object value = parameters.get(parameter);
			if (value != null) {
				if (value instanceof String && ((String) value).length() == 0) {
					continue;
				}
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
						+ parameter + ":" + value);
				typedQuery.setParameter(parameter, value);
			}
		}
		// HL7 timestamps are converted and bound as high and low, each only when that bound is
		// present in the interval.
		if (effectiveTime != null) {
			TimeIntervalHolder holder = new TimeIntervalHolder(effectiveTime);
			if (holder.getHigh() != null) {
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
						+ "high" + ":" + holder.getHigh());
				typedQuery.setParameter("high", CommonTS
						.fromHl7TSFormat(holder.getHigh()));
			}
			if (holder.getLow() != null) {
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
						+ "low" + ":" + holder.getLow());
				typedQuery.setParameter("low", CommonTS.fromHl7TSFormat(holder
						.getLow()));
			}
		}
		// Offset and limit count rows rather than distinct pks, and rows repeating a pk are folded
		// by the loop below.
		if (startPosition != -1) {
			typedQuery.setFirstResult(startPosition);
			typedQuery.setMaxResults(max);
			_logMessage
					.addInfo(CommandUtils.currentTime()
							+ ":[OK]QueryExecutor.query.1:First Result Position: "
							+ startPosition);
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]QueryExecutor.query.1:Max Resutls: " + max);
		} else if (limit) {
			// One row beyond max is requested so that the callers' over-max check can detect
			// further results.
			typedQuery.setMaxResults(max + 1);
		}
		long startTime = System.currentTimeMillis();
		firstResult = typedQuery
				.scroll();
		_logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]QueryExecutor.query.1 executed in:"
				+ (System.currentTimeMillis() - startTime));

		Hashtable<Integer, ArrayList<Identifier>> result = new Hashtable<Integer, ArrayList<Identifier>>();

		startTime = System.currentTimeMillis();
		Integer pk;

		// In limit mode scrolling stops once max + 1 distinct pks are collected, even if more rows
		// remain; otherwise every row is read.
		if (limit) {
			while (result.keySet().size() < (max + 1) && firstResult.next()) {
				pk = (Integer) firstResult.get()[0];
				if (result.get(pk) == null) {
					result.put(pk, new ArrayList<Identifier>());
					if (linkIDDomain != null) {
						Identifier linkGroupID = new Identifier();
						linkGroupID.setRoot(linkIDDomain.getRoot());
						linkGroupID.setAssigningAuthorityName(linkIDDomain
								.getAssigningAuthorityName());
						linkGroupID.setExtension((String) firstResult.get()[1]);
						result.get(pk).add(linkGroupID);
					}
				}
			}
		} else {
			while (firstResult.next()) {
				pk = (Integer) firstResult.get()[0];
				if (result.get(pk) == null) {
					result.put(pk, new ArrayList<Identifier>());
					if (linkIDDomain != null) {
						Identifier linkGroupID = new Identifier();
						linkGroupID.setRoot(linkIDDomain.getRoot());
						linkGroupID.setAssigningAuthorityName(linkIDDomain
								.getAssigningAuthorityName());
						linkGroupID.setExtension((String) firstResult.get()[1]);
						result.get(pk).add(linkGroupID);
					}
				}
			}
		}
		_logMessage
				.addInfo(CommandUtils.currentTime()
						+ ":[OK]QueryExecutor.query.1 fetched "
						+ result.keySet().size() + " pks in:"
						+ (System.currentTimeMillis() - startTime));

		return result;
		} finally {
			// The scroll is closed before the session it reads from.
			if (firstResult != null) {
				firstResult.close();
			}
			statelessSession.close();
		}
	}

	/**
	 * Builds one OR chain of numbered named parameters. For three keys it is "xml1.pk = :xml0 OR
	 * xml1.pk = :xml1 OR xml1.pk = :xml2". An empty list sends no query and returns an empty
	 * table.
	 */
	private Hashtable<Integer, byte[]> retrieveXMLs(List<Integer> xmlPKs) {
		Hashtable<Integer, byte[]> ret = new Hashtable<Integer, byte[]>();
		if (xmlPKs.size() > 0) {
			StringBuffer secondQuery = new StringBuffer();
			secondQuery.append("SELECT xml1.pk, xml1.data FROM XML AS xml1 WHERE ");
			for (int i = 0; i < xmlPKs.size(); i++) {
				if (i > 0) {
					secondQuery.append(" OR ");
				}
				secondQuery.append("xml1.pk = :xml" + i);
			}
			_logMessage
					.addInfo(CommandUtils.currentTime()
							+ ":[OK]QueryExecutor.query.2:SELECT xml1.data FROM XML AS xml1 WHERE <<list of Pk from query.1>>");
			Session session = (Session) _manager.getDelegate();
			StatelessSession statelessSession = session.getSessionFactory()
					.openStatelessSession();
			try {
			Query<Object[]> typedQuery = statelessSession
					.createQuery(secondQuery.toString(), Object[].class);
			for (int i = 0; i < xmlPKs.size(); i++) {
				typedQuery.setParameter("xml" + i, xmlPKs.get(i));
			}
			long startTime = System.currentTimeMillis();
			List<Object[]> rows = typedQuery.list();
			for (Object[] row : rows) {
				// Slot 0 is the pk and slot 1 the stored XML bytes; a key with no row is simply
				// absent from the table.
				ret.put((Integer) row[0], (byte[]) row[1]);
			}
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]QueryExecutor.query.2 in:"
					+ (System.currentTimeMillis() - startTime));
			} finally {
				statelessSession.close();
			}
		}

		if (ret.size() > 0) {
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]QueryExecutor.query: found " + ret.size()
					+ " patient(s).");
		} else {
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]QueryExecutor.query: not found");
		}

		return ret;
	}

	/**
	 * For each given XML pk, follows patient to link group to the group's linked patients and then
	 * to their grouped identifiers. The identifiers are collected per pk, and an empty list sends
	 * no query.
	 */
	private Hashtable<Integer, List<Identifier>> retrieveLinkedIds(
			List<Integer> xmlPKs) {
		Hashtable<Integer, List<Identifier>> ret = new Hashtable<Integer, List<Identifier>>();
		if (xmlPKs.size() > 0) {
			StringBuffer secondQuery = new StringBuffer();
			secondQuery.append("SELECT patient.xml.pk, linkedID ");
			secondQuery.append(" FROM Patient patient");
			secondQuery.append(" INNER JOIN patient.linkGroup linkGroup");
			secondQuery
					.append(" INNER JOIN linkGroup.linkedPatients linkedPatient");
			secondQuery
					.append(" INNER JOIN linkedPatient.groupedIDs linkedID");
			secondQuery.append(" WHERE ");
			for (int i = 0; i < xmlPKs.size(); i++) {
				if (i > 0) {
					secondQuery.append(" OR ");
				}
				secondQuery.append("patient.xml.pk = :xml" + i);
			}
			_logMessage
					.addInfo(CommandUtils.currentTime()
							+ ":[OK]QueryExecutor.query.3:linkGroup.pk, linkedID WHERE <<list of Pk from query.1>>");
			Session session = (Session) _manager.getDelegate();
			StatelessSession statelessSession = session.getSessionFactory()
					.openStatelessSession();
			try {
			Query<Object[]> typedQuery = statelessSession
					.createQuery(secondQuery.toString(), Object[].class);
			for (int i = 0; i < xmlPKs.size(); i++) {
				typedQuery.setParameter("xml" + i, xmlPKs.get(i));
			}
			long startTime = System.currentTimeMillis();
			List<Object[]> rows = typedQuery.list();
			for (Object[] row : rows) {
				Integer pk = (Integer) row[0];
				if (ret.get(pk) == null) {
					ret.put(pk, new ArrayList<Identifier>());
				}
				Identifier linkedID = (Identifier) row[1];
				// Duplicates are skipped through contains, so sameness is decided by Identifier's
				// equality.
				if (!ret.get(pk).contains(linkedID)) {
					ret.get(pk).add(linkedID);
				}
			}
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]QueryExecutor.query.3 in:"
					+ (System.currentTimeMillis() - startTime));
			} finally {
				statelessSession.close();
			}
		}

		// The logged number counts XML keys having at least one identifier, not the identifiers
		// themselves.
		if (ret.size() > 0) {
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]QueryExecutor.query.3: found " + ret.size()
					+ " linked Id(s).");
		} else {
			_logMessage.addInfo(CommandUtils.currentTime()
					+ ":[OK]QueryExecutor.query.3: not found");
		}

		return ret;
	}

	/**
	 * Runs on the managed entity manager, not a stateless session. Values of any type are bound,
	 * as in retrieveXMLPKs.
	 */
	private int executeCountQuery(String query,
			Hashtable<String, String> parameters, boolean constraintDate,
			IVLTS effectiveTime) throws DataTypeException {
		jakarta.persistence.Query jpaQuery = _manager
				.createQuery(query);
		Enumeration<String> parametersEnum = parameters.keys();
		while (parametersEnum.hasMoreElements()) {
			String parameter = parametersEnum.nextElement();
			// The values are of any type (dates, the potential status), as in retrieveXMLPKs.
			Object value = parameters.get(parameter);
			// Any value whose text form is empty is skipped, which is broader than the
			// empty-string check in retrieveXMLPKs.
			if (value != null && value.toString().length() > 0) {
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
						+ parameter + ":" + value);
				jpaQuery.setParameter(parameter, value);
			}
		}
		// The date bounds are bound only when the algorithm is date-constrained and an interval
		// was given, and each bound only when it is present.
		if (constraintDate && effectiveTime != null) {
			TimeIntervalHolder holder = new TimeIntervalHolder(effectiveTime);
			if (holder.getHigh() != null) {
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
						+ "high" + ":" + holder.getHigh());
				jpaQuery.setParameter("high", CommonTS
						.fromHl7TSFormat(holder.getHigh()));
			}
			if (holder.getLow() != null) {
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]"
						+ "low" + ":" + holder.getLow());
				jpaQuery.setParameter("low", CommonTS.fromHl7TSFormat(holder
						.getLow()));
			}
		}
		_logMessage
				.addInfo(CommandUtils.currentTime()
						+ ":[OK]QueryExecutor.countXMLPKs.1:Continuation Query selected.");
		_logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]QueryExecutor.countXMLPKs.1:Count Query: " + query);
		long startTime = System.currentTimeMillis();
		// The count header must produce exactly one numeric row. Casting to Number accepts
		// whatever numeric type it yields, such as the Long of a JPQL COUNT.
		int countResult = ((Number) jpaQuery.getSingleResult()).intValue();
		_logMessage
				.addInfo(CommandUtils.currentTime()
						+ ":[OK]QueryExecutor.countXMLPKs.1:Count Query executed in: "
						+ (System.currentTimeMillis() - startTime));
		_logMessage.addInfo(CommandUtils.currentTime()
				+ ":[OK]QueryExecutor.countXMLPKs.1:Results Count: "
				+ countResult);
		return countResult;
	}
}
