/*
 * Translates an HL7 v3 patient query-by-parameter into JPQL-style join text, condition text and a
 * map of named bind values. commonWhereAndJoins asks each clause builder for a condition string
 * and chains the non-empty ones with appendWhereOrAnd. It then declares the joins those conditions
 * reference, so aliases such as groupedIDs0, linkGroup0, vipCode and splitBlob must agree between
 * the two halves. Demographic fields are handled per combination returned by QuerySplitter, either
 * on one joined splitBlob or as one subquery each. All builders write into one shared Hashtable,
 * so parameter names carry index suffixes, and wildcard text is rewritten to LIKE patterns by
 * normalizeString or normalizeSoundex.
 */
package com.lanbelor.hl7v3.command.db.pdq;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.command.db.QuerySplitter;
import com.lanbelor.hl7v3.persistence.entity.enumeration.PotentialDuplicateStatus;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.ADXP;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.ENXP;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectAdministrativeGender;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectBirthTime;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectDeceasedTime;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02OtherIDsScopingOrganization;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientStatusCode;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientTelecom;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.RoleStatusNormal;
import com.lanbelor.hl7v3.ws.holders.TelecomHolder;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;

import jakarta.xml.bind.JAXBElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;

/**
 * Holds no instance state; each call to commonWhereAndJoins builds its own buffers and parameter
 * map.
 */
public class QueryCreator {


	/**
	 * Maps the duplicate status requested in the query onto the stored potential-duplicate status;
	 * only the two role statuses put here yield a condition in clausePotentialStatus, and any
	 * other role status yields none.
	 */
	private static final Hashtable<RoleStatusNormal, PotentialDuplicateStatus> POTENTIAL_STATUS_HASH = new Hashtable<RoleStatusNormal, PotentialDuplicateStatus>();

	static {
		POTENTIAL_STATUS_HASH.put(RoleStatusNormal.ACTIVE, PotentialDuplicateStatus.CREATED);
		POTENTIAL_STATUS_HASH.put(RoleStatusNormal.TERMINATED, PotentialDuplicateStatus.TERMINATED);
	}
		
	/**
	 * Returns three elements: [0] the join text, [1] the condition text, which starts with " WHERE
	 * " when any condition exists and is empty otherwise, and [2] the Hashtable of named
	 * parameters both texts reference. The texts use the aliases patient and potential, which this
	 * class never declares.
	 */
	public Object[] commonWhereAndJoins(PRPAMT201306UV02QueryByParameter queryByParameter, String linkIDDomain, IVLTS effectiveTime, List<String> sourceDomains, boolean wildcardUseRestricted) throws Exception {
		// Shared by every clause builder; a repeated key would overwrite an earlier value, which
		// is why parameter names carry indices.
		Hashtable<String, Object> parameters = new Hashtable<String, Object>();
		
		PRPAMT201306UV02ParameterList parameterList =  queryByParameter.getParameterList();
		
		// Joins and conditions go into separate buffers because the joins are chosen only after
		// the clauses that use them have been built.
		StringBuffer querystringheader = new StringBuffer();
		StringBuffer querystringwhere = new StringBuffer();
		
		// Stays true until the first condition is written; appendWhereOrAnd clears it, so the
		// first condition gets WHERE and every later one gets AND.
		boolean first=true;
		boolean outerjoinVIP=false;
		boolean outerjoinConfid=false;
		
		// Both counts are taken before any clause is built because they fix how many
		// groupedIDs/linkGroup join pairs are declared, and the clause builders number their
		// aliases from 0 in the same order: living subject IDs first, then other IDs.
		int innerjoinIDs = countLivingSubjectIdAlternative(parameterList, sourceDomains);
		int innerjoinOtherIDsScopingOrganization = countOtherIDsScopingOrganization(parameterList, sourceDomains);
		 
		/*
		 * Build where
		 */		
		//clauseLivingSubjectIdAlternative
		String idClause = clauseLivingSubjectIdAlternative(parameterList, linkIDDomain, parameters, sourceDomains, wildcardUseRestricted);		
		
		first = appendWhereOrAnd(querystringwhere,idClause, first);
		
		//clauseOtherIDsScopingOrganization
		String otherIDsScopingOrganizationClause = clauseOtherIDsScopingOrganization(parameterList, linkIDDomain, parameters, innerjoinIDs, wildcardUseRestricted);
		// The other-ID clause receives innerjoinIDs as an offset, so its aliases and parameter
		// suffixes continue after those of the living subject IDs.
		first = appendWhereOrAnd(querystringwhere,otherIDsScopingOrganizationClause, first);

		//clausePotentialStatus
		String potentialStatus = clausePotentialStatus(parameterList, parameters);
		first = appendWhereOrAnd(querystringwhere,potentialStatus, first);

		//clauseVeryImportantPersonCode
		String vipClause = clauseVeryImportantPersonCode(parameterList, parameters);
		first = appendWhereOrAnd(querystringwhere,vipClause, first);
		
		//clauseConfidentialityCode
		String confidentClause = clauseConfidentialityCode(parameterList, parameters);
		first = appendWhereOrAnd(querystringwhere,confidentClause, first);
		
		//clauseEffectiveTimeHigh / clauseEffectiveTimeLow
		if(effectiveTime != null) {
			// Only the bounds present in the interval add a condition; when both are present,
			// insertionTime must lie strictly between low and high.
			TimeIntervalHolder holder = new TimeIntervalHolder(effectiveTime);
			if (holder.getHigh() != null) {
				String effectiveTimeHighClause = clauseEffectiveTimeHigh(holder.getHigh());
				first = appendWhereOrAnd(querystringwhere, effectiveTimeHighClause, first);				
			}
			if (holder.getLow() != null) {
				String effectiveTimeLowClause = clauseEffectiveTimeLow(holder.getLow());
				first = appendWhereOrAnd(querystringwhere, effectiveTimeLowClause, first);				
			}
		}		
		
		/*
		 * Build joins
		 */
		outerjoinVIP=(vipClause!=null && vipClause.length()>0);
		
		outerjoinConfid=(confidentClause!=null && confidentClause.length()>0);

		// Each ID gets its own groupedIDs/linkGroup alias pair, so each ID condition can be met by
		// a different grouped-ID row; one shared alias would force a single row to satisfy all of
		// them at once. Two IDs give groupedIDs0, linkGroup0, groupedIDs1 and linkGroup1.
		for(int i=0;i<innerjoinIDs;i++) {
			querystringheader.append(" INNER JOIN patient.groupedIDs groupedIDs"+i);
			querystringheader.append(" INNER JOIN patient.linkGroup linkGroup"+i);
		}
		
		// These aliases are offset by innerjoinIDs. With 2 living subject IDs and 1 other ID, the
		// extra pair is groupedIDs2/linkGroup2, which is the alias
		// clauseOtherIDsScopingOrganization builds for index 2 + 0.
		for(int i=0;i<innerjoinOtherIDsScopingOrganization;i++) {
			querystringheader.append(" INNER JOIN patient.groupedIDs groupedIDs"+(i+innerjoinIDs));
			querystringheader.append(" INNER JOIN patient.linkGroup linkGroup"+(i+innerjoinIDs));
		}		
		
		// The join is added only when the clause exists, because the clause uses the vipCode alias
		// and nothing else does. Outer joins, so "is null" finds patients without such a code.
		if (outerjoinVIP)
			querystringheader.append(" LEFT OUTER JOIN patient.veryImportantPersonCode vipCode");

		if (outerjoinConfid)
			querystringheader.append(" LEFT OUTER JOIN patient.confidentialityCode confidentialityCode");

		/*
		 * Apply field splitting logic
		 */
		List<PRPAMT201306UV02ParameterList> combinations = QuerySplitter.getQueryCombinations(parameterList);
		
		// A null or empty combination list adds no demographic condition and no splitBlob join.
		if (combinations!=null && combinations.size()>0) {
			
			
			// A single combination is joined directly, and its conditions continue the main WHERE
			// chain, so first is carried through.
			if (combinations.size()==1) {
				querystringheader.append(" INNER JOIN patient.splitBlob splitBlob");				
				first = commonSplitQuery(querystringwhere, combinations.get(0), parameters, first, 0, wildcardUseRestricted);
			} else {
			
				// With several combinations, each becomes its own subquery on SplitBlob and the
				// subqueries are ANDed. A patient must then have a split row matching every
				// combination, and each combination may be met by a different row.
				for (int i=0; i<combinations.size(); i++) {
					StringBuffer elemenraryStringwhere = new StringBuffer();
					// patient.pk IN ( SELECT splitBlob.patient.pk FROM SplitBlob splitBlob WHERE ... )
					elemenraryStringwhere.append(" patient.pk IN");
					elemenraryStringwhere.append(" (");
					elemenraryStringwhere.append(" SELECT splitBlob.patient.pk");					
					elemenraryStringwhere.append(" FROM SplitBlob splitBlob");															

					// first is passed as true so the subquery gets its own WHERE; the returned
					// flag is not needed because the buffer is local. The index i reaches the name
					// and mother-name parameter names, so combinations do not overwrite each
					// other's values. A combination that yields no condition leaves a subquery
					// without WHERE, which matches any patient with a split row.
					commonSplitQuery(elemenraryStringwhere, combinations.get(i), parameters, true, i, wildcardUseRestricted);
					elemenraryStringwhere.append(" ) ");
					
					first = appendWhereOrAnd(querystringwhere, elemenraryStringwhere.toString(), first);
					
				}
			}
		}
		
		// Untyped result; callers must cast [0] and [1] to String and [2] to Hashtable.
		Object[] ret = new Object[3];
		ret[0] = querystringheader.toString();
		ret[1] = querystringwhere.toString();
		ret[2] = parameters;
		
		return ret;
	}	
	
