/*
 * Checked exception with no state of its own; each of its four constructors forwards whichever
 * message and cause it takes to the matching Exception constructor.
 */
package com.lanbelor.hl7v3.exception;

public class HL7v3RequestException extends Exception {

    private static final long serialVersionUID = -4286291384360739687L;

    public HL7v3RequestException() {
        super();
    }

    public HL7v3RequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public HL7v3RequestException(String message) {
        super(message);
    }

    public HL7v3RequestException(Throwable cause) {
        super(cause);
    }

}
