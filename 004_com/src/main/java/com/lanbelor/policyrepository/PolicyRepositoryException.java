/*
 * Checked exception for policy repository failures; soap12Request wraps a failed message ID lookup
 * in it, and the four constructors only forward to Exception.
 */
package com.lanbelor.policyrepository;

public class PolicyRepositoryException extends Exception {
	private static final long serialVersionUID = -2365853897214536642L;

	public PolicyRepositoryException()
	{
	    super();

	}

	public PolicyRepositoryException(final String message)
	{
	    super(message);

	}

	public PolicyRepositoryException(final Throwable cause)
	{
	    super(cause);

	}

	public PolicyRepositoryException(final String message,
	        final Throwable cause)
	{
	    super(message, cause);
	}
}
