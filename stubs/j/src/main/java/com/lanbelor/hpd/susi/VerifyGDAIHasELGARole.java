/*
 * Stand-in for the maker's HPD client library: checks in the GDA index that the organisation holds
 * the requested ELGA role (see VerifyHPDHasHCPRole).
 */
package com.lanbelor.hpd.susi;

public class VerifyGDAIHasELGARole extends VerifyHPDHasHCPRole {
	private static final long serialVersionUID = 1L;
}
