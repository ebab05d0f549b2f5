package com.lanbelor.hl7v3.interfaces.matching;

/**
 * Thrown when a matching engine fails.
 */
public class MatchingException extends Exception {

	private static final long serialVersionUID = 1L;

	public MatchingException(String msg, Throwable e) {
		super(msg, e);
	}

}
