/*
 * Checks that an all-null call yields null and that the low, high and value strings survive a
 * round trip. The bounds are read back through TimeIntervalHolder and the value straight from the
 * interval.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;

import org.junit.Assert;
import org.junit.Test;

public class TimeIntervalCreatorTest {
    @Test
    public void testCreateDateInterval() {
        IVLTS timeInterval = TimeIntervalCreator.createTimeInterval(null, null, null);
        Assert.assertNull(timeInterval);

        timeInterval = TimeIntervalCreator.createTimeInterval("19200101", "20160909", "20150909");
        TimeIntervalHolder holder = new TimeIntervalHolder(timeInterval);
        Assert.assertEquals("19200101", holder.getLow());
        Assert.assertEquals("20160909", holder.getHigh());
        Assert.assertEquals("20150909", timeInterval.getValue());
    }
}
