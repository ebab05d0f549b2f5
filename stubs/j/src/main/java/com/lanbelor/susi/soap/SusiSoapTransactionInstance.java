/*
 * Stand-in for the maker's "susi" runtime: one run of a SOAP transaction.
 */
package com.lanbelor.susi.soap;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.soap.STLSoap;

public class SusiSoapTransactionInstance extends SusiTransactionInstance {
	public SusiSoapTransactionInstance(SusiTransactionData data, SusiTransaction transaction, STL stl, SusiService service) throws SException {
		super(data, transaction, stl, service);
	}

	@Override
	public SusiSoapTransactionData data() {
		return (SusiSoapTransactionData) super.data();
	}

	@Override
	public STLSoap stl() {
		return (STLSoap) super.stl();
	}
}
