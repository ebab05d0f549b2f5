package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.II;

import java.util.List;

/**
 * Miscellaneous methods for the {@link II} data type
 */
public class TypeUtilsII {

    /**
     * Return a {@link String} with root and extension of {@link II}
     */
    public static String toStringII(II id) {
        // A missing id or missing field prints as "null". For example, root "1.2" with no
        // extension gives "[1.2,null]".
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append(id != null && id.getRoot() != null ? id.getRoot() : "null");
        sb.append(",");
        sb.append(id != null && id.getExtension() != null ? id.getExtension() : "null");
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns <tt>true</tt> if the list contains the specified id;
     * more formally, returns <tt>true</tt> if and only if this list
     * contains at least one element <tt>e</tt> such that
     * equalsII(e,test).
     *
     * @param list the list
     * @param test id to test
     * @return <tt>true</tt> if the list contains the specified id
     */
    public static boolean containsII(List<II> list, II test) {
        boolean contains = false;
        if (list != null) {
            // Stops at the first match. A null list gives false, and a null test matches a null
            // entry because equalsII(null, null) is true.
            for (int i = 0; i < list.size(); i++)
                if (equalsII(list.get(i), test)) {
                    contains = true;
                    break;
                }
        }
        return contains;
    }

    /**
     * Return if two IIs are equal. Two IIs are equals if their key fields
     * are equals. Key fields of <b>II</b> are:
     * <ul>
     * <li>Root</li><li>Extension</li><li>Displayable</li><li>AssigningAuthorityName</li>
     * </ul>
     *
     * @param one id to test
     * @param two id to test
     * @return true if two IIs are equal
     * @see #containsII(List, II)
     */
    public static boolean equalsII(II one, II two) {
        boolean equals = true;

        if (one != null) {
            if (two != null) {

                // All four key fields must match exactly, and string fields are compared
                // case-sensitively.
                equals = equals && compare(one.getAssigningAuthorityName(), two.getAssigningAuthorityName());
                equals = equals && one.isDisplayable() == two.isDisplayable();
                equals = equals && compare(one.getExtension(), two.getExtension());
                equals = equals && compare(one.getRoot(), two.getRoot());
            } else {
                equals = false;
            }

        } else {
            // Two null ids count as equal; a null and a non-null id never do.
            if (two != null) {
                equals = false;
            } else {
                equals = true;
            }
        }

        return equals;

    }

    /**
     * A null value equals only null.
     */
    private static boolean compare(String first, String second) {
        if (first != null)
            return first.equals(second);
        else
            return second == null;
    }
}
