/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): the checked exception of
 * the susi runtime, carrying an SExceptionInfo, a message and the configuration location.
 */
package com.lanbelor.exception;

import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.translog.log.msg.STL;

public class SException extends Exception {
	private static final long serialVersionUID = 1L;

	private final SExceptionInfo info;
	private final String location;

	public SException(SExceptionInfo info, String location) {
		this(info, null, location, null);
	}

	public SException(SExceptionInfo info, String msg, String location) {
		this(info, msg, location, null);
	}

	public SException(SExceptionInfo info, String location, Throwable cause) {
		this(info, null, location, cause);
	}

	public SException(SExceptionInfo info, String msg, String location, Throwable cause) {
		super(info.getMsg() + (msg != null ? " - " + msg : ""), cause);
		this.info = info;
		this.location = location;
	}

	public SExceptionInfo getInfo() {
		return info;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * The form shown to a client: this exception itself when internal infos may be returned,
	 * else one with the default external info.
	 */
	public SException toExternalException(boolean returnInternalInfo, SExceptionInfo defaultExternal, STL stl) {
		if (returnInternalInfo || defaultExternal == null)
			return this;
		if (stl != null)
			stl.debug("external exception " + defaultExternal.getCode() + " for " + info.getCode());
		return new SException(defaultExternal, location);
	}

	@Override
	public String toString() {
		return info.getCode() + ": " + getMessage();
	}
}
