/*
 * Test helpers that compare an HL7 v2 QPD segment with a v3 PIX query-by-parameter. They check the
 * query ID (QPD-2) against the query ID extension, the patient identifiers (QPD-3) against the
 * first patientIdentifier's values, and the returned domains (QPD-4) against the data sources. The
 * checks are independent static methods, and HL7 read errors are rethrown as MappingException. In
 * the list checks, a missing v3 link gives false, and an index error gives a match only when the
 * v2 field is empty.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02DataSource;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;

import java.util.ArrayList;
import java.util.List;

public class QPD_PIXTester {
	
	public static boolean testQueryID(Segment qpd, PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter) throws MappingException {
		String queryIDFromV2;
		try {
			queryIDFromV2 = Terser.get(qpd, 2, 0, 1, 1);
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		// An empty QPD-2 matches a missing query ID or one without an extension.
		if (queryIDFromV2 == null) {
			return (prpamt201307uv02QueryByParameter.getQueryId() == null || 
					prpamt201307uv02QueryByParameter.getQueryId().getExtension() == null);
		}
		if (prpamt201307uv02QueryByParameter.getQueryId() != null && 
				queryIDFromV2.equals(prpamt201307uv02QueryByParameter.getQueryId().getExtension())) {
			return true;
		}
		return false;
	}
	
	public static boolean testPatientIdentifier(Segment qpd, PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter) throws MappingException {
		if (qpd == null) {
			return (prpamt201307uv02QueryByParameter == null);
		}
		if (prpamt201307uv02QueryByParameter == null) {
			return false;
		}
		int idsNumberFromV2;
		try {
			idsNumberFromV2 = qpd.getField(3).length;
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

		try {
			// Only the first patientIdentifier is used. If that list is empty, get(0) throws an
			// index error, which the handler below accepts only when QPD-3 has no repetitions.
			List<II> ids = prpamt201307uv02QueryByParameter.getParameterList().getPatientIdentifier().get(0).getValue();
			if (ids == null || ids.size() != idsNumberFromV2) {
				return false;
			}
			for (int i=0; i<idsNumberFromV2; i++) {
				II id = IdentifierCreator.createIdentifier(
						Terser.get(qpd, 3, i, 4, 2), // assigning authority (universal ID)
						Terser.get(qpd, 3, i, 1, 1), // extension
						Terser.get(qpd, 3, i, 4, 1)); // assigning authority (namespace ID)
				if (!DataTypeTester.contains(ids, id)) {
					return false;
				}
			}
			return true;
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		} catch (NullPointerException e) {
			return false;
		} catch (IndexOutOfBoundsException e) {
			return idsNumberFromV2 == 0;
		}
	}

	public static boolean testDomainsReturned(Segment qpd, PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter) throws MappingException {
		if (qpd == null) {
			return (prpamt201307uv02QueryByParameter == null);
		}
		if (prpamt201307uv02QueryByParameter == null) {
			return false;
		}
		int domainsReturnedNumberFromV2;
		try {
			domainsReturnedNumberFromV2 = qpd.getField(4).length;
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

		try {
			List<PRPAMT201307UV02DataSource> domainsReturnedFromV3 =  prpamt201307uv02QueryByParameter.getParameterList().getDataSource();
			if (domainsReturnedFromV3 == null || domainsReturnedFromV3.size() == 0) {
				// With no v3 data sources, the match succeeds for an empty QPD-4. It also succeeds
				// for a single repetition whose authority namespace (4.1) and universal ID (4.2)
				// are both empty.
				if (domainsReturnedNumberFromV2 == 0 ||
					(domainsReturnedNumberFromV2 == 1 &&
					 Terser.get(qpd, 4, 0, 4, 1) == null &&
					 Terser.get(qpd, 4, 0, 4, 2) == null)) {
					return true;
				}
				return false;
			}
			if (domainsReturnedFromV3.size() != domainsReturnedNumberFromV2) {
				return false;
			}
			// Only the first II of each data source is collected, and sources without values are
			// skipped. The lookup pool can therefore be smaller than the count already checked.
			List<II> domainsReturnedIds = new ArrayList<II>();
			for (PRPAMT201307UV02DataSource prpamt201307uv02DataSource : domainsReturnedFromV3) {
				if (prpamt201307uv02DataSource != null &&
						prpamt201307uv02DataSource.getValue() != null &&
						prpamt201307uv02DataSource.getValue().size() > 0) {
					domainsReturnedIds.add(prpamt201307uv02DataSource.getValue().get(0));
				}
			}
			for (int i=0; i<domainsReturnedNumberFromV2; i++) {
				// The extension is null because a domain is identified only by its assigning
				// authority.
				II id = IdentifierCreator.createIdentifier(
						Terser.get(qpd, 4, i, 4, 2), // assigning authority (universal ID)
						null, // no extension
						Terser.get(qpd, 4, i, 4, 1)); // assigning authority (namespace ID)
				if (!DataTypeTester.contains(domainsReturnedIds, id)) {
					return false;
				}
			}
			return true;
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		} catch (NullPointerException e) {
			return false;
		} catch (IndexOutOfBoundsException e) {
			// An index error during the comparison counts as a match only when QPD-4 has no
			// repetitions.
			return domainsReturnedNumberFromV2 == 0;
		}

	}

	
}
