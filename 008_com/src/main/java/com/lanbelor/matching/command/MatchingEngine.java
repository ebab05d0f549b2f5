/*
 * Keeps a static, volatile in-memory index shared by every instance and updated only under the
 * class lock. index() builds it lazily through startUp on first use. findMatches scores the new
 * patient's rows against each candidate, keeps those at or above the lower threshold and sorts
 * them best first. It then reloads each one's stored XML to build the Match. recordAdded and
 * recordNullified change single entries, and startUp replaces the whole map.
 */
package com.lanbelor.matching.command;

import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityConfigurationAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFeature;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingException;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.extractor.BlobExtractor;
import com.lanbelor.matching.similarity.SimilarityProvider;

import jakarta.persistence.EntityManager;
import jakarta.xml.bind.JAXBIntrospector;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.StatelessSession;

/**
 * The internal matching engine. It keeps in memory, for each indexed patient (pk), the rows of its
 * split blobs (the configured demographic attributes) with its identifiers of the configured
 * identifier domains; startUp builds the index from the database (only the link groups' dominant
 * patients when dominant based matching is on), recordAdded/recordNullified keep it. A patient is
 * scored against each candidate of the blocking: the weighted mean, in percent, of the similarity
 * of each configured attribute, the best over the rows of both; an attribute missing on one side
 * counts as different, or not at all when optional. A score at or above the upper threshold is a
 * match, between the lower and the upper threshold a potential duplicate.
 */
public class MatchingEngine {

	/** The index shared by all the engine's instances: patient pk to its rows. */
	private static volatile Map<Integer, List<Hashtable<String, String>>> index;

	/**
	 * Used for the XML lookups and unwrapped to the Hibernate session factory in startUp.
	 */
	private final EntityManager _manager;
	/**
	 * Read on every call, so thresholds and attributes are taken fresh each time.
	 */
	private final PIXManagerConfiguration _configuration;
	private final Logger _logger;

	public MatchingEngine(EntityManager manager, PIXManagerConfiguration configuration, Logger logger) {
		this._manager = manager;
		this._configuration = configuration;
		this._logger = logger;
	}

