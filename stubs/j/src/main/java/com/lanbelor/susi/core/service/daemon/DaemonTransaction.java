/*
 * Stand-in for the maker's "susi" runtime: a transaction the host runs every "interval" seconds.
 */
package com.lanbelor.susi.core.service.daemon;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

public class DaemonTransaction extends SusiTransaction {
	private static final long serialVersionUID = 1L;

	@Override
	public SusiTransactionInstance createTransactionInstance(SusiTransactionData data, SusiService service, SusiTransaction transaction, STL stl)
			throws SException {
		return new DaemonTransactionInstance(data, transaction, stl, service);
	}

	public int interval() {
		return getAttrValInt("interval", 60);
	}
}
