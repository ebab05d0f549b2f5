/*
 * Checks that createAssignedPerson returns null when all arguments are null, and that for each
 * listed class the given id and name become the only id and the only name of the nested person.
 * Values are compared with DataTypeComparator.equals, not by object identity.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT090103UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.AssignedPerson;
import com.lanbelor.hl7v3.ws.interfaces.OperatorPerson;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class AssignedPersonCreatorTest {

  /**
   * Both classes are ones the creator's instanceof branches give a nested person, so the cast and
   * getValue calls below have something to read.
   */
  private static final List<Class<? extends AssignedPerson>> IMPLEMENTATIONS =
      Arrays.asList(
          COCTMT090100UV01AssignedPerson.class,
          COCTMT090103UV01AssignedPerson.class);

  @Test
  public void testCreateAssignedPerson() {

    try {

      // With a null class the creator returns null before creating anything.
      AssignedPerson ap = AssignedPersonCreator.createAssignedPerson(null, null, null);

      Assert.assertNull(ap);

      II id = IdentifierCreator.createIdentifier("root", "extension");

      // A non-null name makes the creator attach a nested person and add the name to its name
      // list.
      EN name = NameCreator.createName("family", "given", "suffix", "prefix", Arrays.asList("use"),
          EN.class);

      for (Class<? extends AssignedPerson> clazz : IMPLEMENTATIONS) {

        ap = AssignedPersonCreator.createAssignedPerson(id, name, clazz);

        Assert.assertEquals(1, ap.getId().size());

        Assert.assertTrue(DataTypeComparator.equals(id, ap.getId().get(0)));

        Assert.assertEquals(1, ((OperatorPerson) ap.getAssignedPerson().getValue()).getName().size());

        Assert.assertTrue(DataTypeComparator.equals(name,
            ((OperatorPerson) ap.getAssignedPerson().getValue()).getName().get(0)));

      }
    } catch (Exception e) {

      // Any exception, including one thrown by the casts below, becomes a test failure carrying
      // its message.
      Assert.fail(e.getMessage());

    }
  }

}
