/*
 * Answers patient demographics queries in three forms: a new query, a continuation of a cached
 * query, and a cancel of a cached query. Each public entry creates its own EntityManager, runs the
 * cache purge with the configured timeout, and closes the manager in its finally block. New and
 * continued queries both go through query, which preprocesses a deep clone of the request, picks a
 * processing manager from the parsed algorithm name, builds the response and may audit it. Paging
 * state lives in CachedQuery rows that the new query stores, the continuation reads and updates,
 * and the cancel removes.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.rits.cloning.Cloner;
import com.lanbelor.hl7v3.audit.creator.PDQQueryAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.db.CachedQueryPersistence;
import com.lanbelor.hl7v3.command.db.PersistenceUtils;
import com.lanbelor.hl7v3.command.logic.AuditQueryManager;
import com.lanbelor.hl7v3.command.logic.CachedQueryManager;
import com.lanbelor.hl7v3.command.logic.DefaultFindCandidatesManager;
import com.lanbelor.hl7v3.command.logic.DomainsManagerPDQ;
import com.lanbelor.hl7v3.command.logic.FindCandidatesUtils;
import com.lanbelor.hl7v3.command.logic.MatchAlgorithmManager;
import com.lanbelor.hl7v3.command.logic.PIXQueryCommand;
import com.lanbelor.hl7v3.command.logic.PotDupAlgorithmManager;
import com.lanbelor.hl7v3.command.logic.TransactionCommands;
import com.lanbelor.hl7v3.command.logic.WorkingCommand;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.extractor.QueryContinuationExtractor;
import com.lanbelor.hl7v3.interfaces.command.FindCandidates;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.DocumentRegistryConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.LockIdentifierStrategy;
import com.lanbelor.hl7v3.interfaces.configuration.PDQSupplierConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesResponseCreator;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.persistence.pdq.CachedQuery;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.util.XPathConsts;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectAdministrativeGender;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

import jakarta.annotation.Resource;
import jakarta.ejb.EJB;
import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionManagement;
import jakarta.ejb.TransactionManagementType;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.PersistenceUnit;
import jakarta.transaction.UserTransaction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Uses bean-managed transactions: the continue and cancel methods start, commit and roll back
 * through utx themselves, while the new-query path only hands utx to the cache manager calls.
 */
@Stateless
@EJB(name = "java:app/hl7v3/pdqquery",
     beanInterface = com.lanbelor.hl7v3.interfaces.command.FindCandidates.class)
@TransactionManagement(TransactionManagementType.BEAN)
public class FindCandidatesBean implements FindCandidates {

	/**
	 * Fallback main algorithm, used when parseAlgorithm returns no main name or one that is not in
	 * MAIN_QUERY_AGLO_NAMES.
	 */
	private static final String DEFAULT_ALGO_NAME = "QARA";
	private static final String IHE_ALGO_NAME = "IHE";
	private static final String LINK_ALGO_NAME = "LINK";
	private static final String QUERY_FOR_DOMINANT_ALGO_NAME = "QARD";

	/**
	 * Modifier names: parseAlgorithm strips them out of the algorithm string, and query turns them
	 * into boolean flags; none of them is in MAIN_QUERY_AGLO_NAMES.
	 */
	private static final String PIX_ALGO_NAME = "PIX";
	private static final String SOUNDEX_ALGO_NAME = "SOUNDEX";
	private static final String MATCH_ALGO_NAME = "MATCH";

	/**
	 * These and the RVR_POT_*_DUP names fall to the DefaultFindCandidatesManager branch of query,
	 * which passes false for its flag because the name starts with "POT" or "RVR".
	 */
	private static final String POT_LOCAL_DUP_ALGO_NAME = "POT_LOCAL_DUP";
	private static final String POT_REMOTE_DUP_ALGO_NAME = "POT_REMOTE_DUP";
	private static final String POT_DUP_ALGO_NAME = "POT_DUP";

	private static final String RVR_POT_LOCAL_DUP_ALGO_NAME = "RVR_POT_LOCAL_DUP";
	private static final String RVR_POT_REMOTE_DUP_ALGO_NAME = "RVR_POT_REMOTE_DUP";
	private static final String RVR_POT_DUP_ALGO_NAME = "RVR_POT_DUP";

