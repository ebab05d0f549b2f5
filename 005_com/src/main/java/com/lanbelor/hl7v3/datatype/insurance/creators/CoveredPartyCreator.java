/*
 * Creates a covered party of a caller-chosen class through reflection and links it to a coverage
 * record, returning null when either argument is null. The record is attached by testing the
 * instance against each of the four message types in turn and calling that type's setter. An
 * instance of any other class gets no record. The type code COV is then added to every created
 * instance.
 */
package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.ws.common.ActClassFinancialContract;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06CoverageRecord;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02CoveredParty;
import com.lanbelor.hl7v3.ws.interfaces.CoveredParty;

public class CoveredPartyCreator {
    public static <T extends CoveredParty> T createCoveredParty(Class<T> clazz,
                                                                COCTMT510000UV06CoverageRecord coverageRecord) {
        T ret = null;

        if (clazz != null && coverageRecord != null) {
            try {
                // The class needs an accessible no-argument constructor; reflection failures are
                // rethrown unchecked with the original exception as cause.
                ret = clazz.newInstance();
            } catch (InstantiationException|IllegalAccessException e) {
                throw new RuntimeException(e);
            }

            if (ret instanceof PRPAMT201301UV02CoveredParty) {
                ((PRPAMT201301UV02CoveredParty)ret).setCoverageRecord(coverageRecord);
            } else if (ret instanceof PRPAMT201302UV02CoveredParty) {
                ((PRPAMT201302UV02CoveredParty)ret).setCoverageRecord(coverageRecord);
            } else if (ret instanceof PRPAMT201303UV02CoveredParty) {
                ((PRPAMT201303UV02CoveredParty)ret).setCoverageRecord(coverageRecord);
            } else if (ret instanceof PRPAMT201310UV02CoveredParty) {
                ((PRPAMT201310UV02CoveredParty)ret).setCoverageRecord(coverageRecord);
            }

            // This runs for every created instance whatever its class, because getTypeCode is
            // reached through the CoveredParty bound on T.
            ret.getTypeCode().add(ActClassFinancialContract.COV.name());
        }

        return ret;
    }
}
