package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.IVXBTS;
import com.lanbelor.hl7v3.ws.interfaces.TimeInterval;

import jakarta.xml.bind.JAXBElement;

/**
 * 
 * Holds the low and high bounds of a time interval.
 * 
 *
 */
public class TimeIntervalHolder implements TimeInterval {

	/**
	 * Stay null when the interval has no such bound.
	 */
	private String low = null;
	private String high = null;

	/**
	 * A new Time Interval Holder
	 * 
	 * @param interval the interval to pull the bounds from; null gives no bounds
	 */
	public TimeIntervalHolder(IVLTS interval) {
		if (interval != null) {
			for (JAXBElement<?> part : interval.getRest()) {
				if (part.getValue() instanceof IVXBTS) {
					if ("low".equals(part.getName().getLocalPart())) {
						low = ((IVXBTS) part.getValue()).getValue();
					} else if ("high".equals(part.getName().getLocalPart())) {
						high = ((IVXBTS) part.getValue()).getValue();
					}
				}
			}
		}
	}

	@Override
	public String getLow() {
		return low;
	}

	@Override
	public String getHigh() {
		return high;
	}

}