	/**
	 * Appends the demographic conditions of one combination to the given buffer in a fixed order,
	 * all on the splitBlob alias, and returns the updated first flag. paramterListIndex reaches
	 * only the name and mother-name builders; the other builders' parameter names do not include
	 * the combination index.
	 */
	private boolean commonSplitQuery(StringBuffer elemenraryStringwhere, PRPAMT201306UV02ParameterList parameterList,  Hashtable<String, Object> parameters, boolean first, int paramterListIndex, boolean wildcardUseRestricted) throws Exception {
		
		//clauseLivingSubjectName		
		String nameClause = clauseLivingSubjectName(parameterList, parameters, paramterListIndex, wildcardUseRestricted);
		first = appendWhereOrAnd(elemenraryStringwhere, nameClause, first);
		
		//clauseMothersMaidenName
		String motherClause = clauseMothersMaidenName(parameterList, parameters, paramterListIndex, wildcardUseRestricted);
		first = appendWhereOrAnd(elemenraryStringwhere, motherClause, first);
		
		//clauseLivingSubjectBirthTime		
		String btClause = clauseLivingSubjectBirthTime(parameterList, parameters);
		first = appendWhereOrAnd(elemenraryStringwhere, btClause, first);
		
		//clauseLivingSubjectDeceasedTime
		String dtClause = clauseLivingSubjectDeceasedTime(parameterList, parameters);		
		first = appendWhereOrAnd(elemenraryStringwhere, dtClause, first);
		
		//clausePatientAddress
		String addrClause = clausePatientAddress(parameterList, parameters, wildcardUseRestricted);		
		first = appendWhereOrAnd(elemenraryStringwhere, addrClause, first);
		
		//clauseAdministrativeGender
		String genderClause = clauseAdministrativeGender(parameterList, parameters);		
		first = appendWhereOrAnd(elemenraryStringwhere, genderClause, first);

		//clausePatientTelecom
		String telecomClause = clausePatientTelecom(parameterList, parameters, wildcardUseRestricted);
		first = appendWhereOrAnd(elemenraryStringwhere, telecomClause, first);

		return first;				
	}
	
	/**
	 * Skips null and empty clauses without touching first, so a builder can return either to mean
	 * no condition. For example, clauses null, "a", "" and "b" produce " WHERE a AND b", and the
	 * method returns false.
	 */
	private boolean appendWhereOrAnd(StringBuffer querystringwhere, String clause, boolean first) {
		if (clause!=null && clause.length()>0) {
			if (first) {
				querystringwhere.append(" WHERE ");
				querystringwhere.append(clause);
				first = false;
			}else {
				querystringwhere.append(" AND ");
				querystringwhere.append(clause);
			}		
		}
		return first;
	}	
	
