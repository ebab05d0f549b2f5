/*
 * Stand-in for the maker's licence library (com.lanbelor.license.LicenseEnforcer). No licence is
 * issued for this build: every check refuses, whatever the usage the callback reports.
 */
package com.lanbelor.license;

import com.lanbelor.license.enforcement.ComponentLimitCallback;
import com.lanbelor.license.values.Product;
import com.lanbelor.translog.log.msg.STL;

public final class LicenseEnforcer {

	private LicenseEnforcer() {
	}

	/**
	 * Checks the licence of a product's component against its current usage; throws when there is
	 * no valid licence (always, here).
	 */
	public static void enforceComponentWithLimit(Product product, ComponentLimitCallback callback, STL log) {
		String msg = "No Valid License Found: no licence is issued for " + product + "/" + callback.assignedComponent()
				+ " (usage " + callback.calculateComponentLimit() + ")";
		if (log != null) {
			log.error(msg);
		}
		throw new IllegalStateException(msg);
	}
}
