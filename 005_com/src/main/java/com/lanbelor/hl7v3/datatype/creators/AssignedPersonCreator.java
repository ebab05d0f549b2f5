package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01Person;
import com.lanbelor.hl7v3.ws.common.COCTMT090103UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT090103UV01Person;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.AssignedPerson;
import com.lanbelor.hl7v3.ws.interfaces.OperatorPerson;

/**
 * Creates an AssignedPerson. See the ws.common package.
 * 
 *
 */
public class AssignedPersonCreator {

  /**
   * Constructs an AssignedPerson.
   * 
   * @param operatorId the AssignedEntity.id
   * @param operatorName the AssignedPerson.name. May be null if the ID is traversable to the name
   * @param clazz The class of the AssignedPerson to be created. If null, null is returned.
   * @return the new AssignedPerson, or null if clazz is null or both operatorId and operatorName
   *         are null
   */
  public static <A extends AssignedPerson> A createAssignedPerson(II operatorId, EN operatorName,
      Class<A> clazz) {

    A ret = null;

    // Null is returned when clazz is null or when neither an id nor a name is given, so callers
    // must check for null before use.
    if (null != clazz && (operatorId != null || operatorName != null)) {
      try {
        // clazz needs an accessible no-argument constructor; a failure is rethrown unchecked as
        // RuntimeException wrapping the cause.
        ret = clazz.newInstance();
      } catch (InstantiationException | IllegalAccessException e) {
        throw new RuntimeException(e);
      }
      ret.setClassCode("ASSIGNED");

      if (operatorId != null) {
        ret.getId().add(operatorId);
      }

      // Only the two person types below get a wrapper attached, and the three calls after the
      // branches cast its value to OperatorPerson.
      if (null != operatorName) {
        if (ret instanceof COCTMT090100UV01AssignedPerson) {
          // Each person type is wrapped through its own object factory.
          COCTMT090100UV01Person person = new COCTMT090100UV01Person();
          ((COCTMT090100UV01AssignedPerson) ret).setAssignedPerson(
              ObjectFactories.pixmanagerObjectFactory.createCOCTMT090100UV01AssignedPersonAssignedPerson(
                  person));
        } else if (ret instanceof COCTMT090103UV01AssignedPerson) {
          COCTMT090103UV01Person person = new COCTMT090103UV01Person();
          ((COCTMT090103UV01AssignedPerson) ret).setAssignedPerson(
              ObjectFactories.peconsumerObjectFactory.createCOCTMT090103UV01AssignedPersonAssignedPerson(
                  person));
        }
        ((OperatorPerson) ret.getAssignedPerson().getValue()).setDeterminerCode("INSTANCE");
        ((OperatorPerson) ret.getAssignedPerson().getValue()).getClassCode().add("PSN");

        ((OperatorPerson) ret.getAssignedPerson().getValue()).getName().add(operatorName);
      }
    }
    return ret;
  }
}