	/**
	 * Builds an OR over the names of the first LivingSubjectName wrapper, and later wrappers are
	 * ignored; within one name, each part becomes one condition and the parts are ANDed. One name
	 * with family then given gives ((splitBlob.name_family = :namepart0_0_0 AND
	 * splitBlob.name_given = :namepart0_0_1)).
	 */
	private String clauseLivingSubjectName(PRPAMT201306UV02ParameterList parameterList, Hashtable<String, Object> parameters, int paramterListIndex, boolean wildcardUseRestricted) throws Exception {
		if (parameterList.getLivingSubjectName() == null || parameterList.getLivingSubjectName().size()==0) return null;
		
		StringBuffer buffer = new StringBuffer();
		boolean first=true;
		
		
		List<EN> names = parameterList.getLivingSubjectName().get(0).getValue();				
		buffer.append("(");
		for(int i=0;i<names.size();i++) {
			EN name = names.get(i);
			boolean innerfirst=true;
			if (!first)
				buffer.append(" OR ");
			else
				first=false;
						
			if (names.size()>0)
				buffer.append("(");
			
			
			// Only JAXBElement content items are used and the rest are skipped, but j still counts
			// them, so parameter suffixes can have gaps.
			for(int j=0; j<name.getContent().size();j++) {
				Serializable namePart =  name.getContent().get(j);

				if (namePart instanceof JAXBElement<?>) {
					JAXBElement<?> namePartelement = (JAXBElement<?>)namePart;											

					boolean partialMatch=false;

					if (!innerfirst)
						buffer.append(" AND ");
					else
						innerfirst=false;
					String namepartValue = ((ENXP)namePartelement.getValue()).getValue();
					// The element's local name, such as family or given, selects the splitBlob
					// column name_<part>.
					String namepartName = namePartelement.getName().getLocalPart();

					// isLikeQuery needs a non-null value; a part without text throws
					// NullPointerException here.
					if (isLikeQuery(namepartValue)) {
						partialMatch=true;
					}else {
						// A name whose use list contains SRCH anywhere turns each of its parts
						// into a prefix match. Smi becomes Smi*, which is lower-cased and
						// normalized to smi% for LIKE.
						if (name.getUse()!=null && name.getUse().size()>0 && name.getUse().contains("SRCH")) {
							partialMatch=true;
							namepartValue = namepartValue + "*";
						}
					}

					buffer.append("splitBlob."+"name_"+namepartName);

					String namepartMediaType = ((ENXP)namePartelement.getValue()).getMediaType();


					// The parameter suffix joins combination, name and part indices. For example,
					// 0, 1 and 2 give "namepart0_1_2".
					String index = ""+paramterListIndex+"_"+i+"_"+j;
					if (partialMatch) {
						// Soundex values go to the name_<part>_soundex column and, unlike plain
						// text parts, are not lower-cased.
						if (namepartMediaType!=null && namepartMediaType.trim().equalsIgnoreCase("text/sndx")) {
							buffer.append("_soundex");
							buffer.append(" LIKE ");
							buffer.append(":namepart"+index);
							parameters.put("namepart"+index, normalizeSoundex(namepartValue));							
						}else {
							buffer.append(" LIKE ");
							buffer.append(":namepart"+index);
							parameters.put("namepart"+index, normalizeString(namepartValue.toLowerCase(), wildcardUseRestricted));
						}						
					}else {
						//soundex
						if (namepartMediaType!=null && namepartMediaType.trim().equalsIgnoreCase("text/sndx")) {
							buffer.append("_soundex");
							buffer.append(" = ");
							buffer.append(":namepart"+index);
							// An exact soundex value is bound unchanged, with no wildcard
							// processing.
							parameters.put("namepart"+index, namepartValue);
						}else {
							// match against the lower case query string
							buffer.append(" = ");
							buffer.append(":namepart"+index);
							// normalizeString returns the lower-cased value unchanged because it
							// contains no wildcard, but it still rejects an empty string.
							parameters.put("namepart"+index, normalizeString(namepartValue.toLowerCase(), wildcardUseRestricted));	
						}

					}
				}
			}
			
			if (names.size()>0)
				buffer.append(")");

		}		
		buffer.append(")");

		return buffer.toString();
	}
	
	/**
	 * Same shape as clauseLivingSubjectName, using the first MothersMaidenName wrapper,
	 * mother_<part> columns and mothernamepart parameters. It differs in two ways: there is no
	 * soundex handling, and SRCH counts only when it is the first use code after trimming.
	 */
	private String clauseMothersMaidenName(PRPAMT201306UV02ParameterList parameterList, Hashtable<String, Object> parameters, int paramterListIndex, boolean wildcardUseRestricted) throws Exception {
		if (parameterList.getMothersMaidenName() == null || parameterList.getMothersMaidenName().size()==0) return null;
		
		StringBuffer buffer = new StringBuffer();
		boolean first=true;
		
		
		List<PN> names = parameterList.getMothersMaidenName().get(0).getValue();				
		buffer.append("(");
		for(int i=0;i<names.size();i++) {
			EN name = names.get(i);
			boolean innerfirst=true;
			if (!first)
				buffer.append(" OR ");
			else
				first=false;
						
			if (names.size()>0)
				buffer.append("(");
			
			for(int j=0; j<name.getContent().size();j++) {
				Serializable namePart =  name.getContent().get(j);

				if (namePart instanceof JAXBElement<?>) {
					JAXBElement<?> namePartelement = (JAXBElement<?>)namePart;											

					boolean partialMatch=false;

					if (!innerfirst)
						buffer.append(" AND ");
					else
						innerfirst=false;
					String namepartValue = ((ENXP)namePartelement.getValue()).getValue();
					String namepartName = namePartelement.getName().getLocalPart();

					if (isLikeQuery(namepartValue)) {
						partialMatch=true;
					}else {
						if (name.getUse()!=null && name.getUse().size()>0 && name.getUse().get(0).trim().equals("SRCH")) {
							partialMatch=true;
							namepartValue = namepartValue + "*";
						}
					}

					buffer.append("splitBlob."+"mother_"+namepartName);

					String index = ""+paramterListIndex+"_"+i+"_"+j;

					if (partialMatch) {
						buffer.append(" LIKE ");
						buffer.append(":mothernamepart"+index);								
						parameters.put("mothernamepart"+index,  normalizeString(namepartValue.toLowerCase(), wildcardUseRestricted));
					}else {
						// match against the lower case query string
						buffer.append(" = ");
						buffer.append(":mothernamepart"+index);
						parameters.put("mothernamepart"+index, normalizeString(namepartValue.toLowerCase(), wildcardUseRestricted));	
					}
				}
			}
			
			if (names.size()>0)
				buffer.append(")");

		}		
		buffer.append(")");

		return buffer.toString();
	}
	
	
	/**
	 * Prefix-matches the first value of the first birth-time wrapper. For 1980*, the * is
	 * stripped, the rest is parsed by CommonTS, and the result is bound as its no-offset text plus
	 * %, so any stored birthTime starting with that text matches.
	 */
	private String clauseLivingSubjectBirthTime(PRPAMT201306UV02ParameterList parameterList, Hashtable<String, Object> parameters) throws DataTypeException {
		StringBuffer buffer = new StringBuffer();
		if (parameterList.getLivingSubjectBirthTime() == null || parameterList.getLivingSubjectBirthTime().size()==0) return null;

		PRPAMT201306UV02LivingSubjectBirthTime birthTimeWrapper = parameterList.getLivingSubjectBirthTime().get(0);

		List<IVLTS> birthTimeParts = birthTimeWrapper.getValue();
		if (birthTimeParts == null || birthTimeParts.size()==0) return null;
		// only the first value is used
		IVLTS birthTimePart =  birthTimeParts.get(0);

		// A null value leaves the buffer empty, and appendWhereOrAnd treats the empty string as no
		// condition; a value CommonTS cannot parse throws DataTypeException to the caller.
		if (birthTimePart.getValue()!=null) {
			buffer.append("splitBlob.birthTime LIKE :birthTime");
			if (birthTimePart.getValue().endsWith("*"))				
				parameters.put("birthTime", new CommonTS(birthTimePart.getValue().substring(0,birthTimePart.getValue().length()-1)).getDateTimeValueNoOffset() + "%");	
			else {
				parameters.put("birthTime", new CommonTS(birthTimePart.getValue()).getDateTimeValueNoOffset() + "%");							
			}	
		}
		return buffer.toString();

	}
	