	/**
	 * These and the RVR_POT_*_LNK_GR names are routed to PotDupAlgorithmManager; combining them
	 * with MATCH makes query throw.
	 */
	private static final String POT_LOCAL_LNK_GR_ALGO_NAME = "POT_LOCAL_LNK_GR";
	private static final String POT_REMOTE_LNK_GR_ALGO_NAME = "POT_REMOTE_LNK_GR";
	private static final String POT_LNK_GR_ALGO_NAME = "POT_LNK_GR";
	
	private static final String RVR_POT_LOCAL_LNK_GR_ALGO_NAME = "RVR_POT_LOCAL_LNK_GR";
	private static final String RVR_POT_REMOTE_LNK_GR_ALGO_NAME = "RVR_POT_REMOTE_LNK_GR";
	private static final String RVR_POT_LNK_GR_ALGO_NAME = "RVR_POT_LNK_GR";

	/**
	 * Reach the default branch with the flag true, since neither name starts with "POT" or "RVR".
	 */
	private static final String DEC_DIFF_ALGO_NAME = "DEC_DIFF";
	private static final String DEC_DIFF_CP_ALGO_NAME = "DEC_DIFF_CP";

	/**
	 * Routed to AuditQueryManager, which gets no start position or quantity and is not followed by
	 * an external PIX query.
	 */
	private static final String QUERY_FOR_HISTORY_ALGO_NAME = "QARA_HST";
	private static final String QUERY_FOR_DOMINANT_HISTORY_ALGO_NAME = "QARD_HST";

	/**
	 * Allow-list of main algorithm names; query replaces any name not listed here with QARA. Its
	 * order does not matter because parseAlgorithm sorts a copy by length.
	 */
	private static ArrayList<String> MAIN_QUERY_AGLO_NAMES = new ArrayList<String>();

