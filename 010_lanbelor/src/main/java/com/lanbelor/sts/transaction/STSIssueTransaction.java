/*
 * Configures a WS-Trust issue operation. After code-system initialisation it finds the
 * TokenIssuerCfg in its configuration and keeps it for getIssuerCfg. For each request it creates
 * an STSTransactionInstance.
 */
package com.lanbelor.sts.transaction;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.security.cfg.TokenIssuerCfg;
import com.lanbelor.susi.soap.SusiSoapTransaction;
import com.lanbelor.translog.log.msg.STL;

public class STSIssueTransaction extends SusiSoapTransaction {
	
	private static final long serialVersionUID = 1L;
	
	private TokenIssuerCfg issuerCfg = null;
	
	public STSIssueTransaction() {

	}

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		// When no TokenIssuerCfg is found, initialisation fails with a CodeSystemException naming
		// the configuration path. After a successful afterInitCS, getIssuerCfg is non-null; before
		// it runs, the field is still null.
		issuerCfg = (TokenIssuerCfg)filter().findObject(new COBIteratorFilterClass(TokenIssuerCfg.class), false, true);
		
		if(issuerCfg == null)
			throw new CodeSystemException("NO TokenIssuerCfg found for transaction config :" + this.buildCfgHierarchyInfo());
	}
	
	
	@Override
	public STSTransactionInstance createTransactionInstance(SusiTransactionData data, SusiService service, SusiTransaction transaction, STL stl)
			throws SException {
		return new STSTransactionInstance(data, (STSIssueTransaction)transaction, stl, service);
	}
	
	public TokenIssuerCfg getIssuerCfg()
	{
		return issuerCfg;
	}

}