	/**
	 * Prefix-matches the first value of the first deceased-time wrapper against
	 * splitBlob.deceasedTime; returns null when there is no wrapper or value list.
	 */
	private String clauseLivingSubjectDeceasedTime(PRPAMT201306UV02ParameterList parameterList, Hashtable<String, Object> parameters) throws DataTypeException {
		StringBuffer buffer = new StringBuffer();
		if (parameterList.getLivingSubjectDeceasedTime() == null || parameterList.getLivingSubjectDeceasedTime().size()==0) return null;

		PRPAMT201306UV02LivingSubjectDeceasedTime deceasedTimeWrapper = parameterList.getLivingSubjectDeceasedTime().get(0);

		List<IVLTS> deceasedTimeParts = deceasedTimeWrapper.getValue();
		if (deceasedTimeParts == null || deceasedTimeParts.size()==0) return null;
		// only the first value is used
		IVLTS deceasedTimePart =  deceasedTimeParts.get(0);

		// The value is parsed as given, with no "*" stripping. A null value adds no clause.
		if (deceasedTimePart.getValue()!=null) {
			CommonTS dateV2 = new CommonTS(deceasedTimePart.getValue());

			buffer.append("splitBlob.deceasedTime LIKE :deceasedTime");
			parameters.put("deceasedTime", dateV2.getDateTimeValueNoOffset() + "%");							
		}

		return buffer.toString();
	}
	
	/**
	 * Builds an OR over the addresses of the first PatientAddress wrapper, ANDing the parts of
	 * each address on addr_<part> columns. Parameter names hold only the address and content
	 * indices, so content item 1 of address 0 binds addressPart0_1.
	 */
	private String clausePatientAddress(PRPAMT201306UV02ParameterList parameterList, Hashtable<String, Object> parameters, boolean wildcardUseRestricted) throws Exception {
		if (parameterList.getPatientAddress() == null || parameterList.getPatientAddress().size()==0) return null;
		
		StringBuffer buffer = new StringBuffer();
		boolean first=true;
								
		List<AD> addresses = parameterList.getPatientAddress().get(0).getValue();				
		buffer.append("(");
		for(int i=0;i<addresses.size();i++) {
			AD address = addresses.get(i);
			boolean innerfirst=true;
			if (!first)
				buffer.append(" OR ");
			else
				first=false;
						
			if (addresses.size()>0)
				buffer.append("(");
			
			for(int j=0; j<address.getContent().size();j++) {
				Serializable addressPart = address.getContent().get(j);

				if (addressPart instanceof JAXBElement<?>) {
					JAXBElement<?> addressPartelement = (JAXBElement<?>)addressPart;											

					if (!innerfirst)
						buffer.append(" AND ");
					else
						innerfirst=false;
					String addresspartValue = ((ADXP)addressPartelement.getValue()).getValue();
					String addresspartName = addressPartelement.getName().getLocalPart();

					buffer.append("splitBlob."+"addr_"+addresspartName);
					
					String addressPartMediaType = ((ADXP)addressPartelement.getValue()).getMediaType();

					// Wildcard values use LIKE. Soundex ones go through normalizeSoundex without
					// lower-casing, and plain ones are lower-cased first. Unlike the name builder,
					// the media type check here does not trim.
					if (isLikeQuery(addresspartValue)) {
						if (addressPartMediaType!=null && addressPartMediaType.equalsIgnoreCase("text/sndx")) {
							buffer.append("_soundex");
							buffer.append(" LIKE :addressPart"+i+"_"+j);
							parameters.put("addressPart"+i+"_"+j, normalizeSoundex(addresspartValue));
													
						}else {
							buffer.append(" LIKE :addressPart"+i+"_"+j);
							parameters.put("addressPart"+i+"_"+j,  normalizeString(addresspartValue.toLowerCase(), wildcardUseRestricted));							
						}
					}else {
						// Without wildcards the comparison is equality; soundex values stay as
						// given, and plain ones are lower-cased and passed through
						// normalizeString.
						if (addressPartMediaType!=null && addressPartMediaType.equalsIgnoreCase("text/sndx")) {
							buffer.append("_soundex");
							buffer.append(" = :addressPart"+i+"_"+j);
							parameters.put("addressPart"+i+"_"+j, addresspartValue);
						}else{
							buffer.append(" = :addressPart"+i+"_"+j);
							parameters.put("addressPart"+i+"_"+j,  normalizeString(addresspartValue.toLowerCase(), wildcardUseRestricted));
						}
					
					}
				}
			}
			
			if (addresses.size()>0)
				buffer.append(")");

		}		
		buffer.append(")");

		return buffer.toString();		
	}
	
	
	/**
	 * Uses only the first code of the first gender wrapper and compares it by equality after
	 * lower-casing; a missing or blank code returns the empty string, so no condition is added.
	 */
	private String clauseAdministrativeGender(PRPAMT201306UV02ParameterList parameterList, Hashtable<String, Object> parameters) throws DataTypeException {
		StringBuffer buffer = new StringBuffer();
		if (parameterList.getLivingSubjectAdministrativeGender() == null || parameterList.getLivingSubjectAdministrativeGender().size()==0) return null;

		PRPAMT201306UV02LivingSubjectAdministrativeGender genderWrapper = parameterList.getLivingSubjectAdministrativeGender().get(0);

		List<CE> sexes = genderWrapper.getValue();
		if (sexes == null || sexes.size()==0) return null;
		// only the first value is used
		CE sex =  sexes.get(0);

		if (sex!=null && sex.getCode()!=null && sex.getCode().trim().length()>0) {
			buffer.append("splitBlob.administrativeGenderCode=:gender");
			parameters.put("gender", sex.getCode().toLowerCase());
		}
		return buffer.toString();
	}		
	
