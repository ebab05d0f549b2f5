/*
 * Stand-in for the maker's "susi" runtime: a configured handler (element "handler", attribute
 * "class" = the callback class). Its attributes and children are the callback's configuration.
 * With executeOnError="true" it still runs after an earlier handler of the chain failed.
 */
package com.lanbelor.susi.core.service.handler;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;

public class SusiHandler extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	private SusiHandlerExecutionCallBack<?> callBack;

	@Override
	public void afterInitCS() throws CodeSystemException {
		String cls = getAttrValNotNull("class");
		try {
			callBack = (SusiHandlerExecutionCallBack<?>) Class.forName(cls).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new CodeSystemException("unable to create handler " + cls + " of " + buildCfgHierarchyInfo(), e);
		}
		callBack.object(this);
	}

	public SusiHandlerExecutionCallBack<?> callBack() {
		return callBack;
	}

	/** A child item by key. */
	public CodeItem getCI(String childKey) {
		for (CodeObject c : getChilds())
			if (childKey.equals(c.getKey()))
				return c;
		return null;
	}

	/** A child object by key, of the type the caller expects. */
	@SuppressWarnings("unchecked")
	public <T> T getCP(String childKey) {
		return (T) getCI(childKey);
	}

	public boolean executeOnError() {
		return getAttrValBool("executeOnError", false);
	}
}
