package com.lanbelor.hl7v3.command.exception;

/**
 * Thrown by the logic commands when a request cannot be carried out (unknown domain, missing
 * regional domain, failed transaction step).
 */
public class CommandException extends Exception {

	private static final long serialVersionUID = 6061398712853542129L;

	public CommandException(String msg) {
		super(msg);
	}

	public CommandException(String msg, Throwable rootException) {
		super(msg, rootException);
	}

}
