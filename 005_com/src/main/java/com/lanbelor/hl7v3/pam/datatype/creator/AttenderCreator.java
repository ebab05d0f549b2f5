/*
 * Creates an attender participation element for whichever PRPAMT attender model class the caller
 * names. The single static method builds the requested class by reflection, adds the ATND type
 * code and then tests the runtime type against each of the eleven imported attender classes in
 * turn. The matching branch attaches an assigned person built by AssignedPersonCreator from the
 * same id and name, and it decides which of the two COCT assigned-person classes to request.
 * Compared with the admitter case, the extra 401004 and 403004 models also take the
 * COCTMT090103UV01 person. A null class, or a null id together with a null name, yields null;
 * nothing is shared between calls.
 */
package com.lanbelor.hl7v3.pam.datatype.creator;

import com.lanbelor.hl7v3.datatype.creators.AssignedPersonCreator;
import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT090103UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT401002UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT401003UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403004UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Attender;
import com.lanbelor.hl7v3.ws.pam.interfaces.Attender;

/**
 * the Top Class for Attender creators. Attender is present at 
 * PRPAMT401001UV02.Attender<br>
 * PRPAMT401002UV02.Attender<br>
 * PRPAMT401003UV02.Attender<br>
 * PRPAMT401004UV02.Attender<br>
 * PRPAMT402001UV02.Attender<br>
 * PRPAMT402002UV02.Attender<br>
 * PRPAMT403001UV02.Attender<br>
 * PRPAMT403002UV02.Attender<br>
 * PRPAMT403003UV02.Attender<br>
 * PRPAMT403004UV02.Attender<br>
 * PRPAMT412001UV02.Attender<br>
 * 
 * @see com.lanbelor.hl7v3.ws.pam.interfaces.Attender Attender
 *
 */
public class AttenderCreator {

    /**
     * Create a HL7v3 Attender message element, as ConsultantCreator does for a consultant.
     * 
     * @return
     * The reference of the created Attender message element. In case of
     * incorrect or insufficient data returns <b>null</b>
     */
    public static <T extends Attender> T createAttender (II operatorId,
            EN operatorName, Class<T> clazz) {
        // ret stays null unless both guards below pass, which is how the method reports
        // insufficient input without throwing an exception.
        T ret = null;
        // A null clazz is checked first, so nothing is instantiated and null is returned even when
        // an id and a name are both supplied.
        if (null != clazz) {
            // Either value is enough on its own: an id with a null name still builds an element,
            // and the null name is passed on to AssignedPersonCreator as it is.
            if (null != operatorId || null != operatorName) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor; passing an
                    // interface or an abstract class makes it throw InstantiationException, and an
                    // exception from the constructor itself is propagated.
                    ret = clazz.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    // Reflection failures are wrapped in an unchecked exception, not turned into a
                    // null result, so the caller sees a RuntimeException whose cause is the
                    // original exception.
                    throw new RuntimeException(e);
                }
                // The type code is added before the type tests, so a class matched by none of the
                // branches is still returned with ATND set but with no assigned person. Because
                // the instance is new on every call, this add never leaves a duplicate code in the
                // list.
                ret.getTypeCode().add("ATND");
                // 402001, 402002 and 412001 take COCTMT090100UV01AssignedPerson; the others take
                // COCTMT090103UV01AssignedPerson.
                if (ret instanceof PRPAMT401001UV02Attender) {
                    ((PRPAMT401001UV02Attender)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT401002UV02Attender) {
                    ((PRPAMT401002UV02Attender)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT401003UV02Attender) {
                    ((PRPAMT401003UV02Attender)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT401004UV02Attender) {
                    ((PRPAMT401004UV02Attender)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT402001UV02Attender) {
                    ((PRPAMT402001UV02Attender)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090100UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT402002UV02Attender) {
                    ((PRPAMT402002UV02Attender)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090100UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT403001UV02Attender) {
                    ((PRPAMT403001UV02Attender)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT403002UV02Attender) {
                    ((PRPAMT403002UV02Attender)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT403003UV02Attender) {
                    ((PRPAMT403003UV02Attender)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT403004UV02Attender) {
                    ((PRPAMT403004UV02Attender)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT412001UV02Attender) {
                    ((PRPAMT412001UV02Attender)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090100UV01AssignedPerson.class));
                }
            }
        }
        // Either the freshly built attender, with its assigned person set when its class is one of
        // the listed ones, or null, following the two guards at the top.
        return ret;
    }
}
