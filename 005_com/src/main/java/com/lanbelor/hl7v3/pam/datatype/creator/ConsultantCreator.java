package com.lanbelor.hl7v3.pam.datatype.creator;

import com.lanbelor.hl7v3.datatype.creators.AssignedPersonCreator;
import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT090103UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT401002UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT401003UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Consultant;
import com.lanbelor.hl7v3.ws.pam.interfaces.Consultant;

/**
 * the Top Class for Consultant creators. Consultant is present at 
 * PRPAMT401001UV02.Consultant<br>
 * PRPAMT401002UV02.Consultant<br>
 * PRPAMT401003UV02.Consultant<br>
 * PRPAMT402001UV02.Consultant<br>
 * PRPAMT402002UV02.Consultant<br>
 * PRPAMT403001UV02.Consultant<br>
 * PRPAMT403002UV02.Consultant<br>
 * PRPAMT403003UV02.Consultant<br>
 * PRPAMT412001UV02.Consultant<br>
 * 
 * @see com.lanbelor.hl7v3.ws.pam.interfaces.Consultant Consultant
 *
 */
public class ConsultantCreator {
    
    
    /**
     * Create a HL7v3 Consultant message element
     * 
     * @param <T>
     * the type of the input. The Consultant may be either:
     * PRPAMT401001UV02.Consultant<br>
     * PRPAMT401002UV02.Consultant<br>
     * PRPAMT401003UV02.Consultant<br>
     * PRPAMT402001UV02.Consultant<br>
     * PRPAMT402002UV02.Consultant<br>
     * PRPAMT403001UV02.Consultant<br>
     * PRPAMT403002UV02.Consultant<br>
     * PRPAMT403003UV02.Consultant<br>
     * PRPAMT412001UV02.Consultant<br>
     * 
     * 
     * @param operatorId
     * The identifier of the Consultant. Please, take a look at
     * {@link com.lanbelor.hl7v3.datatype.creators.AssignedPersonCreator.createAssignedPerson(II, EN, Class<T>) createAssignedPerson(II, EN, Class<T>)} for
     * information about the input
     * 
     * @param operatorName
     * The name of the Consultant. Please, take a look at
     * {@link com.lanbelor.hl7v3.datatype.creators.AssignedPersonCreator.createAssignedPerson(II, EN, Class<T>) createAssignedPerson(II, EN, Class<T>)} for
     * information about the input
     * 
     * @param clazz
     * The parametrized Consultant class. The known types are:
     * PRPAMT401001UV02.Consultant<br>
     * PRPAMT401002UV02.Consultant<br>
     * PRPAMT401003UV02.Consultant<br>
     * PRPAMT402001UV02.Consultant<br>
     * PRPAMT402002UV02.Consultant<br>
     * PRPAMT403001UV02.Consultant<br>
     * PRPAMT403002UV02.Consultant<br>
     * PRPAMT403003UV02.Consultant<br>
     * PRPAMT412001UV02.Consultant<br>
     * 
     * @return
     * The reference of the created Consultant message element. In case of
     * incorrect or insufficient data returns <b>null</b>
     */
    public static <T extends Consultant> T createConsultant (II operatorId,
            EN operatorName, Class<T> clazz) {
        // ret stays null unless clazz is given and at least one of operatorId or operatorName is
        // given, so the caller gets null instead of an empty element.
        T ret = null;
        if (null != clazz) {
            // Either the identifier or the name alone is enough to build the element. The absent
            // one is passed on as null.
            if (null != operatorId || null != operatorName) {
                try {
                    // clazz must have an accessible no-argument constructor. Reflection failures
                    // are rethrown unchecked, so an unusable class fails loudly instead of
                    // returning null.
                    ret = clazz.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                // typeCode is a list. "CON" is added once to a fresh instance, so it never appears
                // twice.
                ret.getTypeCode().add("CON");
                // The assigned person type depends on the model. 402001, 402002 and 412001 take
                // COCTMT090100UV01AssignedPerson; all the others take
                // COCTMT090103UV01AssignedPerson. A Consultant class not listed here comes back
                // with only the type code set and no assigned person. Each branch builds its own
                // assigned person from the same operatorId and operatorName.
                if (ret instanceof PRPAMT401001UV02Consultant) {
                    ((PRPAMT401001UV02Consultant)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT401002UV02Consultant) {
                    ((PRPAMT401002UV02Consultant)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT401003UV02Consultant) {
                    ((PRPAMT401003UV02Consultant)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT402001UV02Consultant) {
                    ((PRPAMT402001UV02Consultant)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090100UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT402002UV02Consultant) {
                    ((PRPAMT402002UV02Consultant)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090100UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT403001UV02Consultant) {
                    ((PRPAMT403001UV02Consultant)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT403002UV02Consultant) {
                    ((PRPAMT403002UV02Consultant)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT403003UV02Consultant) {
                    ((PRPAMT403003UV02Consultant)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090103UV01AssignedPerson.class));
                }
                else if (ret instanceof PRPAMT412001UV02Consultant) {
                    ((PRPAMT412001UV02Consultant)ret).setAssignedPerson(
                            AssignedPersonCreator.createAssignedPerson(operatorId,
                                    operatorName,
                                    COCTMT090100UV01AssignedPerson.class));
                }
            }
        }
        // Returns null, or an element whose type code is already set.
        return ret;
    }

}
