/*
 * Stand-in for the maker's susi security library: a WS-Trust service; its default external
 * error is wst:RequestFailed.
 */
package com.lanbelor.susi.security.wst;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.susi.core.service.SusiBaseServiceImpl;

public class WSTService extends SusiBaseServiceImpl {
	private static final long serialVersionUID = 1L;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
	}

	@Override
	public SExceptionInfo getDefaultExternalableException() {
		return SExceptionInfoWST.WST_RequestFailed;
	}
}
