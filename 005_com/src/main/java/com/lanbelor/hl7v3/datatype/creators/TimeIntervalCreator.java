/*
 * Builds an IVLTS time interval from optional low, high and value strings, and returns null only
 * when all three are null.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.IVXBTS;

public class TimeIntervalCreator {
    public static IVLTS createTimeInterval(String low,
                                          String high,
                                          String value) {
        IVLTS ret = null;
        if (low != null || high != null || value != null) {
            ret = new IVLTS();
            if (low != null) {
                IVXBTS ivxbts = new IVXBTS();
                ivxbts.setValue(low);
                // Each bound is wrapped in its own IVXBTS and goes into the mixed rest list as a
                // factory-made low or high element, so low always comes before high.
                ret.getRest().add(ObjectFactories.pixmanagerObjectFactory.createIVLTSLow(ivxbts));
            }
            if (high != null) {
                IVXBTS ivxbts = new IVXBTS();
                ivxbts.setValue(high);
                ret.getRest().add(ObjectFactories.pixmanagerObjectFactory.createIVLTSHigh(ivxbts));
            }
            // This runs for every non-null interval, so value stays null when only a bound was
            // given.
            ret.setValue(value);
        }
        return ret;
    }
}