	/**
	 * The argument only decides whether the condition exists; the text refers to the bound value
	 * by the name :high and is a strict upper bound.
	 */
	private String clauseEffectiveTimeHigh(String high) {
		StringBuffer buffer = new StringBuffer();
		if (high != null) {
			buffer.append("potential.insertionTime < ");
			buffer.append(":high");				
		} else {
			return null;
		}
		return buffer.toString();
	}		

	/**
	 * Strict lower bound on insertionTime; as with the upper bound, the argument only decides
	 * whether the condition exists.
	 */
	private String clauseEffectiveTimeLow(String low) {
		StringBuffer buffer = new StringBuffer();
		if (low != null) {
			buffer.append("potential.insertionTime > ");
			buffer.append(":low");				
		} else {
			return null;
		}
		return buffer.toString();
	}		
	
	
	/**
	 * Finds a status code entry whose semantics text is Duplicate.statusCode in any case, matches
	 * its code against RoleStatusNormal value() ignoring case, and then maps it through
	 * POTENTIAL_STATUS_HASH. A code matching ACTIVE's value() binds CREATED. Any missing step
	 * returns null, so no condition is added.
	 */
	private String clausePotentialStatus(PRPAMT201306UV02ParameterList parameterList, Hashtable<String, Object> parameters) throws DataTypeException {
		StringBuffer buffer = new StringBuffer();
		if (parameterList.getPatientStatusCode() == null) return null;
		
		// Every entry must carry semantics text, or this lambda throws NullPointerException; if
		// several entries match, findAny may pick any one of them.
		Optional<PRPAMT201306UV02PatientStatusCode> duplicateStatus = parameterList.getPatientStatusCode().stream().filter(x ->
		"Duplicate.statusCode".equalsIgnoreCase(x.getSemanticsText().getValue())).findAny();

		if (duplicateStatus.isPresent() && duplicateStatus.get().getValue()!=null && duplicateStatus.get().getValue().getCode()!=null) {

			Optional<RoleStatusNormal> roleStatus = Arrays.stream(RoleStatusNormal.values()).filter(x -> 
			x.value().equalsIgnoreCase(duplicateStatus.get().getValue().getCode())).findAny();

			if (roleStatus.isPresent()) {
				PotentialDuplicateStatus status = POTENTIAL_STATUS_HASH.get(roleStatus.get());
				if (status!=null ) {
					buffer.append("potential.status = :potentialStatus");
					parameters.put("potentialStatus", status);
				} else {
					return null;
				}
			}  else {
				return null;
			}
		}  else {
			return null;
		}
		return buffer.toString();
	}		
	
	
	/**
	 * Scans all status codes and keeps the last one whose code system is either of the two
	 * accepted ones. A non-empty code binds an equality on vipCode.code. An empty or missing code
	 * instead selects patients with no VIP code or with a code other than VIP. The vipCode alias
	 * comes from the outer join added in commonWhereAndJoins.
	 */
	private String clauseVeryImportantPersonCode(PRPAMT201306UV02ParameterList parameterList, Hashtable<String, Object> parameters) throws DataTypeException {
		StringBuffer buffer = new StringBuffer();
		if (parameterList.getPatientStatusCode() == null) return null;
		
		CV vipCode = null;

		for(PRPAMT201306UV02PatientStatusCode statusCode : parameterList.getPatientStatusCode()) {
			if (statusCode != null && statusCode.getValue() != null && statusCode.getValue().getCodeSystem() != null
					&& (statusCode.getValue().getCodeSystem().equals("2.16.840.1.113883.11.19265") || statusCode.getValue().getCodeSystem().equals("2.16.840.1.113883.5.1075"))) {
				vipCode = statusCode.getValue();
			}
		}
		
		if (vipCode != null ) {
			if (vipCode.getCode() == null || vipCode.getCode().length() == 0) {
				buffer.append("(");
				buffer.append("vipCode is null");
				buffer.append(" OR ");
				buffer.append("vipCode.code != :vipCode");
				buffer.append(")");
				parameters.put("vipCode","VIP");	
			} else {
				buffer.append("vipCode.code = :vipCode");
				parameters.put("vipCode",vipCode.getCode());						
			}					
		}  else {
			return null;
		}
		return buffer.toString();
	}		

