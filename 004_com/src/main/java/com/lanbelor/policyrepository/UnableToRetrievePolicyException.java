/*
 * Checked exception signalling that a policy could not be retrieved; its four constructors pass an
 * optional message and cause straight to Exception.
 */
package com.lanbelor.policyrepository;

public class UnableToRetrievePolicyException extends Exception {

	private static final long serialVersionUID = -5119760110960250701L;

	public UnableToRetrievePolicyException() {
	}

	public UnableToRetrievePolicyException(String message) {
		super(message);
	}

	public UnableToRetrievePolicyException(Throwable cause) {
		super(cause);
	}

	public UnableToRetrievePolicyException(String message, Throwable cause) {
		super(message, cause);
	}

}