	static {
		// A new main algorithm must be added here as well as to the dispatch in query, or query
		// will silently run it as QARA.
		MAIN_QUERY_AGLO_NAMES.add(DEFAULT_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(IHE_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(LINK_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(QUERY_FOR_DOMINANT_ALGO_NAME);

		MAIN_QUERY_AGLO_NAMES.add(QUERY_FOR_HISTORY_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(QUERY_FOR_DOMINANT_HISTORY_ALGO_NAME);

		MAIN_QUERY_AGLO_NAMES.add(POT_LOCAL_DUP_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(POT_REMOTE_DUP_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(POT_DUP_ALGO_NAME);

		MAIN_QUERY_AGLO_NAMES.add(RVR_POT_LOCAL_DUP_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(RVR_POT_REMOTE_DUP_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(RVR_POT_DUP_ALGO_NAME);

		MAIN_QUERY_AGLO_NAMES.add(POT_LOCAL_LNK_GR_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(POT_REMOTE_LNK_GR_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(POT_LNK_GR_ALGO_NAME);

		MAIN_QUERY_AGLO_NAMES.add(RVR_POT_LOCAL_LNK_GR_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(RVR_POT_REMOTE_LNK_GR_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(RVR_POT_LNK_GR_ALGO_NAME);

		MAIN_QUERY_AGLO_NAMES.add(DEC_DIFF_ALGO_NAME);
		MAIN_QUERY_AGLO_NAMES.add(DEC_DIFF_CP_ALGO_NAME);
	}

	/**
	 * Factory from which each public entry creates a fresh EntityManager, closed again in that
	 * entry's finally block.
	 */
	@PersistenceUnit(unitName = "SpiritHL7V3")
	private EntityManagerFactory factory;

	/**
	 * Container-supplied transaction used because the bean manages its own transactions.
	 */
	@Resource
	private UserTransaction utx;

	/**
	 * Handles a new query: purges the cache, reads the requested page size, runs query, then
	 * stores the request and response as a cached query for later continuations. Any exception,
	 * including one from storing the cache entry after a successful query, is logged and replaced
	 * by an error response built from the request, so callers get a message rather than an
	 * exception.
	 */
	public PRPAIN201306UV02 pdqSupplierPRPAIN201305UV02(
			PRPAIN201305UV02 body, PDQSupplierConfiguration pdqconfig,
			PIXManagerConfiguration pixconfig, MessageInfo info,
			Logger log_message) throws Exception {
		// -deal with the cached query (create/purge)
		// -get the remaining values
		// -get the matching persons
		// -build the message
		// -create new cached query
		PRPAIN201306UV02 ret = null;
		log_message.addInfo(CommandUtils.currentTime()
				+ ":[OK]FindCandidates.pdqSupplierPRPAIN201305UV02 start");
		// Start time for the elapsed-time figure logged in the finally block.
		long millis = System.currentTimeMillis();
		EntityManager manager = null;
		try {
			manager = PersistenceUtils.createEntityManager(
					factory, log_message);
			// Multiplying by 1000L does the arithmetic in long, so a large timeout cannot overflow
			// int; for example a timeout of 600 gives 600000.
			new CachedQueryManager(manager, log_message)
					.purgeTable(pdqconfig.getQueryCacheTimeout() * 1000L, utx);
			int initialQuantity = FindCandidatesExtractor
					.extractInitialQuantity(body);
			// The offset stays -1 unless a positive initial quantity was requested; for example an
			// initial quantity of 0 passes startPosition -1 to query.
			int offset = -1;
			if (initialQuantity > 0) {
				offset = FindCandidatesExtractor.extractOffset(body);
			}
			ret = query(body, offset, initialQuantity, pdqconfig, pixconfig,
					manager, info, log_message);
			// Runs only after query returns, so a failed query leaves no cache entry; it runs even
			// when no initial quantity was requested.
			new CachedQueryManager(manager, log_message).storeCachedQuery(body,
					ret, utx);
		} catch (Exception e1) {
			log_message
					.addError(CommandUtils.currentTime()
							+ ":[ERROR]FindCandidates.pdqSupplierPRPAIN201305UV02",
							e1);
			ret = (PRPAIN201306UV02) ResponseMessageCreator
					.createResponseMessage(body, e1);
		} finally {
			log_message
					.addInfo(CommandUtils.currentTime()
							+ ":[OK]FindCandidates.pdqSupplierPRPAIN201305UV02 end in "
							+ (System.currentTimeMillis() - millis) + " ms");
			// The manager is still null when createEntityManager itself threw.
			if (manager != null)
				manager.close();
		}
		return ret;
	}

	/**
	 * Returns the next page of a cached query: it locks the query id, reloads the stored request,
	 * checks the continuation pointer, queries from the stored last index, and writes back the new
	 * index and remaining count. Any failure rolls back the transaction and yields an error
	 * response built from the continuation message.
	 */
	public PRPAIN201306UV02 pdqSupplierQUQIIN000003UV01Continue(
			QUQIIN000003UV01Type body, PDQSupplierConfiguration pdqconfig,
			PIXManagerConfiguration pixconfig, MessageInfo info,
			Logger log_message) throws Exception {

		PRPAIN201306UV02 ret = null;
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(
				log_message);
		PRPAIN201305UV02 jaxwsQuery = null;
		EntityManager manager = null;
		try {
			manager = PersistenceUtils.createEntityManager(
					factory, log_message);
			// The purge runs before the transaction starts, so it is not part of the commit or
			// rollback below.
			new CachedQueryManager(manager, log_message)
					.purgeTable(pdqconfig.getQueryCacheTimeout() * 1000L, utx);
			// Start a transaction
			transactionCommands.start(utx);
			// The manager was created before the transaction began, so it must join it explicitly
			// for the lookup and update to be covered by the commit or rollback.
			manager.joinTransaction();
			// Both root and extension are required because together they form the key of the
			// cached-query lookup.
			II identifier = QueryContinuationExtractor.extractQueryId(body);
			if (identifier == null || identifier.getRoot() == null
					|| identifier.getExtension() == null)
				throw new Exception("No Query id Found");

			// Marks the query id as being worked on with the database lock strategy; the returned
			// list is what deleteWorking releases after the commit.
			WorkingCommand wc = new WorkingCommand(log_message, manager,
					LockIdentifierStrategy.DATABASE);
			List<II> working = wc
					.storeWorkingUpdate(Arrays.asList(new II[] { identifier }));
			List<CachedQuery> queries = new CachedQueryPersistence(manager,
					log_message).find(identifier.getExtension(),
					identifier.getRoot());
			// Exactly one cached query must match; zero or several matches both abort the
			// continuation.
			if (queries.size() == 0) {
				throw new Exception("No Cached Query Found for the following Id: "
						+ identifier.getExtension() + ":" + identifier.getRoot());
			}
			if (queries.size() > 1) {
				throw new Exception(
						"More Than One Cached Query Found for the following Id :"
								+ identifier.getExtension() + ":"
								+ identifier.getRoot());
			}
			CachedQuery cachedQuery = queries.get(0);
			// The cached XML is the original PRPAIN201305UV02 request, which is unmarshalled to
			// run the query again from a later index.
			jaxwsQuery = (PRPAIN201305UV02) MarshallerProvider
					.getPdqSupplierUnmarshaller().unmarshal(
							new ByteArrayInputStream(cachedQuery.getXmlData()));
			// Pointers are compared only when both exist; for example stored "A" with no incoming
			// pointer is accepted, while stored "A" with incoming "B" throws.
			String storedContinuationPointer = FindCandidatesExtractor
					.extractContinuationPointer(jaxwsQuery);
			if (storedContinuationPointer != null) {
				String incomingContinuationPointer = QueryContinuationExtractor
						.extractContinuationPointer(body);
				if (incomingContinuationPointer != null
						&& !incomingContinuationPointer
								.equals(storedContinuationPointer))
					throw new Exception("Wrong Continuation Pointer");
			}
			// query and its audit record therefore see the continuation message's id instead of
			// the original request id.
			jaxwsQuery.setId(body.getId());
			// A quantity below 1, for example 0, falls back to the initial quantity of the
			// original request.
			int continuationQuantity = QueryContinuationExtractor
					.extractContinuationQuantity(body);
			if (continuationQuantity < 1) {
				continuationQuantity = FindCandidatesExtractor
						.extractInitialQuantity(jaxwsQuery);
			}
			ret = query(jaxwsQuery, cachedQuery.getLastIndex(),
					continuationQuantity, pdqconfig, pixconfig, manager, info,
					log_message);

			// A missing or non-numeric remaining quantity throws here, which rolls the transaction
			// back and turns the result into an error response.
			int remaingQuantity = Integer.parseInt(ret.getControlActProcess()
					.getQueryAck().getResultRemainingQuantity().getValue());
			// The new last index is the old one plus the patients returned in this page; for
			// example last index 10 with 5 patients gives 15.
			new CachedQueryManager(manager, log_message).updateCachedQuery(
					cachedQuery,
					cachedQuery.getLastIndex()
							+ FindCandidatesResponseExtractor.countPatient(ret),
					remaingQuantity, jaxwsQuery, ret);
			// The working lock is released only after a successful commit.
			transactionCommands.commit(utx);
			wc.deleteWorking(working, utx);
		} catch (Exception e1) {
			transactionCommands.rollback(utx);
			log_message
					.addError(CommandUtils.currentTime()
							+ ":[ERROR]FindCandidates.pdqSupplierQUQIIN000003UV01Continue",
							e1);
			ret = (PRPAIN201306UV02) ResponseMessageCreator
					.createResponseMessage(body, e1);
		} finally {
			log_message
					.addInfo(CommandUtils.currentTime()
							+ ":[OK]FindCandidates.pdqSupplierQUQIIN000003UV01Continue end in "
							+ (System.currentTimeMillis() - millis) + " ms");
			if (manager != null)
				manager.close();
		}
		return ret;
	}

	/**
	 * Cancels a cached query by removing it after the same id and continuation-pointer checks as
	 * the continuation, answering with an acknowledgement. Two configuration flags decide whether
	 * a missing or ambiguous cache entry is an error; any exception rolls back and yields a
	 * query-nullify response carrying the exception message.
	 */
	public MCCIIN000002UV01 pdqSupplierQUQIIN000003UV01Cancel(
			QUQIIN000003UV01Type body, PDQSupplierConfiguration pdqconfig,
			PIXManagerConfiguration pixconfig, MessageInfo info,
			Logger log_message) throws Exception {
		MCCIIN000002UV01 ret = null;
		long millis = System.currentTimeMillis();
		TransactionCommands transactionCommands = new TransactionCommands(
				log_message);
		EntityManager manager = null;
		try {
			manager = PersistenceUtils.createEntityManager(
					factory, log_message);
			new CachedQueryManager(manager, log_message)
					.purgeTable(pdqconfig.getQueryCacheTimeout() * 1000L, utx);
			// Start a transaction
			transactionCommands.start(utx);
			manager.joinTransaction();
			II identifier = QueryContinuationExtractor.extractQueryId(body);
			if (identifier == null || identifier.getRoot() == null
					|| identifier.getExtension() == null)
				throw new Exception("The body doesn't contain any query id");

			CachedQueryPersistence cachedQueryPersistence = new CachedQueryPersistence(
					manager, log_message);
			List<CachedQuery> queries = cachedQueryPersistence.find(
					identifier.getExtension(), identifier.getRoot());
			boolean ignoreCancelRequestIfNoCachedQueryFound = pdqconfig
					.ignoreCancelRequestIfNoCachedQueryFound();
			boolean ignoreCancelRequestIfMoreThanOneCachedQueryFound = pdqconfig
					.ignoreCancelRequestIfMoreThanOneCachedQueryFound();
			// With the ignore flag set, zero matches skip the throw and the removal below, so the
			// request is still acknowledged; for example size 0 with the flag true leads straight
			// to the commit.
			if (queries.size() == 0 && !ignoreCancelRequestIfNoCachedQueryFound) {
				throw new Exception("No Cached Query Found for the following Id: "
						+ identifier.getExtension() + ":" + identifier.getRoot());
			}
			// With this flag set, two or more matches are acknowledged without removing any of
			// them, because removal happens only for exactly one match.
			if (queries.size() > 1
					&& !ignoreCancelRequestIfMoreThanOneCachedQueryFound) {
				throw new Exception(
						"More Than One Cached Query Found for the following Id :"
								+ identifier.getExtension() + ":"
								+ identifier.getRoot());
			}
			if (queries.size() == 1) {
				CachedQuery cachedQuery = queries.get(0);
				PRPAIN201305UV02 jaxwsQuery = (PRPAIN201305UV02) MarshallerProvider
						.getPdqSupplierUnmarshaller().unmarshal(
								new ByteArrayInputStream(cachedQuery
										.getXmlData()));
				String storedContinuationPointer = FindCandidatesExtractor
						.extractContinuationPointer(jaxwsQuery);
				if (storedContinuationPointer != null) {
					String incomingContinuationPointer = QueryContinuationExtractor
							.extractContinuationPointer(body);
					if (incomingContinuationPointer != null
							&& !incomingContinuationPointer
									.equals(storedContinuationPointer))
						throw new Exception("Wrong Continuation Pointer");
				}
				cachedQueryPersistence.removeCachedQuery(cachedQuery);
			}

			transactionCommands.commit(utx);

			// Built only after the commit, so an acknowledgement is sent only when the removal was
			// committed.
			ret = MessageCreatorUtil.createACKMessage(body);
		} catch (Exception e) {
			transactionCommands.rollback(utx);
			ret = (MCCIIN000002UV01) ResponseMessageCreator
					.createQueryNullifyResponseMessage(body, e.getMessage(),
							null, null);
		} finally {
			log_message
					.addInfo(CommandUtils.currentTime()
							+ ":[OK]FindCandidates.pdqSupplierQUQIIN000003UV01Cancel end in "
							+ (System.currentTimeMillis() - millis) + " ms");
			if (manager != null)
				manager.close();
		}
		return ret;
	}

	/**
	 * Runs one query and returns the response: it checks the requested domains, preprocesses a
	 * deep clone of the request, parses the algorithm into modifier flags and one main name, and
	 * dispatches to a manager that fills the shared response creator. startPosition and quantity
	 * reach only the PotDup and default managers.
	 */
	public PRPAIN201306UV02 query(PRPAIN201305UV02 body, int startPosition,
			int quantity, PDQSupplierConfiguration config,
			PIXManagerConfiguration pixconfig, EntityManager manager,
			MessageInfo info, Logger log_message) throws Exception {
		long millis = System.currentTimeMillis();
		// Taken from the unmodified request so the response echoes the parameters as sent, not the
		// preprocessed ones.
		PRPAMT201306UV02QueryByParameter queryByParameter = FindCandidatesExtractor
				.extractQueryByParameter(body);
		FindCandidatesResponseCreator creator = new FindCandidatesResponseCreator();

		// domainsKnown is called only for its checks; its return value is not used.
		List<String> desiredDomains = FindCandidatesExtractor
				.extractOtherIDsScopingOrganizations(body);
		// see if pdq supplier can query the requested domains
		new DomainsManagerPDQ(log_message, config, pixconfig)
				.domainsKnown(desiredDomains);

		List<String> sourceDomains = pixconfig.getIdentitySourceDomains();

		// Preprocessing works on a deep clone so the original body, which goes into the audit
		// record and supplies the echoed parameters, keeps its original values.
		Cloner cloner = new Cloner();
		PRPAIN201305UV02 persistenceBody = cloner
				.deepClone(body);
		PRPAMT201306UV02QueryByParameter persistenceQueryByParameter = FindCandidatesExtractor
				.extractQueryByParameter(persistenceBody);
		// Hypocorism expansion runs only when a non-empty mapping is configured.
		if (pixconfig.getHypocorismMapping() != null
				&& pixconfig.getHypocorismMapping().size() > 0) {
			log_message
					.addInfo(CommandUtils.currentTime()
							+ ":[OK]FindCandidates.query: Adding Hypocorism");
			FindCandidatesUtils.addHypocorism(persistenceQueryByParameter,
					pixconfig.getHypocorismMapping());
		}
		String clientMatchAlgorithm = FindCandidatesExtractor
				.extractMatchAlgorithm(persistenceBody);
		List<String> matchAlgorithmList = parseAlgorithm(clientMatchAlgorithm,
				config.getPDQAlgorithm().toString());
		// parseAlgorithm adds each modifier at most once, so a single remove call clears each of
		// them.
		boolean soundexSelected = matchAlgorithmList.contains(SOUNDEX_ALGO_NAME);
		boolean pixSelected = matchAlgorithmList.contains(PIX_ALGO_NAME);
		boolean matchSelected = matchAlgorithmList.contains(MATCH_ALGO_NAME);
		matchAlgorithmList.remove(SOUNDEX_ALGO_NAME);
		matchAlgorithmList.remove(PIX_ALGO_NAME);
		matchAlgorithmList.remove(MATCH_ALGO_NAME);
		String matchAlgorithm;
		// After the removals the list is empty or holds one main name; for example "PIXSOUNDEX"
		// parses to [PIX, SOUNDEX], ends empty and runs as QARA.
		if (matchAlgorithmList.size() == 0) {
			matchAlgorithm = DEFAULT_ALGO_NAME;
		} else {
			matchAlgorithm = matchAlgorithmList.get(0);
			// A leftover such as "FOO" is not a known main name and is replaced by QARA.
			if (!MAIN_QUERY_AGLO_NAMES.contains(matchAlgorithm)) {
				matchAlgorithm = DEFAULT_ALGO_NAME;
			}
		}

		// The resolved main name is written back into the cloned parameters that the managers
		// read.
		FindCandidatesUtils
				.setMatchAlgorithm(persistenceQueryByParameter, matchAlgorithm);
		FindCandidatesUtils.setSoundexCodes(persistenceQueryByParameter,
				config.getSoundexableAttributes(),
				pixconfig.getPhoneticAlgorithm(), soundexSelected);
		FindCandidatesUtils.purgeEmptyValues(persistenceQueryByParameter);
		// The marshalled parameters feed only the fine-level log line below.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		MarshallerProvider.getPdqSupplierMarshaller().marshal(
				persistenceQueryByParameter, baos);
		log_message.addFine(CommandUtils.currentTime()
				+ ":[OK]FindCandidates.query: QueryByParameter after preprocessing "
				+ baos.toString());
		// A gender value with no code but at least one null flavor takes its first null flavor as
		// the code and drops the rest; exceptions here, for example from a missing parameter list,
		// are swallowed and the query goes on without this rewrite.
		try {
			for (PRPAMT201306UV02LivingSubjectAdministrativeGender genderParam : persistenceQueryByParameter
					.getParameterList()
					.getLivingSubjectAdministrativeGender()) {
				if (genderParam.getValue() != null) {
					for (CE code : genderParam.getValue()) {
						if (code.getCode() == null
								&& code.getNullFlavor() != null
								&& code.getNullFlavor().size() > 0) {
							// use the null flavor as the gender code
							code.setCode(code.getNullFlavor().get(0));
							code.getNullFlavor().clear();
						}
					}
				}
			}
		} catch (Exception ignore) {

		}
		// Collects the notification domains of registries with virtual identifier creation
		// enabled; null registries and empty domains are skipped.
		List<String> XdsDomains = new ArrayList<String>();
		List<DocumentRegistryConfiguration> registires = pixconfig
				.getDocumentRegistries();
		if (registires != null) {
			for (DocumentRegistryConfiguration registry : registires) {
				if (registry != null && registry.isVirtualIdentifierCreationEnabled() && registry.getNotificationDomain() != null && registry.getNotificationDomain().length() > 0) {
					XdsDomains.add(registry.getNotificationDomain());
				}
			}
		}

		// Stays null unless regional identifiers are enabled and a regional domain is configured.
		II regionalDomain = null;
		if (pixconfig.isRegionalIdentifierEnabled() && pixconfig.getRegionalIdentifierDomain() != null) {
			regionalDomain = IdentifierCreator.createIdentifier(pixconfig.getRegionalIdentifierDomain().getDomainID(), null, pixconfig.getRegionalIdentifierDomain().getSourceID()); 
		}

		// MATCH may only be combined with QARA, IHE, LINK or QARD; any other main name throws an
		// application error with code 207 pointing at the match-algorithm element.
		if (matchSelected) {
			if (matchAlgorithm.equals(DEFAULT_ALGO_NAME)
					|| matchAlgorithm.equals(IHE_ALGO_NAME)
					|| matchAlgorithm.equals(LINK_ALGO_NAME)
					|| matchAlgorithm.equals(QUERY_FOR_DOMINANT_ALGO_NAME)) {
				new MatchAlgorithmManager(manager, log_message, config,
						pixconfig).process(persistenceBody, pixSelected,
						regionalDomain, sourceDomains, XdsDomains, creator);
				// The external PIX query runs only when PIX was selected and the internal PIX is
				// disabled, and it works on the creator's message before finalisation.
				if (pixSelected && !config.useInternalPIX()) {
					new PIXQueryCommand(log_message, config).process(creator
							.getMessage(false));
				}
			} else {
				throw new HL7v3ApplicationException(
						"The Provided Match Algorithm, "
								+ matchAlgorithm
								+ ", can NOT be coupled with "
								+ MATCH_ALGO_NAME, "207",
						XPathConsts.PDQ_QUERY_MATCH_ALGORITHM.xPath());
			}
		} else if (matchAlgorithm.equals(POT_LNK_GR_ALGO_NAME)
				|| matchAlgorithm.equals(POT_LOCAL_LNK_GR_ALGO_NAME)
				|| matchAlgorithm.equals(POT_REMOTE_LNK_GR_ALGO_NAME)
				|| matchAlgorithm.equals(RVR_POT_LNK_GR_ALGO_NAME)
				|| matchAlgorithm.equals(RVR_POT_LOCAL_LNK_GR_ALGO_NAME)
				|| matchAlgorithm.equals(RVR_POT_REMOTE_LNK_GR_ALGO_NAME)) {
			new PotDupAlgorithmManager(manager, log_message, config, pixconfig)
					.process(persistenceBody, startPosition, quantity, regionalDomain, sourceDomains, XdsDomains, creator);
			if (pixSelected && !config.useInternalPIX()) {
				new PIXQueryCommand(log_message, config).process(creator.getMessage(false));
			}
		} else if (matchAlgorithm.equals(QUERY_FOR_HISTORY_ALGO_NAME)
				|| matchAlgorithm
						.equals(QUERY_FOR_DOMINANT_HISTORY_ALGO_NAME)) {
			new AuditQueryManager(manager, log_message, config).process(
					persistenceBody, pixSelected, regionalDomain, sourceDomains, creator);
		} else {
			// Internal PIX resolution is requested only when PIX was selected and the internal PIX
			// is enabled; the flag after quantity is true unless the name starts with "POT" or
			// "RVR", for example true for QARA or DEC_DIFF and false for POT_DUP.
			new DefaultFindCandidatesManager(manager, log_message, config)
					.process(persistenceBody,
							pixSelected && config.useInternalPIX(),
							startPosition, quantity, !matchAlgorithm
									.startsWith("POT")
									&& !matchAlgorithm.startsWith("RVR"), regionalDomain,
							sourceDomains, XdsDomains, creator);
			if (pixSelected && !config.useInternalPIX()) {
				new PIXQueryCommand(log_message, config).process(creator
						.getMessage(false));
			}
		}

		creator.setqueryByParameter(queryByParameter);
		// getMessage(true) builds the finished response, unlike the getMessage(false) calls used
		// for the PIX step.
		PRPAIN201306UV02 response = creator.getMessage(true);
		// Auditing happens only when a logging configuration exists with audit logging on; the
		// elapsed time is measured from the start of this method.
		if (config.getLoggingConfiguration() != null
				&& config.getLoggingConfiguration().isAuditLog()) {
			new AuditCommand(
					log_message,
					new PDQQueryAuditCreator(config.getLoggingConfiguration()
							.getAuditSourceID(), HL7Version.HL7V2
							.equals(config.getLoggingConfiguration()
									.getAuditHL7Version()), IHEActor.PDS,
							AuditCommand.convert(info), body, response,
							sourceDomains))
					.audit((System.currentTimeMillis() - millis));
		}
		return response;
	}

	/**
	 * Splits an algorithm string into the modifiers found, in the order PIX, SOUNDEX, MATCH,
	 * followed by at most one main name. A null or blank string is replaced first by the
	 * configured default, or by QARA when that is null.
	 */
	private static List<String> parseAlgorithm(String matchAlgorithm,
			String configDefaultAlgorithm) {
		List<String> result = new ArrayList<String>();
		if (matchAlgorithm == null || matchAlgorithm.trim().length() == 0) {
			if (configDefaultAlgorithm != null)
				matchAlgorithm = configDefaultAlgorithm;
			else
				matchAlgorithm = DEFAULT_ALGO_NAME;
		}
		if (matchAlgorithm.contains(PIX_ALGO_NAME)) {
			result.add(PIX_ALGO_NAME);
			// replace removes every occurrence, so a repeated modifier is recorded once and leaves
			// no trace in the remaining string.
			matchAlgorithm = matchAlgorithm.replace(PIX_ALGO_NAME, "");
		}
		if (matchAlgorithm.contains(SOUNDEX_ALGO_NAME)) {
			result.add(SOUNDEX_ALGO_NAME);
			matchAlgorithm = matchAlgorithm.replace(SOUNDEX_ALGO_NAME, "");
		}
		if (matchAlgorithm.contains(MATCH_ALGO_NAME)) {
			result.add(MATCH_ALGO_NAME);
			matchAlgorithm = matchAlgorithm.replace(MATCH_ALGO_NAME, "");
		}

		// sort by length, longest first, so the most specific name matches
		ArrayList<String> mainAlgos = new ArrayList<String>();
		mainAlgos.addAll(MAIN_QUERY_AGLO_NAMES);
		// Longest names come first, so for example "QARA_HST" is tried before "QARA" and
		// "RVR_POT_DUP" before "POT_DUP"; Collections.sort is stable, so names of equal length
		// keep their list order.
		Collections.sort(mainAlgos, new Comparator<String>() {

			@Override
			public int compare(String o1, String o2) {
				// Null entries sort after all non-null names.
				if (o1 == null) {
					if (o2 != null) {
						return 1;
					}
					return 0;
				}
				if (o2 == null) {
					return -1;
				}
				if (o1.length() > o2.length()) {
					return -1;
				}
				if (o1.length() < o2.length()) {
					return 1;
				}
				return 0;
			}
		});
		for (int i = 0; i < mainAlgos.size(); i++) {
			// The first known name contained in the remainder replaces it whole, dropping any
			// surrounding text; for example "xQARA_HSTx" becomes "QARA_HST", while a remainder
			// matching no name, such as "FOO", is kept as it is.
			if (matchAlgorithm.contains(mainAlgos.get(i))) {
				matchAlgorithm = mainAlgos.get(i);
				break;
			}
		}
		// A blank remainder adds no main name; for example input "PIX" leaves "" and returns only
		// [PIX].
		if (matchAlgorithm != null && matchAlgorithm.trim().length() > 0) {
			result.add(matchAlgorithm);
		}
		return result;
	}
	
}
