/*
 * Configures a WS-Trust validate operation. Like cancel, it adds nothing to the base SOAP
 * transaction and hands each request to an STSTransactionInstance.
 */
package com.lanbelor.sts.transaction;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransaction;
import com.lanbelor.translog.log.msg.STL;

public class STSValidateTransaction extends SusiSoapTransaction {

	private static final long serialVersionUID = 1L;

	public STSValidateTransaction() {
		
	}
	
	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
	}

	@Override
	public STSTransactionInstance createTransactionInstance(SusiTransactionData data, SusiService service, SusiTransaction transaction, STL stl)
			throws SException {
		
		// The argument must be an STSValidateTransaction or the cast throws ClassCastException.
		// The instance then builds the request's reader in its constructor.
		return new STSTransactionInstance(data, (STSValidateTransaction)transaction, stl, service);
	}
}
