/*
 * Creates an admitter participation element for whichever PRPAMT admitter model class the caller
 * names. The single static method builds the requested class by reflection, adds the ADM type code
 * and then tests the runtime type against each of the nine imported admitter classes in turn. The
 * matching branch attaches an assigned person built by AssignedPersonCreator from the same id and
 * name, and it picks which COCT assigned-person class to request. A null class, or a null id
 * together with a null name, yields null. No state is kept between calls, so each call returns a
 * fresh, independent element.
 */
package com.lanbelor.hl7v3.pam.datatype.creator;

import com.lanbelor.hl7v3.datatype.creators.AssignedPersonCreator;
import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT090103UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT401002UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT401003UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Admitter;
import com.lanbelor.hl7v3.ws.pam.interfaces.Admitter;

/**
 * the Top Class for Admitter creators. Admitter is present at 
 * PRPAMT401001UV02.Admitter<br>
 * PRPAMT401002UV02.Admitter<br>
 * PRPAMT401003UV02.Admitter<br>
 * PRPAMT402001UV02.Admitter<br>
 * PRPAMT402002UV02.Admitter<br>
 * PRPAMT403001UV02.Admitter<br>
 * PRPAMT403002UV02.Admitter<br>
 * PRPAMT403003UV02.Admitter<br>
 * PRPAMT412001UV02.Admitter<br>
 * 
 * @see com.lanbelor.hl7v3.ws.pam.interfaces.Admitter Admitter
 *
 */
public class AdmitterCreator {

    /**
     * Create a HL7v3 Admitter message element, as ConsultantCreator does for a consultant.
     * 
     * @return
     * The reference of the created Admitter message element. In case of
     * incorrect or insufficient data returns <b>null</b>
     */
    public static <T extends Admitter> T createAdmitter (II operatorId,
            EN operatorName, Class<T> clazz) {
        // ret stays null unless both guards below pass, which is how the method reports
        // insufficient input without throwing.
        T ret = null;
        if (null != clazz) {
            // Either value is enough on its own: a name with a null id still builds an element,
            // and the null id is handed on to AssignedPersonCreator as it is.
            if (null != operatorId || null != operatorName) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor; passing an
                    // interface or an abstract class makes it throw InstantiationException.
                    ret = clazz.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    // Reflection failures are wrapped in an unchecked exception, not turned into a
                    // null result, so the caller sees a RuntimeException whose cause is the
                    // original exception.
                    throw new RuntimeException(e);
                }
                // The type code is added before the type tests, so a class matched by none of the
                // branches is still returned with ADM set but with no assigned person. Because the
                // instance is new on every call, this add never leaves a duplicate code.
                ret.getTypeCode().add("ADM");
                // 402001, 402002 and 412001 take COCTMT090100UV01AssignedPerson; the others take
                // COCTMT090103UV01AssignedPerson.
                if (ret instanceof PRPAMT401001UV02Admitter) {
                    ((PRPAMT401001UV02Admitter)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT401002UV02Admitter) {
                    ((PRPAMT401002UV02Admitter)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT401003UV02Admitter) {
                    ((PRPAMT401003UV02Admitter)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT402001UV02Admitter) {
                    ((PRPAMT402001UV02Admitter)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090100UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT402002UV02Admitter) {
                    ((PRPAMT402002UV02Admitter)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090100UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT403001UV02Admitter) {
                    ((PRPAMT403001UV02Admitter)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT403002UV02Admitter) {
                    ((PRPAMT403002UV02Admitter)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT403003UV02Admitter) {
                    ((PRPAMT403003UV02Admitter)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT412001UV02Admitter) {
                    ((PRPAMT412001UV02Admitter)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090100UV01AssignedPerson.class));
                }
            }
        }
        // Either the freshly built admitter or null, following the two guards at the top.
        return ret;
    }
}
