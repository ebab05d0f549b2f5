/*
 * Builds a Custodian of a caller-chosen class from an identifier and a name. createCustodian
 * creates the class by reflection and adds the type code. For the two implementations it
 * recognises, it hands the id and name to AssignedEntityCreator to build the nested assigned
 * entity; any other implementation comes back without one.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Custodian;
import com.lanbelor.hl7v3.ws.interfaces.Custodian;

/**
 * This class contains static methods for instancing Custodian
 * implementations quickly and safely
 * 
 */
public class CustodianCreator {

    public static <A extends Custodian> A createCustodian(II id, String name, Class<A> clazz) {
        A ret = null;

        // Returns null when no class is given, or when both id and name are null, so callers must
        // check the result before use.
        if ((clazz != null) && ((id != null) || (name != null))) {
            try {
                ret = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                // The class needs an accessible no-argument constructor; reflection failures are
                // rethrown unchecked, so no checked exception reaches the caller.
                throw new RuntimeException(e);
            }

            ret.getTypeCode().add("CST");
            if (ret instanceof MFMIMT700711UV01Custodian) {
                ((MFMIMT700711UV01Custodian) ret).setAssignedEntity(AssignedEntityCreator.createAssignedEntity(id, name,
                                COCTMT090003UV01AssignedEntity.class));
            }
            else if (ret instanceof MFMIMT700701UV01Custodian) {
                ((MFMIMT700701UV01Custodian) ret).setAssignedEntity(AssignedEntityCreator.createAssignedEntity(id, name,
                                COCTMT090003UV01AssignedEntity.class));
            }
        }

        return ret;
    }
}
