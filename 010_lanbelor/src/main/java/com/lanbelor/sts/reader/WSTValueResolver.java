/*
 * Resolves one configured WS-Trust claim from the current request into a string value. It reads
 * the claim URI, dialect and mandatory flag from its own configuration attributes. It gets the
 * transaction's STSWstReader through the STORE_KEY cache entry and delegates the lookup to the
 * reader's getWSTClaimType.
 */
package com.lanbelor.sts.reader;

import com.lanbelor.codesystem.exception.CodeSystemAttributeNotFoundException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.susi.core.SusiCacheObjectHandler;
import com.lanbelor.susi.core.resolver.SusiValuesResolver;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class WSTValueResolver extends ValueResolverBase<Object> {

	private static final long serialVersionUID = 1L;

	@Override
	public String resolveValue(SusiTransactionData data, Object instanceMap, STL stl) throws SException {
		
		STSWstReader reader = null;
		// Falls back to a fixed default when the attribute is absent; the value goes both to a
		// newly built reader and to the lookup below.
		String dialect = this.getAttrVal("wsTrustDialect", "urn:tiani-spirit:aok:2017:claims");
		
		URI claim = null;
		
		try
			{
			// claimType has no default: a missing attribute, or a string that is not a valid URI,
			// fails with an SException carrying the configuration path.
			claim = new URI(this.getAttrValNotNull("claimType"));
			}
		catch (CodeSystemAttributeNotFoundException e1)
			{
			throw new SException(SExceptionInfoSTS.UnableToAccessConfigEntry, e1.getMessage(), buildCfgHierarchyInfo(), e1);
			}
		catch (URISyntaxException e1)
			{
			throw new SException(SExceptionInfoSTS.NOValidURIFormat, e1.getMessage(), buildCfgHierarchyInfo(), e1);
			}
		
		try
			{
			reader = (STSWstReader)data.getCachedObjectSync(STSWstReader.STORE_KEY, new SusiCacheObjectHandler() {
				
				@Override
				public STSWstReader getObject4Chache(String key) throws Exception
					{
					// The cast requires SOAP transaction data; any exception leaving
					// getCachedObjectSync, including a failed reader constructor, is rewrapped
					// below as UnableToResolveValue.
					return new STSWstReader((SusiSoapTransactionData)data, stl, buildCfgHierarchyInfo(), dialect);			
					}
				
			});
			}
		catch (Exception e)
			{
			throw new SException(SExceptionInfoSTS.UnableToResolveValue, e.getMessage(), buildCfgHierarchyInfo(), e);
			}		
		
		return reader.getWSTClaimType(claim, dialect, this.getAttrValBool("mandatory"), SExceptionInfoSTS.UnableToResolveValue);
	}
	
	public List<String> resolveValueList(SusiTransactionData data, Object instanceMap, STL stl) throws SException
	{
		ArrayList<String> l = new ArrayList<String>();
		// Always a one-element list holding whatever resolveValue returned, including null.
		l.add(this.resolveValue(data, instanceMap, stl));
		return l;
	}
	

	
	public SusiValuesResolver.ValuesResolverType type() {
		return SusiValuesResolver.ValuesResolverType.WS_TRUST_RST;
	}

}