	/**
	 * Same pattern as clauseVeryImportantPersonCode, using its own two code systems; the
	 * empty-code form keeps patients without a confidentiality code and those whose code is not Y.
	 */
	private String clauseConfidentialityCode(PRPAMT201306UV02ParameterList parameterList, Hashtable<String, Object> parameters) throws DataTypeException {
		StringBuffer buffer = new StringBuffer();
		if (parameterList.getPatientStatusCode() == null) return null;
		
		CV confidentialityCode = null;

		for(PRPAMT201306UV02PatientStatusCode statusCode : parameterList.getPatientStatusCode()) {
			if (statusCode != null && statusCode.getValue() != null && statusCode.getValue().getCodeSystem() != null
					&& (statusCode.getValue().getCodeSystem().equals("2.16.840.1.113883.11.10228") || statusCode.getValue().getCodeSystem().equals("2.16.840.1.113883.5.25"))) {
				confidentialityCode = statusCode.getValue();
			}
		}
		if (confidentialityCode != null ) {
			if (confidentialityCode.getCode() == null || confidentialityCode.getCode().length() == 0) {
				buffer.append("(");
				buffer.append("confidentialityCode is null");
				buffer.append(" OR ");
				buffer.append("confidentialityCode.code != :confidentialityCode");
				buffer.append(")");
				parameters.put("confidentialityCode","Y");	
			} else {
				buffer.append("confidentialityCode.code = :confidentialityCode");
				parameters.put("confidentialityCode",confidentialityCode.getCode());						
			}					
		}  else {
			return null;
		}
		return buffer.toString();
	}	
	
	/**
	 * Uses only the first telecom wrapper. TelecomHolder sorts its values into named slots, and
	 * each non-null slot adds one condition, all ANDed. If every slot is null the result is the
	 * empty string, which adds no condition.
	 */
	private String clausePatientTelecom(PRPAMT201306UV02ParameterList parameterList, Hashtable<String, Object> parameters, boolean wildcardUseRestricted) throws Exception {
		StringBuffer buffer = new StringBuffer();
		if (parameterList.getPatientTelecom() == null || parameterList.getPatientTelecom().size() == 0) return null;

		PRPAMT201306UV02PatientTelecom telecomWrapper =  parameterList.getPatientTelecom().get(0);
		if (telecomWrapper != null && telecomWrapper.getValue() != null && telecomWrapper.getValue().size() != 0) {
			TelecomHolder holder = new TelecomHolder(telecomWrapper.getValue());
			boolean first = true;

			first = clausePatientTelecomPart("businessEmail", holder.getBusinessEmail(), first, buffer, parameters, wildcardUseRestricted);
			first = clausePatientTelecomPart("businessFax", holder.getBusinessFax(), first, buffer, parameters, wildcardUseRestricted);
			first = clausePatientTelecomPart("businessPhone", holder.getBusinessPhone(), first, buffer, parameters, wildcardUseRestricted);
			first = clausePatientTelecomPart("emergencyContactPhone", holder.getEmergencyContactPhone(), first, buffer, parameters, wildcardUseRestricted);
			first = clausePatientTelecomPart("ftpPage", holder.getFtpPage(), first, buffer, parameters, wildcardUseRestricted);
			first = clausePatientTelecomPart("homeEmail", holder.getHomeEmail(), first, buffer, parameters, wildcardUseRestricted);
			first = clausePatientTelecomPart("homeFax", holder.getHomeFax(), first, buffer, parameters, wildcardUseRestricted);
			first = clausePatientTelecomPart("homePhone", holder.getHomePhone(), first, buffer, parameters, wildcardUseRestricted);
			first = clausePatientTelecomPart("httpPage", holder.getHttpPage(), first, buffer, parameters, wildcardUseRestricted);
			first = clausePatientTelecomPart("mobilePhone", holder.getMobilePhone(), first, buffer, parameters, wildcardUseRestricted);
			first = clausePatientTelecomPart("pagerPhone", holder.getPagerPhone(), first, buffer, parameters, wildcardUseRestricted);
		}  else {
			return null;
		}
		return buffer.toString();
	}	
	
	
	/**
	 * Appends the condition for one telecom slot and returns the updated first flag. LIKE is used
	 * for every slot, so a value that normalizeString turns into a pattern matches by wildcard and
	 * any other value matches its own text. The value is lower-cased before normalizing.
	 */
	private boolean clausePatientTelecomPart(String part, String value, boolean first, StringBuffer buffer, Hashtable<String, Object> parameters, boolean wildcardUseRestricted) throws Exception {
		if (value!=null) {
			if (!first)
				buffer.append(" AND ");
			else
				first=false;


			// e.g. (splitBlob.telecom_businessEmail LIKE :telecom_businessEmail)
			buffer.append("(splitBlob.telecom_"+part);
			buffer.append(" LIKE "+":"+"telecom_"+part);
			buffer.append(")");
			parameters.put("telecom_"+part, normalizeString(value.toLowerCase(), wildcardUseRestricted));					
		}
		return first;
	}
	
	
	/**
	 * Counts the other IDs with a root; used to build the groupedIDs/linkGroup joins.
	 * 
	 * @param parameterList
	 * @param sourceDomains
	 * @return
	 * @throws Exception
	 */
	private int countOtherIDsScopingOrganization(PRPAMT201306UV02ParameterList parameterList, List<String> sourceDomains) throws Exception {

		// Counts across all wrappers, not only the first; the result sets how many join pairs are
		// declared after the living subject ones.
		if (parameterList.getOtherIDsScopingOrganization() == null || parameterList.getOtherIDsScopingOrganization().size()==0) return 0;
		
		List<II> purged_ids = new ArrayList<II>();
		for(int i=0;i<parameterList.getOtherIDsScopingOrganization().size();i++) {
			PRPAMT201306UV02OtherIDsScopingOrganization idWrapper = parameterList.getOtherIDsScopingOrganization().get(i);

			List<II> ids = idWrapper.getValue();

			for(II id : ids) {
				if (id != null && id.getRoot()!=null)
					purged_ids.add(id);
			}
		}
		return purged_ids.size();
	}
	
	
	/**
	 * Returns the number of groupedIDs/linkGroup join pairs declared for living subject IDs: every
	 * non-null ID with a root, extension or assigning authority name, across all wrappers.
	 */
	private int countLivingSubjectIdAlternative(PRPAMT201306UV02ParameterList parameterList, List<String> sourceDomains) throws Exception {
		if (parameterList.getLivingSubjectId() == null || parameterList.getLivingSubjectId().size()==0) return 0;

		// Special query case, we search for an ID inside sources domains.
		// We query for domain as if it was a link group.
		if (sourceDomains != null &&
				parameterList.getLivingSubjectId().size()==1 && 
				parameterList.getLivingSubjectId().get(0).getValue() != null &&
				parameterList.getLivingSubjectId().get(0).getValue().size()==1 && 
				parameterList.getLivingSubjectId().get(0).getValue().get(0).getRoot()!=null && sourceDomains.contains(parameterList.getLivingSubjectId().get(0).getValue().get(0).getRoot())) {
			// Zero, because in this case the clause compares against the potential alias directly
			// and uses no ID joins.
			return 0;
		}
		
		List<II> purged_ids = new ArrayList<II>();
		for(int i=0;i<parameterList.getLivingSubjectId().size();i++) {
			PRPAMT201306UV02LivingSubjectId idWrapper = parameterList.getLivingSubjectId().get(i);

			List<II> ids = idWrapper.getValue();
			for (II id : ids) {
				if (id != null && (id.getRoot()!=null || id.getExtension()!=null || id.getAssigningAuthorityName()!=null)) {
					purged_ids.add(id);
				}
			}
		}

		return purged_ids.size();

	}	
	
