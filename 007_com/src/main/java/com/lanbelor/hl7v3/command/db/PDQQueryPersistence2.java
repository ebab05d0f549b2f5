/*
 * Answers a PDQ patient query from the parameter list of an HL7v3 query, either through the query
 * executor or through a walk over the audit history of patients. The public overloads both feed
 * one private dispatcher. The dispatcher picks the algorithm, runs the matching path and then
 * decompresses every result's XML in place. The history path first finds every patient whose
 * identifiers ever matched a queried ID. It then lists that patient's audited changes, optionally
 * narrowed to the effective-time window, as one entry per revision.
 */
package com.lanbelor.hl7v3.command.db;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.hl7v3.command.db.pdq.QueryAlgorithm;
import com.lanbelor.hl7v3.command.db.pdq.QueryCreator;
import com.lanbelor.hl7v3.command.db.pdq.QueryExecutor;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesQueryByParameterExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.CodeMappingSimilarityFeature;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.identifier.PatientID;
import com.lanbelor.hl7v3.persistence.util.CompressionUtil;
import com.lanbelor.hl7v3.persistence.util.PersistenceException;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.envers.AuditReaderFactory;
import org.hibernate.envers.DefaultRevisionEntity;
import org.hibernate.envers.RevisionType;
import org.hibernate.envers.query.AuditEntity;
import org.hibernate.envers.query.AuditQuery;
import org.hibernate.envers.query.criteria.AuditCriterion;

public class PDQQueryPersistence2 {

	/**
	 * Every step of a query logs through this logger.
	 */
	private Logger _logMessage = null;
	/**
	 * Shared with each QueryExecutor and with every audit reader created during a call.
	 */
	private EntityManager _manager;

	public PDQQueryPersistence2(EntityManager manager, Logger message) {
		_logMessage = message;
		_manager = manager;
	}

	/**
	 * Passes no effective time, so a history query built here has no time bounds.
	 */
	public PDQQueryPersistenceResponse query(PRPAMT201306UV02QueryByParameter queryByParameter, boolean pixSelected, boolean limit, int startPosition, int max,
			II linkIDDomain, List<String> sourceDomains, boolean useLogicalORBetweenParameterMultipleInstances, boolean wildcardUseRestricted,
			CodeMappingSimilarityFeature genderCodeMapping)
					throws PersistenceException {
		return query(queryByParameter, pixSelected, limit, startPosition, max, linkIDDomain, null, sourceDomains, useLogicalORBetweenParameterMultipleInstances,
				wildcardUseRestricted, genderCodeMapping);
	}

	/**
	 * Takes both the query parameters and the effective time from the message; only the history
	 * path uses the effective time.
	 */
	public PDQQueryPersistenceResponse query(PRPAIN201305UV02 queryMessage, boolean pixSelected, boolean limit, int startPosition, int max, II linkIDDomain,
			List<String> sourceDomains, boolean useLogicalORBetweenParameterMultipleInstances, boolean wildcardUseRestricted,
			CodeMappingSimilarityFeature genderCodeMapping)
					throws PersistenceException {
		return query(FindCandidatesExtractor.extractQueryByParameter(queryMessage), pixSelected, limit, startPosition, max, linkIDDomain,
				FindCandidatesExtractor.extractEffectiveTime(queryMessage), sourceDomains, useLogicalORBetweenParameterMultipleInstances, wildcardUseRestricted,
				genderCodeMapping);
	}

