/*
 * Checked exception with no state of its own; the no-argument constructor calls super() explicitly
 * and the other three forward message and cause unchanged.
 */
package com.lanbelor.policyrepository.messages;

/**
 * 
 * Exception class for all xacml related exceptions
 *
 */
public class XACMLPolicyRepositoryException extends Exception {

	private static final long serialVersionUID = 5900027562582004292L;

	public XACMLPolicyRepositoryException() {
		super();
	}

	public XACMLPolicyRepositoryException(String message) {
		super(message);
	}

	public XACMLPolicyRepositoryException(Throwable cause) {
		super(cause);
	}

	public XACMLPolicyRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
