/*
 * Stand-in for the maker's susi enforcement library: a handler run for an obligation of a
 * decision (attribute obligationId, default its key).
 */
package com.lanbelor.susi.enforce.obligation;

import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;

public abstract class BaseObligationHandler<T> extends SusiHandlerExecutionCallBack<T> {
	private static final long serialVersionUID = 1L;

	public String obligationId() {
		return handler().getAttrVal("obligationId", handler().getKey());
	}
}
