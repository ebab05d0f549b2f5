package com.lanbelor.codesystem.exception;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException): a required object is missing.
 */
public class CodeSystemItemNotFoundException extends CodeSystemException {

	private static final long serialVersionUID = 1L;

	public CodeSystemItemNotFoundException(String msg) {
		super(msg);
	}

}
