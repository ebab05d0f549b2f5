/*
 * Stand-in for the maker's "susi" runtime: a configured resolver that reads one value from the
 * data of a transaction.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

public abstract class ValueResolverBase<T> extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	public abstract String resolveValue(SusiTransactionData data, T instance, STL stl) throws SException;

	public abstract SusiValuesResolver.ValuesResolverType type();
}
