/*
 * Builds a coverage definition act with class code COV and mood code DEF from an identifier list
 * and a title. It returns null when the title is null and the list is null or empty. Identifiers
 * are added to the act's id list through CommandUtils.addListIfNotNull, and the title is wrapped
 * in an ST.
 */
package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.ActClassFinancialContract;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06CoverageDefinition;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.XActMoodDefEvn;

import java.util.List;

public class CoverageDefinitionCreator {
    public static COCTMT510000UV06CoverageDefinition createCoverageDefinition(List<II> id,
                                                                              String title) {
        COCTMT510000UV06CoverageDefinition ret = null;
        if (title != null || (id != null && id.size() > 0)) {
            ret = new COCTMT510000UV06CoverageDefinition();
            // Codes are stored as enum constant names, so COV becomes the string "COV".
            ret.getClassCode().add(ActClassFinancialContract.COV.name());
            ret.getMoodCode().add(XActMoodDefEvn.DEF.name());
            CommandUtils.addListIfNotNull(ret.getId(), id);
            if (title != null) {
                ST st = new ST();
                st.setValue(title);
                ret.setTitle(st);
            }
        }
        return ret;
    }
}