	/**
	 * Builds the clause for the living subject IDs; the join indices follow countLivingSubjectIdAlternative.
	 * 
	 * @param parameterList
	 * @return
	 * @throws Exception
	 */
	private String clauseLivingSubjectIdAlternative(PRPAMT201306UV02ParameterList parameterList, String linkIDDomain, Hashtable<String, Object> parameters, List<String> sourceDomains, boolean wildcardUseRestricted) throws Exception {
		if (parameterList.getLivingSubjectId() == null || parameterList.getLivingSubjectId().size()==0) return null;
		
		// Special query case, we search for an ID inside sources domains.
		// We query for domain as if it was a link group.
		if (sourceDomains != null &&
				parameterList.getLivingSubjectId().size()==1 && 
				parameterList.getLivingSubjectId().get(0).getValue() != null &&
				parameterList.getLivingSubjectId().get(0).getValue().size()==1 && 
				parameterList.getLivingSubjectId().get(0).getValue().get(0).getRoot()!=null && sourceDomains.contains(parameterList.getLivingSubjectId().get(0).getValue().get(0).getRoot())) {
			// The single ID's extension and authority name are lower-cased in place on the
			// request's II object. It is then matched on the potential alias at position 0 with
			// useLower false, so the stored extension and assigningAuthorityName columns are
			// compared without lower().
			StringBuffer buffer = new StringBuffer();
			buffer.append("(");
			II id = parameterList.getLivingSubjectId().get(0).getValue().get(0);
			
			if (id.getExtension()!=null) {
				id.setExtension(id.getExtension().toLowerCase());
			}
			
			if (id.getAssigningAuthorityName()!=null) {
				id.setAssigningAuthorityName(id.getAssigningAuthorityName().toLowerCase());
			}
			
			buffer.append(addGenericId("potential",id,0, parameters, false, wildcardUseRestricted));
			buffer.append(")");
			return buffer.toString();
		}
		
		StringBuffer buffer = new StringBuffer();
		List<II> purged_ids = new ArrayList<II>();
		for(int i=0;i<parameterList.getLivingSubjectId().size();i++) {
			PRPAMT201306UV02LivingSubjectId idWrapper = parameterList.getLivingSubjectId().get(i);

			List<II> ids = idWrapper.getValue();
			for (II id : ids) {
				if (id!=null) {
					if (id.getRoot()!=null) {
						// a link domain ID without extension is skipped
						if (!(id.getRoot().trim().equals(linkIDDomain) && id.getExtension()==null)) {					
							purged_ids.add(id);
						}
					}else {
						// without root, an extension or an assigning authority name is required
						if ((id.getExtension()!=null || id.getAssigningAuthorityName()!=null )) {					
							purged_ids.add(id);
						}
					}
				}
			}
		}
		
		// j is both the alias index and the parameter suffix, so it lines up with the join pairs
		// declared from 0. A link-domain ID with extension X followed by another ID with a root
		// gives (linkGroup0.idLower = :linkGroupid0) AND ((groupedIDs1.root = :idroot1)), with
		// linkGroupid0 bound to x.
		for(int j=0; j<purged_ids.size();j++) {
				
			// IDs of the link domain are matched against the link group
			II id = purged_ids.get(j);
			if (id.getRoot()!=null && id.getRoot().trim().equals(linkIDDomain)) {					

					buffer.append("(");
					buffer.append("linkGroup"+j+".idLower");
					if (isLikeQuery(id.getExtension())) {
						buffer.append(" LIKE ");
					}
					else {
						buffer.append(" = ");
					}
					buffer.append(":linkGroupid"+j);
					buffer.append(")");
					// The extension is non-null here because link-domain IDs without an extension
					// were filtered out above.
					parameters.put("linkGroupid"+j, normalizeString(id.getExtension().toLowerCase(), wildcardUseRestricted));
		
			}else {
				
				// any other identifier uses the generic code
				buffer.append("(");
				buffer.append(addGenericId("groupedIDs"+j,id,j, parameters, true, wildcardUseRestricted));
				buffer.append(")");
			} 

			if (j<purged_ids.size()-1)
				buffer.append(" AND ");							
		}
		
		// No usable ID returns null, so no condition is chained.
		if (purged_ids.size()>0) {
			return buffer.toString();
		}

		return null;
	}		
	
	/**
	 * Builds the clause for the other IDs whose root is not the link domain; join indices start after the living subject IDs.
	 * 
	 * @param parameterList
	 * @return
	 * @throws Exception 
	 */
	private String clauseOtherIDsScopingOrganization(PRPAMT201306UV02ParameterList parameterList, String linkIDDomain, Hashtable<String, Object> parameters, int livingSubjectIdCount, boolean wildcardUseRestricted) throws Exception {
		if (parameterList.getOtherIDsScopingOrganization() == null || parameterList.getOtherIDsScopingOrganization().size()==0) return null;


		StringBuffer buffer = new StringBuffer();

		List<II> purged_ids = new ArrayList<II>();
		for(int i=0;i<parameterList.getOtherIDsScopingOrganization().size();i++) {
			PRPAMT201306UV02OtherIDsScopingOrganization idWrapper = parameterList.getOtherIDsScopingOrganization().get(i);

			List<II> ids = idWrapper.getValue();

			for(II id : ids) {
				if (id != null && id.getRoot()!=null && !id.getRoot().trim().equals(linkIDDomain))
					purged_ids.add(id);
			}
		}

		for(int j=0; j<purged_ids.size();j++) {

			II id = purged_ids.get(j);	
		
			// With livingSubjectIdCount 2, the first other ID uses alias groupedIDs2 and
			// parameters idroot2, idextension2 and idauthority2, which stay clear of the living
			// subject positions 0 and 1.
			int idIndex =  livingSubjectIdCount + j;
			buffer.append("(");
			buffer.append(addGenericId("groupedIDs"+idIndex,id, idIndex, parameters, true, wildcardUseRestricted));
			buffer.append(")");

			if (j<purged_ids.size()-1)
				buffer.append(" AND ");						
		}
		
		if (purged_ids.size()>0) {
			return buffer.toString();
		}

		return null;
	}		
	
	
	
