package com.lanbelor.hl7v3.exception;

/**
 * Thrown when a field a message needs was not given; the message names the field. Checked, so every method that throws it must declare it. The constructors mirror those of
 * Exception.
 */
public class MissingParameterException extends Exception {

    private static final long serialVersionUID = 1L;

    public MissingParameterException() {
        super();
    }

    public MissingParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public MissingParameterException(String message) {
        super(message);
    }

    public MissingParameterException(Throwable cause) {
        super(cause);
    }

}
