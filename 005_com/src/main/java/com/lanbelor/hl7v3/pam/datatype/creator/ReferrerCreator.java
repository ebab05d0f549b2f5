/*
 * Builds a typed HL7 referrer object from an operator identifier and name, for any of nine
 * referrer message types. The single static method creates the requested class by reflection and
 * stamps the type code "REF". It then picks the assigned-entity class that matches the referrer
 * type and delegates to AssignedEntityCreator to fill it. Nothing is shared between calls; each
 * call returns a new object or null.
 */
package com.lanbelor.hl7v3.pam.datatype.creator;

import com.lanbelor.hl7v3.datatype.creators.AssignedEntityCreator;
import com.lanbelor.hl7v3.ws.common.COCTMT090000UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT401002UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT401003UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Referrer;
import com.lanbelor.hl7v3.ws.pam.interfaces.Referrer;

public class ReferrerCreator
{
    /**
     * Returns null when no class is given or when both id and name are null. One of the two is
     * enough, and the other is passed on as null to AssignedEntityCreator. For example,
     * createReferrer(null, null, X.class) yields null, while createReferrer(id, null,
     * PRPAMT402001UV02Referrer.class) yields an instance whose assigned entity is built as a
     * COCTMT090000UV01AssignedEntity.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Referrer> T createReferrer(II operatorId, EN operatorName, Class<T> clazz)
    {
        T ret = null;

        if (clazz != null && (operatorId != null || operatorName != null))
        {
            try
            {
                // The class needs an accessible no-argument constructor; reflection failures are
                // rethrown unchecked, so callers handle no checked exceptions.
                ret = clazz.newInstance();
            }
            catch (InstantiationException | IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }

            // This is set before the entity so the type code is present whichever branch runs,
            // including for a Referrer class that none of the branches below matches.
            ret.getTypeCode().add("REF");
            // The branches differ only in the cast and the assigned-entity class: 402001, 402002
            // and 412001 take COCTMT090000UV01AssignedEntity, and the other six take
            // COCTMT090003UV01AssignedEntity. A class outside these nine comes back with the type
            // code only and no assigned entity, so a new referrer type needs its own branch here.
            if (ret instanceof PRPAMT401001UV02Referrer)
            {
                ((PRPAMT401001UV02Referrer) ret).setAssignedEntity(AssignedEntityCreator.createAssignedEntity(operatorId,
                        operatorName, COCTMT090003UV01AssignedEntity.class));
            }
            else if (ret instanceof PRPAMT401002UV02Referrer)
            {
                ((PRPAMT401002UV02Referrer) ret).setAssignedEntity(AssignedEntityCreator.createAssignedEntity(operatorId,
                        operatorName, COCTMT090003UV01AssignedEntity.class));
            }
            else if (ret instanceof PRPAMT401003UV02Referrer)
            {
                ((PRPAMT401003UV02Referrer) ret).setAssignedEntity(AssignedEntityCreator.createAssignedEntity(operatorId,
                        operatorName, COCTMT090003UV01AssignedEntity.class));
            }
            else if (ret instanceof PRPAMT402001UV02Referrer)
            {
                ((PRPAMT402001UV02Referrer) ret).setAssignedEntity(AssignedEntityCreator.createAssignedEntity(operatorId,
                        operatorName, COCTMT090000UV01AssignedEntity.class));
            }
            else if (ret instanceof PRPAMT402002UV02Referrer)
            {
                ((PRPAMT402002UV02Referrer) ret).setAssignedEntity(AssignedEntityCreator.createAssignedEntity(operatorId,
                        operatorName, COCTMT090000UV01AssignedEntity.class));
            }
            else if (ret instanceof PRPAMT403001UV02Referrer)
            {
                ((PRPAMT403001UV02Referrer) ret).setAssignedEntity(AssignedEntityCreator.createAssignedEntity(operatorId,
                        operatorName, COCTMT090003UV01AssignedEntity.class));
            }
            else if (ret instanceof PRPAMT403002UV02Referrer)
            {
                ((PRPAMT403002UV02Referrer) ret).setAssignedEntity(AssignedEntityCreator.createAssignedEntity(operatorId,
                        operatorName, COCTMT090003UV01AssignedEntity.class));
            }
            else if (ret instanceof PRPAMT403003UV02Referrer)
            {
                ((PRPAMT403003UV02Referrer) ret).setAssignedEntity(AssignedEntityCreator.createAssignedEntity(operatorId,
                        operatorName, COCTMT090003UV01AssignedEntity.class));
            }
            else if (ret instanceof PRPAMT412001UV02Referrer)
            {
                ((PRPAMT412001UV02Referrer) ret).setAssignedEntity(AssignedEntityCreator.createAssignedEntity(operatorId,
                        operatorName, COCTMT090000UV01AssignedEntity.class));
            }
        }

        // This is null exactly when the guard above fails.
        return ret;
    }
}
