/*
 * Reuses VerifyGDAIHasELGARole unchanged under a handler name in this package.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.hpd.susi.VerifyGDAIHasELGARole;

public class VerifyGDAIRequestedELGARole extends VerifyGDAIHasELGARole
{
}
