/*
 * Holds per-request state for the STS transactions: it narrows the inherited transaction and
 * service to their STS types and owns the request's STSWstReader. The constructor creates the
 * reader, so an instance exists only if a reader could be built. The reader comes from the
 * transaction data cache under STORE_KEY, the same entry the value resolver uses.
 */
package com.lanbelor.sts.transaction;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.sts.SecurityTokenService;
import com.lanbelor.sts.reader.STSWstReader;
import com.lanbelor.susi.core.SusiCacheObjectHandler;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.security.transaction.SusiSoapSecurityTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

public class STSTransactionInstance extends SusiSoapSecurityTransactionInstance
{
	private STSWstReader wstReader = null;

	public STSTransactionInstance(SusiTransactionData data, SusiTransaction transaction, STL stl, SusiService service)
			throws SException
		{
		super(data, transaction, stl, service);
		wstReader();
		}
	
	/**
	 * Each transaction accessor casts without a check, so calling one that does not match the
	 * configured transaction throws ClassCastException. A renew transaction also passes as an
	 * issue transaction.
	 */
	public STSIssueTransaction transactionIssue()
		{
		return (STSIssueTransaction)super.transaction();
		}
	
	public STSRenewTransaction transactionRenew()
	{
	return (STSRenewTransaction)super.transaction();
	}
	
	public STSCancelTransaction transactionCancel()
	{
	return (STSCancelTransaction)super.transaction();
	}	
	
	@Override
	public SecurityTokenService service()
	{
	return (SecurityTokenService)super.service();
	}	
	
	public STSWstReader wstReader() throws SException
	{
		if (wstReader != null)
			return wstReader;
		
		// startPart comes before the try so that the finally block closes this trace part whether
		// creation succeeds or fails.
		stl().startPart(this.getClass(), "createWsTrustReader");
		
		try
			{
			wstReader = (STSWstReader)data().getCachedObjectSync(STSWstReader.STORE_KEY, new SusiCacheObjectHandler() {
				
				@Override
				public STSWstReader getObject4Chache(String key) throws Exception
					{
					// The dialect comes from the transaction's wsTrustDialect attribute, with the
					// same default the value resolver uses.
					return new STSWstReader(data(), stl(), location(), transaction().getAttrVal("wsTrustDialect", "urn:tiani-spirit:aok:2017:claims"));			
					}
				
			});
			}
		catch (Exception e)
			{
			throw new SException(SExceptionInfoSTS.UnableToInitTransactionInstanze, location(), e);
			}		
		finally
			{
			stl().stopActPart();
			}

		return wstReader;		
	}

}