	/**
	 * Builds the clause matching root, extension and assigning authority name of an ID.
	 * 
	 * @param idname alias of the queried entity
	 * @param id
	 * @param position suffix of the parameter names
	 * @param parameters
	 * @return the clause
	 * @throws Exception 
	 */
	private String addGenericId(String idname, II id, int position, Hashtable<String, Object> parameters, boolean useLower, boolean wildcardUseRestricted) throws Exception {

		StringBuffer buffer = new StringBuffer();

		// Whichever field comes first opens the parenthesis, and it is closed once at the end.
		// Every caller passes an ID with at least one of the three fields set, so the output is
		// balanced.
		boolean first=true;


		if (id.getRoot()!=null) {
			if (!first)
				buffer.append(" AND ");
			else
			{
				buffer.append("(");
				first=false;
			}

			// groupedIDs0.root LIKE :idroot0
			buffer.append(idname+".root");
			if (isLikeQuery(id.getRoot()))
				buffer.append(" LIKE ");
			else 
				buffer.append(" = ");
			buffer.append(":idroot"+position);
			// The root is never lower-cased, whatever useLower says.
			parameters.put("idroot"+position, normalizeString(id.getRoot(), wildcardUseRestricted));
		}

		if (id.getExtension()!=null) {
			if (!first)
				buffer.append(" AND ");
			else
			{
				buffer.append("(");
				first=false;
			}
			// With useLower, the lower-cased extension is compared against the extensionLower
			// column, while the authority name is lower-cased on both sides by wrapping the column
			// in lower(). Extension AB* gives groupedIDs0.extensionLower LIKE :idextension0, bound
			// to ab%.
			if (useLower)
				buffer.append(idname+".extensionLower");					
			else	
				buffer.append(idname+".extension");

			if (isLikeQuery(id.getExtension()))
				buffer.append(" LIKE ");
			else 
				buffer.append(" = ");
			buffer.append(":idextension"+position);
			parameters.put("idextension"+position, normalizeString(useLower? id.getExtension().toLowerCase():id.getExtension(), wildcardUseRestricted));
		}


		if (id.getAssigningAuthorityName()!=null) {
			if (!first)
				buffer.append(" AND ");
			else
			{
				buffer.append("(");
				first=false;
			}

			if (useLower)
				buffer.append("lower(");

			buffer.append(idname+".assigningAuthorityName");
			if (useLower)				
				buffer.append(")");

			if (isLikeQuery(id.getAssigningAuthorityName()))
				buffer.append(" LIKE ");
			else 
				buffer.append(" = ");
			buffer.append(":idauthority"+position);
			parameters.put("idauthority"+position, normalizeString(useLower? id.getAssigningAuthorityName().toLowerCase():id.getAssigningAuthorityName(), wildcardUseRestricted));
		}

		buffer.append(")");
		return buffer.toString();

	}
	
	/**
	 * Rewrites query wildcards into LIKE form and throws on an empty value. In restricted mode, a
	 * value may either end in a single * or % (kept as a trailing %) or contain ? (each becoming
	 * _). So Smi* gives Smi%, Sm?th gives Sm_th, and S*th or Sm?th* throws. In unrestricted mode,
	 * every ? becomes _ and every * becomes %, so S*m? gives S%m_.
	 */
	public static String normalizeString(String value, boolean wildcardUseRestricted) throws Exception {
			
		String sqlString = null;
		
		if (value==null || value.length()==0)
			throw new Exception("Invalid query string (empty)");

		if (wildcardUseRestricted) {
			boolean nativeWildCard=false;
			
			if (isLikeQuery(value)) {
				
				// if ends with *
				if (value.endsWith("*") || value.endsWith("%") ) {							
					sqlString = value.substring(0, value.length()-1);															
					nativeWildCard=true;
				}else if (value.contains("?")) {
					sqlString = value.replace("?","_");
				} else {
					throw new Exception("Invalid query string:"+value);
				}
				
			} else {
				sqlString = value;
			}
			
			if (isLikeQuery(sqlString))
				throw new Exception("Invalid query string:"+value);
			
			if (nativeWildCard)
				sqlString = sqlString+"%";
		} else {
			sqlString=value;			
			if (isLikeQuery(value))
				sqlString = value.replace("?","_").replace("*", "%");			
		}
		
		return sqlString;
	}
	
	/**
	 * Follows the trailing-wildcard rule of restricted normalizeString in every mode, without ?
	 * support: only one trailing * or % is accepted, and it becomes %. S53* gives S53%, while S?3
	 * throws.
	 */
	private String normalizeSoundex(String value) throws Exception {
		
		String sqlString = null;
		
		if (value==null || value.length()==0)
			throw new Exception("Invalid query string (empty)");

			
			boolean nativeWildCard=false;
			if (isLikeQuery(value)) {
				// if ends with *
				if (value.endsWith("*") || value.endsWith("%")) {							
					sqlString = value.substring(0, value.length()-1);															
					nativeWildCard=true;
				}else{
					sqlString=value;			
				}
				
			} else {
				sqlString=value;			
			}
			
			if (isLikeQuery(sqlString))
				throw new Exception("Invalid query string:"+value);
			
			if (nativeWildCard)
				sqlString = sqlString+"%";
		
		return sqlString;
	}		
	
	/**
	 * True when the value contains *, ? or %, the characters the builders treat as wildcards; _ is
	 * not counted. A null value throws NullPointerException.
	 */
	public static boolean isLikeQuery(String value) {
		if (value.contains("*") || value.contains("?") || value.contains("%"))
			return true;
		
		return false;
	}
}