	/**
	 * Every public call ends here; any failure inside the try reaches the caller as a
	 * PersistenceException.
	 */
	private PDQQueryPersistenceResponse query(PRPAMT201306UV02QueryByParameter queryByParameter, boolean pixSelected, boolean limit, int startPosition, int max,
			II linkIDDomain, IVLTS effectiveTime, List<String> sourceDomains, boolean useLogicalORBetweenParameterMultipleInstances,
			boolean wildcardUseRestricted, CodeMappingSimilarityFeature genderCodeMapping) throws PersistenceException {
		PDQQueryPersistenceResponse response = null;

		long millis = System.currentTimeMillis();
		// Here limit and max only choose the log line; they are passed on to whichever path runs.
		if (limit) {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PDQQueryPersistence.query: MaxResults:" + max);
		} else {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[WARN]PDQQueryPersistence.query: MaxResults: unlimited");
		}
		if (queryByParameter != null && queryByParameter.getParameterList() != null) {
			_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PDQQueryPersistence.query: QueryByParameter");
			try {
				String algorithm = FindCandidatesQueryByParameterExtractor.extractMatchAlgorithm(queryByParameter);
				// A missing algorithm or "IHE" (in any case) falls back to QARA.
				if (algorithm == null || algorithm.equalsIgnoreCase("IHE")) {
					algorithm = QueryAlgorithm.QARA.name();
				}
				_logMessage.addInfo(CommandUtils.currentTime() + ":[OK]PDQQueryPersistence.query: Algorithm used:" + algorithm);
				if (pixSelected) {
					_logMessage.addInfo(CommandUtils.currentTime()
							+ ":[OK]PDQQueryPersistence.query: PIX Algorithm Selected: X-Referenced IDs will be included in the response");
				}

				// The two history names are matched case-sensitively; QARD_HST returns the
				// dominant XML of each revision, QARA_HST the patient's own XML.
				if (algorithm.equals("QARA_HST") || algorithm.equals("QARD_HST")) {
					response = pdqQARA_History(queryByParameter, limit, startPosition, max, linkIDDomain, effectiveTime, pixSelected,
							algorithm.equals("QARD_HST"), wildcardUseRestricted);
				} else{
					QueryAlgorithm queryAlgorithm = null;
					try {
						// valueOf is case-sensitive, so "qara" fails here while "ihe" above is
						// accepted; the failure is rethrown with a readable message and then
						// wrapped by the catch below.
						queryAlgorithm = QueryAlgorithm.valueOf(algorithm);
					} catch (Exception do_nothing) {
						throw new Exception("Algrithm " + algorithm + " NOT recognized.");
					}
					if (queryAlgorithm == null) {
						queryAlgorithm = QueryAlgorithm.QARA;
					}
					// A new executor is built for each call, sharing this class's entity manager
					// and logger.
					response = new QueryExecutor(_manager, _logMessage).query(queryAlgorithm, queryByParameter, limit, startPosition, max, linkIDDomain,
							effectiveTime, sourceDomains, pixSelected, useLogicalORBetweenParameterMultipleInstances, wildcardUseRestricted, genderCodeMapping);
				} 
				// Both paths return compressed XML (the history path the stored data as it is), so
				// every non-null result that has XML is decompressed in place. Each result is cast to PairXMLLinkedIDs.
				if (response != null && response.getResults() != null) {
					for (int i = 0; i < response.getResults().size(); i++) {
						// get all the results and uncompress the matching xml file
						if (response.getResults().get(i) != null && response.getResults().get(i).getXml() != null) {
							response.getResults().get(i)
							.setXml(CompressionUtil.decompress(response.getResults().get(i).getXml()));
						}
					}
				}
			}

			catch (Exception e) {
				// The wrapper keeps the original message and cause, so an unrecognised algorithm
				// reaches the caller as a PersistenceException carrying the "NOT recognized" text.
				PersistenceException ce = new PersistenceException(e.getMessage(), e);
				_logMessage.addError(CommandUtils.currentTime() + ":[ERROR]PDQQueryPersistence.query Error", ce);
				throw ce;
			} finally {
				// Runs on success and on failure, so the elapsed time is logged either way; the
				// null-parameter branch below skips it.
				_logMessage.addFine(CommandUtils.currentTime() + ":[OK]PDQQueryPersistence.query end in " + (System.currentTimeMillis() - millis) + " ms");
			}
			return response;
		} else {
			// Reached when the query has no parameter list at all, before any database work.
			throw new PersistenceException("QueryByParameter or ParameterList is null");
		}
	}

