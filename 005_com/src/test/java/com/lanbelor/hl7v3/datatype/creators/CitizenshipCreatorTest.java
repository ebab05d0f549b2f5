/*
 * Checks that createCitizenship returns null for null arguments, and that for four Citizen classes
 * it attaches a nation whose code equals the given CD.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Citizen;
import com.lanbelor.hl7v3.ws.interfaces.Citizen;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class CitizenshipCreatorTest {

  /**
   * Each listed class is one the creator gives a new Nation, so getPoliticalNation below is not
   * null.
   */
  private static final List<Class<? extends Citizen>> IMPLEMENTATIONS = Arrays.asList(
          PRPAMT201301UV02Citizen.class,
          PRPAMT201302UV02Citizen.class,
          PRPAMT201303UV02Citizen.class,
          PRPAMT201310UV02Citizen.class);

  @Test
  public void testCreateCitizenship() {

    try {

      Citizen cs = CitizenshipCreator.createCitizenship(null, null);

      Assert.assertNull(cs);

      // This two-argument createCode returns a plain CD with code and codeSystem set and the other
      // attributes null.
      CD code = CodeCreator.createCode("code", "codeSystem");

      for (Class<? extends Citizen> clazz : IMPLEMENTATIONS) {

        cs = CitizenshipCreator.createCitizenship(code, clazz);

        Assert.assertTrue(DataTypeComparator.equals(code, cs.getPoliticalNation().getCode()));

      }
    } catch (Exception e) {
      // The stack trace is printed first because an exception's message, the only thing passed to
      // fail, can be null.
      e.printStackTrace();
      Assert.fail(e.getMessage());
    }
  }

}
