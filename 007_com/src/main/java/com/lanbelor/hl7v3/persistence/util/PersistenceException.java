package com.lanbelor.hl7v3.persistence.util;

/**
 * Thrown by the persistence commands when a query or update fails.
 */
public class PersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
