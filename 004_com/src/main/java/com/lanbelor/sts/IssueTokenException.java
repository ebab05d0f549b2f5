package com.lanbelor.sts;

/**
 * This exception is thrown when an error related of the issue token happens
 */
public class IssueTokenException extends Exception
{

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 3467123316676598264L;

	/**
	 * Constructor of the class.
	 */
	public IssueTokenException()
	{
		super();
	}

	/**
	 * These constructors take a message, a cause, or both, and pass them to Exception.
	 */
	public IssueTokenException(String message)
	{
		super(message);
	}

	public IssueTokenException(Throwable cause)
	{
		super(cause);
	}

	public IssueTokenException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