	public MatchingResponse findMatches(Patient patient) throws MatchingException {
		MatchingResponse ret = new MatchingResponse(null, null);
		List<Hashtable<String, String>> rows = BlobExtractor.patientToHashtables(patient, true, false);
		List<Object[]> scored = new ArrayList<Object[]>();
		for (Map.Entry<Integer, List<Hashtable<String, String>>> candidate : blocking(rows).entrySet()) {
			double score = score(rows, candidate.getValue(), null);
			// Candidates below the lower threshold are dropped before any database read.
			if (score >= this._configuration.getMatchingLowerThreshold()) {
				scored.add(new Object[] { candidate.getKey(), score });
			}
		}
		// Sorts descending by score, so (7, 82.0) and (3, 95.0) put pk 3 first in whichever list
		// each lands in.
		Collections.sort(scored, (a, b) -> Double.compare((Double) b[1], (Double) a[1]));
		try {
			PatientPersistence persistence = new PatientPersistence(this._manager, this._logger);
			for (Object[] candidate : scored) {
				List<byte[]> xmls = persistence.findXMLsByPk(Collections.singletonList((Integer) candidate[0]));
				// A pk that is indexed but has no stored XML is logged and skipped rather than
				// failing the search.
				if (xmls == null) {
					this._logger.addWarn(CommandUtils.currentTime() + ":[WARN]MatchingEngine.findMatches: indexed patient " + candidate[0] + " not stored");
					continue;
				}
				// JAXBIntrospector.getValue unwraps a JAXBElement if the unmarshaller returns one.
				Patient found = (Patient) JAXBIntrospector.getValue(MarshallerProvider.getPixManagerUnmarshaller().unmarshal(new ByteArrayInputStream(xmls.get(0))));
				Match match = new Match(found, (Double) candidate[1]);
				// With a lower threshold of 70 and an upper of 90, a score of 95 is a match, 82 is
				// a potential duplicate and 60 was already dropped above.
				if (match.getScore() >= this._configuration.getMatchingUpperThreshold()) {
					ret.getMatch().add(match);
				} else {
					ret.getPotential().add(match);
				}
			}
		} catch (Exception e) {
			// Any lookup or unmarshalling failure aborts the whole search.
			throw new MatchingException("Cannot read the matching patients.", e);
		}
		// The index is non-null here because blocking went through index().
		this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngine.findMatches: " + index.size() + " indexed, "
				+ ret.getMatch().size() + " matches, " + ret.getPotential().size() + " potential duplicates");
		return ret;
	}

	public Match distance(Patient patient, Patient otherPatient) throws MatchingException {
		Set<String> difference = new LinkedHashSet<String>();
		// The difference set holds the attributes that differ in the best pair of rows, joined
		// with commas.
		double score = score(BlobExtractor.patientToHashtables(patient, true, false), BlobExtractor.patientToHashtables(otherPatient, true, false), difference);
		return new Match(otherPatient, score, String.join(",", difference));
	}

	public void recordAdded(Patient patient, Integer pk) throws MatchingException {
		// Trimming happens before the lock is taken, so the lock covers only the map update.
		List<Hashtable<String, String>> rows = indexRows(BlobExtractor.patientToHashtables(patient, true, false));
		synchronized (MatchingEngine.class) {
			// Replaces any rows already held for this pk. index() may run startUp inside this
			// lock, since Java monitors are reentrant.
			index().put(pk, rows);
		}
	}

	public void recordNullified(Patient patient, Integer pk) throws MatchingException {
		synchronized (MatchingEngine.class) {
			index().remove(pk);
		}
	}

	/**
	 * Reads the split blobs of the stored patients (of the dominant ones in dominant based
	 * matching) and their identifiers of the configured domains into a new index.
	 */
	public void startUp() throws MatchingException {
		// The same lock guards recordAdded, recordNullified and the lazy build, so no single
		// update is applied to a map that is about to be replaced.
		synchronized (MatchingEngine.class) {
			long millis = System.currentTimeMillis();
			List<String> attributes = new ArrayList<String>();
			for (DemographicAttribute attribute : demographics()) {
				attributes.add(attribute.getAttribute());
			}
			Map<Integer, List<Hashtable<String, String>>> fresh = new ConcurrentHashMap<Integer, List<Hashtable<String, String>>>();
			// A stateless session does not hold the scrolled rows in a persistence context.
			try (StatelessSession session = this._manager.unwrap(Session.class).getSessionFactory().openStatelessSession()) {
				try (ScrollableResults<?> blobs = new PatientPersistence(this._manager, this._logger).findAllSplitBlobs(session,
						attributes.toArray(new String[0]), this._configuration.isDominantBasedMatchingEnabled())) {
					while (blobs.next()) {
						// A single-column result arrives as the bare value and is wrapped here.
						// Column 0 is the pk, and column i+1 is attributes[i].
						Object[] row = blobs.get() instanceof Object[] ? (Object[]) blobs.get() : new Object[] { blobs.get() };
						Hashtable<String, String> values = new Hashtable<String, String>();
						for (int i = 0; i < attributes.size(); i++) {
							// Null columns are skipped because Hashtable rejects null values; a
							// missing key then reads as null when scored.
							if (row[i + 1] != null) {
								values.put(attributes.get(i), row[i + 1].toString());
							}
						}
						// A pk with several blob rows keeps them all, and scoring takes the best
						// pair.
						fresh.computeIfAbsent((Integer) row[0], pk -> new ArrayList<Hashtable<String, String>>()).add(values);
					}
				}
				List<String> roots = new ArrayList<String>();
				for (MatchingAttribute attribute : identifiers()) {
					roots.add(attribute.getAttribute());
				}
				// When no identifier attributes are configured, the query is skipped so it never
				// runs with an empty IN list.
				if (!roots.isEmpty()) {
					List<Object[]> ids = session.createQuery("SELECT id.groupedIDsPatient.pk, id.root, id.extension FROM Identifier id WHERE id.root IN (:roots)", Object[].class)
							.setParameter("roots", roots).getResultList();
					for (Object[] id : ids) {
						// Identifiers of patients that have no blob rows are ignored, including
						// patients left out by dominant based matching.
						List<Hashtable<String, String>> rows = id[0] == null ? null : fresh.get(id[0]);
						if (rows != null && id[2] != null) {
							for (Hashtable<String, String> row : rows) {
								// The value is stored under its root, which is the key score looks
								// up. The first extension per root wins, lowercased.
								row.putIfAbsent((String) id[1], ((String) id[2]).toLowerCase());
							}
						}
					}
				}
			} catch (Exception e) {
				throw new MatchingException("Cannot index the stored patients.", e);
			}
			// The new map is published in one assignment after a full build; on an exception the
			// old index stays in place.
			index = fresh;
			this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngine.startUp: " + fresh.size() + " patients indexed in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}

	/********************************** Helpers */

	private Map<Integer, List<Hashtable<String, String>>> index() throws MatchingException {
		// Double-checked against the volatile field, so the lock is taken only while no index
		// exists yet.
		if (index == null) {
			synchronized (MatchingEngine.class) {
				if (index == null) {
					startUp();
				}
			}
		}
		return index;
	}

	/**
	 * The candidates of the configured blocking; NONE, the only strategy, blocks nothing.
	 */
	private Map<Integer, List<Hashtable<String, String>>> blocking(List<Hashtable<String, String>> rows) throws MatchingException {
		this._logger.addFine(CommandUtils.currentTime() + ":[OK]MatchingEngine.blocking: " + this._configuration.getBlocking());
		// Every indexed patient is a candidate, and the rows passed in are not consulted.
		return index();
	}

	/** The rows keep only what is scored, as the split blobs read at start-up do. */
	private List<Hashtable<String, String>> indexRows(List<Hashtable<String, String>> rows) {
		List<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();
		for (Hashtable<String, String> row : rows) {
			Hashtable<String, String> kept = new Hashtable<String, String>();
			// Keys that are not configured attributes are dropped, so added rows hold the same
			// kinds of keys as rows built in startUp.
			for (MatchingAttribute attribute : attributes()) {
				if (row.get(attribute.getAttribute()) != null) {
					kept.put(attribute.getAttribute(), row.get(attribute.getAttribute()));
				}
			}
			ret.add(kept);
		}
		return ret;
	}

	/**
	 * The best score (0-100) over the pairs of rows; difference, when given, receives the
	 * attributes that differ in the best pair.
	 */
	private double score(List<Hashtable<String, String>> rows, List<Hashtable<String, String>> otherRows, Set<String> difference) throws MatchingException {
		// Starting at -1 lets the first pair win even at 0. If either list is empty, no pair runs,
		// the result becomes 0 and the difference set stays empty.
		double best = -1;
		Set<String> bestDifference = new LinkedHashSet<String>();
		for (Hashtable<String, String> row : rows) {
			for (Hashtable<String, String> otherRow : otherRows) {
				Set<String> different = new LinkedHashSet<String>();
				double score = score(row, otherRow, different);
				// The strict comparison keeps the earliest pair when scores tie.
				if (score > best) {
					best = score;
					bestDifference = different;
				}
			}
		}
		if (difference != null) {
			difference.addAll(bestDifference);
		}
		return Math.max(best, 0);
	}

	private double score(Hashtable<String, String> row, Hashtable<String, String> otherRow, Set<String> different) throws MatchingException {
		double sum = 0;
		double weights = 0;
		for (MatchingAttribute attribute : attributes()) {
			String key = attribute.getAttribute();
			// A missing weight counts as 0, so the attribute has no effect on the score.
			double weight = attribute.getWeight() == null ? 0 : attribute.getWeight();
			String value = map(attribute, row.get(key));
			String otherValue = map(attribute, otherRow.get(key));
			// Take name with weight 2 and similarity 1, and birth date with weight 1 but missing.
			// If birth date is required the score is 100*2/3 ≈ 66.7; if optional it is 100*2/2 =
			// 100.
			if (value == null || otherValue == null) {
				if (!attribute.isOptional()) {
					weights += weight;
					different.add(key);
				}
				continue;
			}
			// Identifier attributes, and demographics with no function set, are compared by exact
			// match.
			SimilarityFunction function = attribute instanceof DemographicAttribute ? ((DemographicAttribute) attribute).getSimilarityFunction() : SimilarityFunction.EXACTMATCH;
			double similarity;
			try {
				similarity = SimilarityProvider.similarity(function == null ? SimilarityFunction.EXACTMATCH : function, value, otherValue);
			} catch (Exception e) {
				throw new MatchingException("Cannot compare " + key + " by " + function, e);
			}
			sum += weight * similarity;
			weights += weight;
			// Any similarity below 1 marks the attribute as different, even when it scores partly.
			if (similarity < 1) {
				different.add(key);
			}
		}
		// When the total weight is 0 the score is 0, which also avoids dividing by zero.
		return weights == 0 ? 0 : 100 * sum / weights;
	}

	/**
	 * A value listed among a code's alternatives (CodeMapping feature) counts as that code.
	 */
	@SuppressWarnings("unchecked")
	private static String map(MatchingAttribute attribute, String value) {
		// The first alternative that matches ignoring case wins and yields the lowercased code.
		// With code "m" and alternatives {"male", "1"}, "MALE" becomes "m". An unmapped value
		// comes back unchanged.
		if (value != null && attribute.getProperties() != null) {
			for (SimilarityFeature<?> feature : attribute.getProperties()) {
				if (feature.getAttribute() == SimilarityConfigurationAttribute.CodeMapping && feature.getFeature() instanceof Map) {
					for (Map.Entry<String, Set<String>> code : ((Map<String, Set<String>>) feature.getFeature()).entrySet()) {
						for (String alternative : code.getValue()) {
							if (alternative.equalsIgnoreCase(value)) {
								return code.getKey().toLowerCase();
							}
						}
					}
				}
			}
		}
		return value;
	}

	private List<MatchingAttribute> identifiers() {
		// Null configuration lists become empty ones, so callers can iterate without checks.
		return this._configuration.getMatchingIdentifiers() == null ? new ArrayList<MatchingAttribute>() : this._configuration.getMatchingIdentifiers();
	}

	private List<DemographicAttribute> demographics() {
		return this._configuration.getMatchingDemographics() == null ? new ArrayList<DemographicAttribute>() : this._configuration.getMatchingDemographics();
	}

	private List<MatchingAttribute> attributes() {
		// A new list each call, with identifiers first and demographics after them.
		List<MatchingAttribute> ret = new ArrayList<MatchingAttribute>(identifiers());
		ret.addAll(demographics());
		return ret;
	}
}
