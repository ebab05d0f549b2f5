/*
 * Builds a DataEnterer of a caller-chosen class from an operator identifier and name.
 * createDataEnterer creates the class by reflection and sets its type and context control codes.
 * For the five implementations it checks by instanceof, it then attaches an assigned person made
 * by AssignedPersonCreator. The setter is called through each concrete type in turn, so supporting
 * a new implementation means adding another branch here.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT700201UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.QUQIMT000001UV01DataEnterer;
import com.lanbelor.hl7v3.ws.common.QUQIMT021001UV01DataEnterer;
import com.lanbelor.hl7v3.ws.interfaces.DataEnterer;

/**
 * This class contains static methods for instancing DataEnterer
 * implementations quickly and safely
 * 
 */
public class DataEntererCreator {

    public static <D extends DataEnterer> D createDataEnterer(II operatorId, EN operatorName, Class<D> clazz) {
        D ret = null;

        // Either the identifier or the name alone is enough; with neither, or with no class, the
        // result is null and nothing is created.
        if ((clazz != null) && ((operatorId != null) || (operatorName != null))) {
            try {
                ret = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                // Uses the class's no-argument constructor; InstantiationException or
                // IllegalAccessException is wrapped in a RuntimeException.
                throw new RuntimeException(e);
            }

            // Each call adds one "ENT" entry to the type code list of a fresh instance and sets
            // the context control code to "AP". This happens for every implementation, including
            // ones the chain below does not recognise.
            ret.getTypeCode().add("ENT");
            ret.setContextControlCode("AP");
            // A class outside these five branches gets no assigned person and is returned with
            // only the two codes set.
            if (ret instanceof MCAIMT700201UV01DataEnterer) {
                ((MCAIMT700201UV01DataEnterer) ret).setAssignedPerson(AssignedPersonCreator.createAssignedPerson(operatorId,
                                operatorName, COCTMT090100UV01AssignedPerson.class));
            }
            else if (ret instanceof MFMIMT700701UV01DataEnterer) {
                ((MFMIMT700701UV01DataEnterer) ret).setAssignedPerson(AssignedPersonCreator.createAssignedPerson(operatorId,
                                operatorName, COCTMT090100UV01AssignedPerson.class));
            }
            else if (ret instanceof MFMIMT700711UV01DataEnterer) {
                ((MFMIMT700711UV01DataEnterer) ret).setAssignedPerson(AssignedPersonCreator.createAssignedPerson(operatorId,
                                operatorName, COCTMT090100UV01AssignedPerson.class));
            }
            else if (ret instanceof QUQIMT000001UV01DataEnterer) {
                ((QUQIMT000001UV01DataEnterer) ret).setAssignedPerson(AssignedPersonCreator.createAssignedPerson(operatorId,
                                operatorName, COCTMT090100UV01AssignedPerson.class));
            }
            else if (ret instanceof QUQIMT021001UV01DataEnterer) {
                ((QUQIMT021001UV01DataEnterer) ret).setAssignedPerson(AssignedPersonCreator.createAssignedPerson(operatorId,
                                operatorName, COCTMT090100UV01AssignedPerson.class));
            }
        }

        return ret;
    }
}
