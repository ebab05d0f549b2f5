/*
 * Stand-in for the maker's HPD client library: registers its configuration classes.
 */
package com.lanbelor.hpd.susi;

public final class COBClassModelHPDC {
	private COBClassModelHPDC() {
	}

	public static void init() {
	}
}