	/**
	 * Builds the revision history of every patient matched by the living-subject IDs as
	 * AuditQueryResponse entries. Each entry holds still-compressed XML, the linked IDs current at
	 * that revision and the revision's id, date and type. Results are grouped by patient in the
	 * order the patients were first found.
	 */
	@SuppressWarnings("unchecked")
	private PDQQueryPersistenceResponse pdqQARA_History(PRPAMT201306UV02QueryByParameter queryByParameter, boolean limit, int startPosition, int max,
			II linkIDDomain, IVLTS effectiveTime, boolean pixSelected, boolean returnDominant, boolean wildcardUseRestricted) throws Exception {

		// Get the parameters and prepare query
		PRPAMT201306UV02ParameterList parameterList = queryByParameter.getParameterList();
		// Without any living-subject ID the method returns an empty, non-exceeded response.
		if (parameterList != null && parameterList.getLivingSubjectId() != null && parameterList.getLivingSubjectId().size() != 0) {

			/*
			 * Collect the non-empty identifiers of the query and find the
			 * patients they belong to in the audit history
			 */
			List<II> purged_ids = new ArrayList<II>();
			for (int i = 0; i < parameterList.getLivingSubjectId().size(); i++) {
				PRPAMT201306UV02LivingSubjectId idWrapper = parameterList.getLivingSubjectId().get(i);
				List<II> ids = idWrapper.getValue();
				for (II id : ids) {
					// Drops IDs with no root, extension or assigning authority name, so an empty
					// II doesn't match every identifier.
					if (id != null && (id.getRoot() != null || id.getExtension() != null || id.getAssigningAuthorityName() != null)) {
						purged_ids.add(id);
					}
				}
			}
			List<Integer> patientPks = new ArrayList<Integer>();
			for (int j = 0; j < purged_ids.size(); j++) {
				String idExtension;
				AuditCriterion extensionCriterion;
				II id = purged_ids.get(j);
				// Wildcard extensions are normalised and compared with LIKE; otherwise the
				// lower-cased extension must match exactly. The root always has to match exactly.
				if (QueryCreator.isLikeQuery(id.getExtension())) {
					idExtension = QueryCreator.normalizeString(id.getExtension().toLowerCase(), wildcardUseRestricted);
					extensionCriterion = AuditEntity.property("extensionLower").like(idExtension);
				} else {
					idExtension = id.getExtension() != null ? id.getExtension().toLowerCase() : null;
					extensionCriterion = AuditEntity.property("extensionLower").eq(idExtension);
				}
				List<Object> revisions = (List<Object>) AuditReaderFactory.get(_manager).createQuery().forRevisionsOfEntity(PatientID.class, false, true)
						.add(AuditEntity.and(extensionCriterion, AuditEntity.property("root").eq(id.getRoot())))
						.add(AuditEntity.revisionNumber().maximize()).getResultList();
				// Lists every audited revision of matching identifiers, deleted ones included, so
				// patients whose ID was later removed are still found. Each row is {entity,
				// revision entity, revision type}.
				revisions = (List<Object>) AuditReaderFactory.get(_manager).createQuery().forRevisionsOfEntity(PatientID.class, false, true)
						.add(AuditEntity.and(extensionCriterion, AuditEntity.property("root").eq(id.getRoot())))
						.getResultList();
				for (int i = 0; i < revisions.size(); i++) {
					Identifier idEntity = (Identifier) (((Object[]) (revisions.get(i)))[0]);
					Integer patientPk = idEntity.getGroupedIDsPatient().getPk();
					// Keeps first-found order without duplicates: two queried IDs of the same
					// patient add that patient only once.
					if (!patientPks.contains(patientPk)) {
						patientPks.add(patientPk);
					}
				}
			}

			// Only revisions that changed the chosen XML are reported; with a link domain,
			// revisions that changed the patient's link group count too. hasChanged relies on
			// Envers modified-flag columns for these properties.
			AuditCriterion selectionCriterion = returnDominant ? AuditEntity.property("dominantXml").hasChanged() : AuditEntity.property("xml").hasChanged();
			if (linkIDDomain != null) {
				selectionCriterion = AuditEntity.or(selectionCriterion, AuditEntity.property("linkGroup").hasChanged());
			}

			ArrayList<PairXMLLinkedIDs> results = new ArrayList<PairXMLLinkedIDs>();
			AuditQueryResponse response;
			/* revisions for the time lapse */
			Long startTime = null;
			Long endTime = null;
			// Either bound may be missing; for example, a low value alone keeps every revision
			// from that instant on. Both bounds are compared inclusively against the revision
			// timestamp in milliseconds.
			if (effectiveTime != null) {
				TimeIntervalHolder holder = new TimeIntervalHolder(effectiveTime);
				if (holder.getHigh() != null) {
					endTime = CommonTS.fromHl7TSFormat(holder.getHigh()).getTime();
				}
				if (holder.getLow() != null) {
					startTime = CommonTS.fromHl7TSFormat(holder.getLow()).getTime();
				}
			}
			// One audit query per patient, combining the patient id, the optional time bounds and
			// the selection criterion.
			for (Integer patientPK : patientPks) {
				AuditQuery auditQuery = AuditReaderFactory.get(_manager).createQuery().forRevisionsOfEntity(Patient.class, false, true)
						.add(AuditEntity.id().eq(patientPK));

				if (startTime != null) {
					auditQuery = auditQuery.add(AuditEntity.revisionProperty("timestamp").ge(startTime));
				}
				if (endTime != null) {
					auditQuery = auditQuery.add(AuditEntity.revisionProperty("timestamp").le(endTime));
				}
				// add the selection criterion last
				List<Object[]> revisions = (List<Object[]>) auditQuery.add(selectionCriterion).getResultList();
				// results holds the entries of earlier patients too; this patient's start here.
				int firstResultOfPatient = results.size();

				for (int i = 0; i < revisions.size(); i++) {
					// this revision is of the patient demographics
					DefaultRevisionEntity revisionDetails = (DefaultRevisionEntity) revisions.get(i)[1];
					RevisionInfo revisionInfo = new RevisionInfo();
					revisionInfo.setRevisionId(revisionDetails.getId());
					revisionInfo.setRevisionDate(revisionDetails.getRevisionDate());
					revisionInfo.setRevisionType((RevisionType) revisions.get(i)[2]);

					// A deletion carries no usable patient state, so it repeats the last entry of
					// this patient with the deletion's revision info. If none of the patient's
					// earlier revisions was in the result, for example because they fell before
					// the time window, the deletion is skipped.
					if (revisionInfo.getRevisionType().equals(RevisionType.DEL)) {
						// add the last known record of this patient, when one is in the result
						if (results.size() > firstResultOfPatient) {
							// This may be a link-group entry, in which case its linked IDs are
							// repeated as well.
							PairXMLLinkedIDs last = results.get(results.size() - 1);
							response = new AuditQueryResponse(last.getXml(), last.getLinkedIDs());
							response.setRevisionInfo(revisionInfo);
							results.add(response);
						}

					} else {
						// The entity is the patient as it stood at this revision.
						Patient patient = (Patient) (revisions.get(i))[0];
						LinkGroup patientLinkGroup = patient.getLinkGroup();
						if (pixSelected) {
							/*
							 * Now add the revisions of the link group made
							 * after this revision and before the next one
							 */
							List<Identifier> linkedIds = new ArrayList<Identifier>();
							// The link-group ID, made from the link domain's root and authority
							// name with the group id as extension, comes first in this list.
							if (linkIDDomain != null) {
								// extract full linkage ID
								Identifier linkGroupID = new Identifier();
								linkGroupID.setRoot(linkIDDomain.getRoot());
								linkGroupID.setAssigningAuthorityName(linkIDDomain.getAssigningAuthorityName());
								linkGroupID.setExtension(patientLinkGroup.getId());
								linkedIds.add(linkGroupID);
							}

							// Adds the grouped IDs of every patient in the link group.
							List<Patient> linkedPatients = patientLinkGroup.getLinkedPatients();
							for (int j = 0; j < linkedPatients.size(); ++j) {
								linkedIds.addAll(linkedPatients.get(j).getGroupedIDs());
							}

							response = new AuditQueryResponse(returnDominant ? patient.getDominantXml().getData() : patient.getXml().getData(),
									linkedIds);
							response.setRevisionInfo(revisionInfo);
							results.add(response);

							// Reports each link-group update that falls after this patient
							// revision and before the next one, paired with this revision's XML.
							// For example, with patient rows at t1 and t3 and link updates at t2
							// and t4, the entries are t1, t2 (t1 XML), t3 and t4 (t3 XML).
							AuditQuery lgAuditQuery = AuditReaderFactory.get(_manager).createQuery().forRevisionsOfEntity(LinkGroup.class, false, true)
									.add(AuditEntity.id().eq(patientLinkGroup.getPk())).add(AuditEntity.property("lastUpdateTime").hasChanged());

							// Strictly after, so a link update with exactly this revision's
							// timestamp is not listed again.
							lgAuditQuery = lgAuditQuery.add(AuditEntity.revisionProperty("timestamp").gt(revisionDetails.getRevisionDate().getTime()));

							// The last patient row has no upper bound here, and the effective-time
							// window is not applied to these link-group revisions.
							if (i + 1 < revisions.size()) {
								lgAuditQuery = lgAuditQuery
										.add(AuditEntity.revisionProperty("timestamp").lt(((DefaultRevisionEntity) revisions.get(i + 1)[1]).getRevisionDate().getTime()));
							}
							List<Object[]> lgRevisions = (List<Object[]>) lgAuditQuery.getResultList();

							for (int k = 0; k < lgRevisions.size(); k++) {
								// A new list for each link revision, so earlier entries keep their
								// own IDs.
								linkedIds = new ArrayList<Identifier>();
								DefaultRevisionEntity lgRevisionDetails = (DefaultRevisionEntity) lgRevisions.get(k)[1];
								RevisionInfo lgRevisionInfo = new RevisionInfo();
								lgRevisionInfo.setRevisionId(lgRevisionDetails.getId());
								lgRevisionInfo.setRevisionDate(lgRevisionDetails.getRevisionDate());
								lgRevisionInfo.setRevisionType((RevisionType) lgRevisions.get(k)[2]);

								LinkGroup lg = (LinkGroup) lgRevisions.get(k)[0];
								linkedPatients = lg.getLinkedPatients();
								for (int j = 0; j < linkedPatients.size(); ++j) {
									linkedIds.addAll(linkedPatients.get(j).getGroupedIDs());
								}

								// In these entries the link-group ID is appended after the linked
								// IDs rather than before them.
								if (linkIDDomain != null) {
									Identifier linkGroupID = new Identifier();
									linkGroupID.setRoot(linkIDDomain.getRoot());
									linkGroupID.setAssigningAuthorityName(linkIDDomain.getAssigningAuthorityName());
									linkGroupID.setExtension(lg.getId());
									linkedIds.add(linkGroupID);
								}
								response = new AuditQueryResponse(returnDominant ? patient.getDominantXml().getData() : patient.getXml().getData(),
										linkedIds);
								response.setRevisionInfo(lgRevisionInfo);
								results.add(response);
							}
						} else {

							// Without PIX, an entry carries only the link-group ID, or an empty
							// list when no link domain is given.
							List<Identifier> linkedIds = new ArrayList<Identifier>();
							if (linkIDDomain != null) {
								// extract full linkage ID
								Identifier linkGroupID = new Identifier();
								linkGroupID.setRoot(linkIDDomain.getRoot());
								linkGroupID.setAssigningAuthorityName(linkIDDomain.getAssigningAuthorityName());
								linkGroupID.setExtension(patientLinkGroup.getId());
								linkedIds.add(linkGroupID);
							}

							response = new AuditQueryResponse(returnDominant ? patient.getDominantXml().getData() : patient.getXml().getData(),
									linkedIds);
							response.setRevisionInfo(revisionInfo);
							results.add(response);
						}
					}
				}
			}
			// The history path never sets limitExceeded and leaves the result count at zero.
			return new PDQQueryPersistenceResponse(results, false);
		}
		// Reached only when the parameter list has no living-subject IDs.
		return new PDQQueryPersistenceResponse(new ArrayList<PairXMLLinkedIDs>(), false);
	}

}
