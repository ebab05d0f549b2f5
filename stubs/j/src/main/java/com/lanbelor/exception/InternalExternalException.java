/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): an internal error that is
 * shown to the client under the given external info (a WS-Trust or WS-Security fault code).
 */
package com.lanbelor.exception;

import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.translog.log.msg.STL;

public class InternalExternalException extends SException {
	private static final long serialVersionUID = 1L;

	private final SException internal;
	private final SExceptionInfo external;
	private boolean suppressErrorCallBack = false;

	public InternalExternalException(SException internal, SExceptionInfo external) {
		super(internal.getInfo(), internal.getMessage(), internal.getLocation(), internal);
		this.internal = internal;
		this.external = external;
	}

	public SException internal() {
		return internal;
	}

	public SExceptionInfo external() {
		return external;
	}

	public InternalExternalException suppressErrorCallBack(boolean suppress) {
		this.suppressErrorCallBack = suppress;
		return this;
	}

	public boolean suppressErrorCallBack() {
		return suppressErrorCallBack;
	}

	@Override
	public SException toExternalException(boolean returnInternalInfo, SExceptionInfo defaultExternal, STL stl) {
		return new SException(external, returnInternalInfo ? internal.getMessage() : null, getLocation());
	}
}
