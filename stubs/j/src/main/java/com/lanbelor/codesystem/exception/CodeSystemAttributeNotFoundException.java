package com.lanbelor.codesystem.exception;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.exception.CodeSystemAttributeNotFoundException): a required attribute is missing.
 */
public class CodeSystemAttributeNotFoundException extends CodeSystemException {

	private static final long serialVersionUID = 1L;

	public CodeSystemAttributeNotFoundException(String msg) {
		super(msg);
	}

}
