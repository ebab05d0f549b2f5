/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): an error description
 * with log level, message and code. toString() gives the code, as callers compare the two.
 */
package com.lanbelor.exception.info;

import com.lanbelor.translog.log.obj.STLLevel;
import java.io.Serializable;

public class SExceptionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final SExceptionInfo UnexpectedError = new SExceptionInfo(STLLevel.ERROR, "Unexpected error", "UnexpectedError");
	public static final SExceptionInfo UnableToAccessConfigEntry = new SExceptionInfo(STLLevel.ERROR, "Unable to access config entry", "UnableToAccessConfigEntry");
	public static final SExceptionInfo UnableToLocateCommunityForID = new SExceptionInfo(STLLevel.ERROR, "Unable to locate community for ID", "UnableToLocateCommunityForID");

	private final String msg;
	private final String code;

	public SExceptionInfo(STLLevel level, String msg, String code) {
		this.msg = msg;
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return code;
	}
}
