/*
 * Issues MANDATE2 assertions. It logs the calling facade, service and action from the WS-Trust
 * request, then hands the whole issue flow to the inherited execInt.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.exception.SException;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

public class IssueElgaMandate2AssertionHandler extends IssueElgaUser2AssertionHandler {
	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException {
		trans.stl().info("start to issue MANDATE2 assertions - calling facade is :" + trans.wstReader().callingFacade() + ", calling service :" + trans.wstReader().callingService() + ", calling action :" + trans.wstReader().callingAction());
		return execInt(trans);
	}
}
