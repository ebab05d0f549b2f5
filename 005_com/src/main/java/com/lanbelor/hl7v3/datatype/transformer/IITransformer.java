package com.lanbelor.hl7v3.datatype.transformer;

import com.lanbelor.hl7v3.ws.common.II;

public class IITransformer {

    /**
     * Transforms II datatype in HL7v3 to CX format in HL7v2.
     * 
     * @param identifier
     *         the identifier
     * @param type
     *         the id type
     * @return the string in CX format
     */
    public static String toCXFormat(II identifier) {
        return toCXFormat(identifier, null);
    }

    public static String toCXFormat(II identifier, String type) {
        // A null identifier gives null, not an empty string.
        String ret = null;
        if (identifier != null) {
            StringBuilder builder = new StringBuilder();
            // Example: extension "123", root "1.2.3", type "PI" gives "123^^^&1.2.3&ISO^PI". A
            // null root leaves "&&ISO", and a null type drops the last component.
            builder.append(identifier.getExtension());
            // number
            builder.append("^");
            // id type
            builder.append("^^");
            builder.append("&");
            // assigning authority (coding system)
            builder.append(identifier.getRoot() != null ? identifier.getRoot() : "");
            // universal ID for the authority
            builder.append("&ISO");
            // universal ID type
            builder.append(type != null ? "^" + type : "");
            ret = builder.toString();
        }

        return ret;
    }

}
