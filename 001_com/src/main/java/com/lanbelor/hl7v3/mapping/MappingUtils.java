package com.lanbelor.hl7v3.mapping;

import java.util.List;
import java.util.Objects;

/**
 * The Class MappingUtils.
 */
public class MappingUtils
{

    /**
     * Require non null.
     *
     * @param <T> the generic type
     * @param o the object to be tested
     * @param fieldName the name of the field
     * @return the object all over again
     * @throws MappingException the mapping exception if the object is null.
     */
    public static <T> T requireNonNull (T o, String fieldName)
            throws MappingException
    {
        // Returns o unchanged so the check can be used inline in an assignment.
        if (o == null)
        {
            throw new MappingException (fieldName + " should not be null");
        }
        return o;
    }
    
    /**
     * Unlike the other overload, this one throws IllegalArgumentException, both for a null list
     * and for a list holding any null element. An empty list passes.
     */
    public static void requireNonNull(List<Object> o)
    {
        if (o == null)
        {
            throw new IllegalArgumentException("Parameter List cannot be null");
        }
        else if (o.stream().anyMatch(Objects::isNull))
        {
                throw new IllegalArgumentException("Parameter cannot be null.");
        }
    }
    
    /**
     * An unknown name returns null instead of throwing. A null id does the same, and matching is
     * case-sensitive.
     */
    public static <E extends Enum<E>> E getEnum (Class<E> e, String id)
    {
        E ret = null;
        try
        {
            ret = Enum.valueOf (e, id);
        }
        catch (Exception e1)
        {
            // unknown constant: null is returned
        }
        return ret;
    }
}
