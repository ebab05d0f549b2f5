/*
 * Stand-in for the maker's LDAP library (not available): an object was changed by another
 * writer while this one wrote it.
 */
package com.lanbelor.ldap.exception;

public class ConcurrentModificationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConcurrentModificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
