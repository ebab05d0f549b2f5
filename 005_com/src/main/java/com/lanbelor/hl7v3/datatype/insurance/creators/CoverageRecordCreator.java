/*
 * Builds a coverage record event with class COV and mood EVN that holds one component. The
 * component carries an optional priority number and an optional policy or program. The method
 * returns null only when both arguments are null; otherwise it assembles the component first and
 * attaches it as the record's single entry.
 */
package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.ws.common.ActClassFinancialContract;
import com.lanbelor.hl7v3.ws.common.ActRelationshipHasComponent;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Component;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06CoverageRecord;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06PolicyOrProgram;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.XActMoodDefEvn;

public class CoverageRecordCreator {
    public static COCTMT510000UV06CoverageRecord createCoverageRecord(Integer priorityNumber,
                                                                      COCTMT510000UV06PolicyOrProgram policyOrProgram) {
        COCTMT510000UV06CoverageRecord ret = null;

        if (priorityNumber != null || policyOrProgram != null) {
            COCTMT510000UV06Component component = new COCTMT510000UV06Component();
            component.setTypeCode(ActRelationshipHasComponent.COMP);
            if (priorityNumber != null) {
                INT p = new INT();
                // INT holds its number as a string, so a priority of 5 is stored as "5".
                p.setValue(priorityNumber.toString());
                component.setPriorityNumber(p);
            }
            // This is set unconditionally, so a record built from a priority alone has a null
            // policy or program.
            component.setPolicyOrProgram(policyOrProgram);

            ret = new COCTMT510000UV06CoverageRecord();
            ret.getClassCode().add(ActClassFinancialContract.COV.name());
            ret.getMoodCode().add(XActMoodDefEvn.EVN.name());
            ret.getComponent().add(component);
        }

        return ret;
    }
}
