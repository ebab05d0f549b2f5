/*
 * Stores an alternative token issuer configuration in the transaction cache when both the calling
 * service and the calling action of the request match configured regular expressions. classLoaded
 * finds the TokenIssuerCfg and reads both patterns once; execute only stores the configuration
 * under TRANSACTION_CACHE_KEY for later steps to read.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.exception.SException;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.enforce.obligation.BaseObligationHandler;
import com.lanbelor.susi.security.cfg.TokenIssuerCfg;

public class ObligationSTSUseDifferentIssuerOnDeny extends BaseObligationHandler<STSTransactionInstance>{

	/**
	 * Cache key other handlers use to find the stored issuer configuration.
	 */
	public static final String TRANSACTION_CACHE_KEY="ObligationSTSUseDifferentIssuerOnDeny";
	
	private TokenIssuerCfg issuerCfg = null;
	private String callingServiceRegEx;
	private String callingActionRegEx;
		
	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		
		// A missing issuer configuration fails when the class is loaded, not per request.
		this.issuerCfg = (TokenIssuerCfg) (this.handler().filter().findObject(new COBIteratorFilterClass(TokenIssuerCfg.class), false, true));
		if(this.issuerCfg == null) {
			throw new CodeSystemException("NO TokenIssuerCfg found for ObligationHandler :"+handler().buildCfgHierarchyInfo());
		}
		this.callingServiceRegEx= this.handler().getAttrValNotNull("callingServiceRegEx");
		this.callingActionRegEx = this.handler().getAttrValNotNull("callingActionRegEx");
	}

	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance trans) throws SException {

		// String.matches needs the whole string to match, so "Order.*" accepts "OrderService" but
		// not "MyOrderService".
		if(trans.wstReader().callingService().matches(this.callingServiceRegEx)) {
			if(trans.wstReader().callingAction().matches(this.callingActionRegEx)) {
				trans.stl().info("ObligationSTSUseDifferentIssuerOnDeny is TRUE to transaction data - usedTokenIssuerCfg is :"+this.issuerCfg.buildCfgHierarchyInfo());
				trans.data().storeCachedObject(TRANSACTION_CACHE_KEY, this.issuerCfg);
			}else {
				trans.stl().notice("ObligationSTSUseDifferentIssuerOnDeny callingActionRegEx :"+this.callingActionRegEx+" does not match :"+trans.wstReader().callingAction()+" - do not add alternative issuerConfig");
			}
			
		}else {
			trans.stl().notice("ObligationSTSUseDifferentIssuerOnDeny callingServiceRegEx :"+this.callingServiceRegEx+" does not match :"+trans.wstReader().callingService()+" - do not add alternative issuerConfig");
		}
		
		// A mismatch is only logged; the handler chain always continues.
		return HandlerTerminationCondition.CONTINUE;
	}

	

}
