package com.lanbelor.hl7v3.exception;

import com.lanbelor.hl7v3.ws.common.CE;

/**
 * This class represents an exception which is used when a business exception occurs
 *
 */
public class HL7v3ApplicationException extends Exception {

	private static final long serialVersionUID = 2335909079659425425L;

	/**
	 * Code of the exception 
	 */
    private CE errorCode;

    /**
     * field represents the location of an expression where the error occurred
     * e.g. "/data/someAtom/@code" to avoid the dependency on xpath this is only a string
     */
	private String errorLocation; 

    
    /**
     * Constructor containing an error text
     *
     * @param msg    the error text
     * @param errorCode    the error code
     */
    public HL7v3ApplicationException(final String msg, final String errorCode) {
    	// A plain string code is wrapped in a CE with no code system or display name, so the
    	// string constructors never leave getCode null, even when given a null string.
    	this(msg, code(errorCode));
    }

    /**
     * Constructor containing an error text
     *
     * @param msg    the error text
     * @param errorCode    the error code
     */
    public HL7v3ApplicationException(final String msg, final CE errorCode) {
    	// Location and cause stay null.
    	this(msg, errorCode, null, null);
    }

    /**
     * Constructor containing an error text
     *
     * @param msg    the error text
     * @param errorCode    the error code
     * @param errorLocation   the data element where the error took place
     */
    public HL7v3ApplicationException(final String msg, final String errorCode, final String errorLocation) {
    	// Wraps the string code the same way as the string-only constructor; the cause stays null.
    	this(msg, code(errorCode), errorLocation, null);
    }

    /**
     * Constructor containing an error text
     *
     * @param msg    the error text
     * @param errorCode    the error code
     * @param errorLocation    the data element where the error took place
     */
    public HL7v3ApplicationException(final String msg, final CE errorCode, final String errorLocation) {
    	this(msg, errorCode, errorLocation, null);
    }

    /**
     * Constructor containing an error text and a nested throwable
     *
     * @param msg    the error text
     * @param errorCode    the error code
     * @param rootException    a nested throwable
     */
    public HL7v3ApplicationException(final String msg, final String errorCode, final Throwable rootException) {
    	// Goes through the CE overload, so the location stays null.
    	this(msg, code(errorCode), rootException);
    }

    /**
     * Constructor containing an error text and a nested throwable
     *
     * @param msg    the error text
     * @param errorCode    the error code
     * @param rootException    a nested throwable
     */
    public HL7v3ApplicationException(final String msg, final CE errorCode, final Throwable rootException) {
    	this(msg, errorCode, null, rootException);
    }

    /**
     * Constructor containing an error text and a nested throwable
     *
     * @param msg    the error text
     * @param errorCode    the error code
     * @param errorLocation    the data element where the error took place
     * @param rootException    a nested throwable
     */
    public HL7v3ApplicationException(final String msg, final String errorCode, final String errorLocation, final Throwable rootException) {
    	this(msg, code(errorCode), errorLocation, rootException);
    }

    
    /**
     * Constructor containing an error text and a nested throwable
     *
     * @param msg    the error text
     * @param errorCode    the error code
     * @param errorLocation    the data element where the error took place
     * @param rootException    a nested throwable
     */
    public HL7v3ApplicationException(final String msg, final CE errorCode, final String errorLocation, final Throwable rootException) {
    	// Every constructor ends here; a null cause is allowed and leaves getCause null.
    	super(msg, rootException);
    	this.errorCode = errorCode;
    	this.errorLocation = errorLocation;
    }


	/**
	 * @return the errorCode
	 */
	public CE getCode() {
		// Returns the instance given to the constructor, or null if a null Code was passed.
		return errorCode;
	}

	/**
	 * @return the errorLocation
	 */
	public String getErrorLocation() {
		// Null unless a constructor taking a location was used.
		return errorLocation;
	}

	private static CE code(String errorCode) {
		CE ce = new CE();
		ce.setCode(errorCode);
		return ce;
	}

}
