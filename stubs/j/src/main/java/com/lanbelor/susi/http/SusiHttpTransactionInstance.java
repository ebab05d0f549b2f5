/*
 * Stand-in for the maker's "susi" runtime: one run of a plain HTTP transaction.
 */
package com.lanbelor.susi.http;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

public class SusiHttpTransactionInstance extends SusiTransactionInstance {
	public SusiHttpTransactionInstance(SusiTransactionData data, SusiTransaction transaction, STL stl, SusiService service) throws SException {
		super(data, transaction, stl, service);
	}
}
