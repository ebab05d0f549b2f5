/*
 * Stand-in for the maker's "susi" runtime: a SOAP transaction (chosen by its attribute "action").
 */
package com.lanbelor.susi.soap;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

public class SusiSoapTransaction extends SusiTransaction {
	private static final long serialVersionUID = 1L;

	@Override
	public SusiTransactionInstance createTransactionInstance(SusiTransactionData data, SusiService service, SusiTransaction transaction, STL stl)
			throws SException {
		return new SusiSoapTransactionInstance(data, transaction, stl, service);
	}

	public String action() {
		return getAttrVal("action");
	}
}
