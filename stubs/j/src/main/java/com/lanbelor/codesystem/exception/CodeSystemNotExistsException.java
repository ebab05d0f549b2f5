package com.lanbelor.codesystem.exception;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.exception.CodeSystemNotExistsException): a code system or object does not exist.
 */
public class CodeSystemNotExistsException extends CodeSystemException {

	private static final long serialVersionUID = 1L;

	public CodeSystemNotExistsException(String msg) {
		super(msg);
	}

}
