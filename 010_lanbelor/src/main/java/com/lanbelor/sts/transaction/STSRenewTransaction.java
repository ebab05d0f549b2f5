/*
 * Configures a WS-Trust renew operation. Because it extends the issue transaction, it inherits the
 * TokenIssuerCfg requirement and getIssuerCfg and creates the same STSTransactionInstance.
 */
package com.lanbelor.sts.transaction;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

public class STSRenewTransaction extends STSIssueTransaction {

	private static final long serialVersionUID = 1L;

	public STSRenewTransaction() {
	
	}
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
	}

	@Override
	public STSTransactionInstance createTransactionInstance(SusiTransactionData data, SusiService service, SusiTransaction transaction, STL stl)
			throws SException {
		// Since this class is an STSIssueTransaction, the instance's transactionIssue accessor
		// also accepts it.
		return new STSTransactionInstance(data, (STSRenewTransaction)transaction, stl, service);
	}



}
