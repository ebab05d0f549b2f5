package com.lanbelor.hl7v3.mapping;

/**
 * Thrown when an HL7 v2 message can't be mapped to HL7 v3 or back.
 */
public class MappingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MappingException (String message)
    {
        super (message);
    }

    public MappingException (String message, Throwable cause)
    {
        super (message, cause);
    }

    public MappingException (Throwable cause)
    {
        super (cause);
    }
}
