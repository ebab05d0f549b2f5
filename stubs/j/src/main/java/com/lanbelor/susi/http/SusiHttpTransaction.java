/*
 * Stand-in for the maker's "susi" runtime: a plain HTTP transaction (chosen by its attribute
 * "path" below the service path).
 */
package com.lanbelor.susi.http;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

public class SusiHttpTransaction extends SusiTransaction {
	private static final long serialVersionUID = 1L;

	@Override
	public SusiTransactionInstance createTransactionInstance(SusiTransactionData data, SusiService service, SusiTransaction transaction, STL stl)
			throws SException {
		return new SusiHttpTransactionInstance(data, transaction, stl, service);
	}
}
