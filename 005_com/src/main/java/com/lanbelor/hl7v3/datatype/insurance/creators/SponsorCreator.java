package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Sponsor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.XRoleClassCoverage;

import java.util.List;

/**
 * 
 * A class to create COCT_MT510000UV06.Sponsor object.
 *
 */
public class SponsorCreator {
    /**
     * Create a sponsor object.
     * @param id a list of II
     * @param name a list of ON
     * @return the created COCT_MT510000UV06.Sponsor object, null if no parameter is passed in.
     */
    public static COCTMT510000UV06Sponsor createSponsor(List<II> id, List<ON> name) {
        COCTMT510000UV06Sponsor ret = null;
        // Returns null unless at least one list is non-empty; null and empty lists are treated the
        // same.
        if ((id!=null && id.size()>0) || 
                (name!=null && name.size()>0)) {
            ret = new COCTMT510000UV06Sponsor();
            // The role class is always SPNSR, whatever the inputs.
            ret.getClassCode().add(XRoleClassCoverage.SPNSR.name());
            CommandUtils.addListIfNotNull(ret.getId(), id);
            CommandUtils.addListIfNotNull(ret.getName(), name);
        }
        return ret;
    }
}
