/*
 * Configures a WS-Trust cancel operation whose per-request work is done by an
 * STSTransactionInstance. It adds no configuration of its own to the base SOAP transaction.
 */
package com.lanbelor.sts.transaction;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransaction;
import com.lanbelor.translog.log.msg.STL;

public class STSCancelTransaction extends SusiSoapTransaction {

	private static final long serialVersionUID = 1L;

	public STSCancelTransaction() {
	
	}

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
	}

	@Override
	public STSTransactionInstance createTransactionInstance(SusiTransactionData data, SusiService service, SusiTransaction transaction, STL stl)
			throws SException {
		// The transaction argument must be an STSCancelTransaction, otherwise the cast throws
		// ClassCastException before any instance is built.
		return new STSTransactionInstance(data, (STSCancelTransaction)transaction, stl, service);
	}
	
	


}
