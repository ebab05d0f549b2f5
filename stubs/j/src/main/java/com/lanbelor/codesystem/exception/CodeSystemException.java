package com.lanbelor.codesystem.exception;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.exception.CodeSystemException): a code system could not be read or used.
 */
public class CodeSystemException extends Exception {

	private static final long serialVersionUID = 1L;

	public CodeSystemException(String msg) {
		super(msg);
	}

	public CodeSystemException(String msg, Throwable e) {
		super(msg, e);
	}

	public CodeSystemException(Throwable e) {
		super(e);
	}

}
