package com.lanbelor.hl7v3.exception;

/**
 * Thrown when a field of a message to build holds a value the message cannot take. Checked, so every method that throws it must declare it. The constructors mirror those of
 * Exception.
 */
public class InvalidFieldException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidFieldException() {
        super();
    }

    public InvalidFieldException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidFieldException(String message) {
        super(message);
    }

    public InvalidFieldException(Throwable cause) {
        super(cause);
    }

}
