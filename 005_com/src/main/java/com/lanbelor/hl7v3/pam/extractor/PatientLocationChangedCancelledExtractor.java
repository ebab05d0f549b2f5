/*
 * Reads parts of a cancelled patient-location-change message (PRPAIN302012UV02) by walking from
 * the control act process to the first subject's encounter event. From there it reaches the
 * patient, the first location or the second location. Each static method runs one getter chain on
 * its own and returns null if any link is missing, so callers must null-check the result.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050001UV01Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location2;

public class PatientLocationChangedCancelledExtractor extends MessageExtractor {
  /**
   * Empty subject list (IndexOutOfBoundsException) or any null link (NullPointerException) is
   * swallowed, giving null.
   */
  public static COCTMT050001UV01Patient extractPatient(PRPAIN302012UV02 body) {
    COCTMT050001UV01Patient ret = null;
    try {
      ret = (body
          .getControlActProcess().getSubject().get(0)).getEncounterEvent()
          .getSubject().getPatient();
    } catch (Exception e) {
    }
    return ret;
  }

  public static PRPAMT302011UV02EncounterEvent extractEncounter(PRPAIN302012UV02 body) {
    PRPAMT302011UV02EncounterEvent ret = null;
    try {
      ret = (body
          .getControlActProcess().getSubject().get(0)).getEncounterEvent();
    } catch (Exception e) {
    }
    return ret;
  }

  /**
   * Catches Throwable, not Exception, so even an Error raised during the walk yields null here.
   */
  public static PRPAMT302011UV02Location1 extractLocation1(PRPAIN302012UV02 body) {
    PRPAMT302011UV02Location1 ret = null;
    try {
      ret = (body
          .getControlActProcess().getSubject().get(0)).getEncounterEvent()
          .getLocation1();
    } catch (Throwable e) {
    }
    return ret;
  }

  public static PRPAMT302011UV02Location2 extractLocation2(PRPAIN302012UV02 body) {
    PRPAMT302011UV02Location2 ret = null;
    try {
      ret = (body
          .getControlActProcess().getSubject().get(0)).getEncounterEvent()
          .getLocation2();
    } catch (Throwable e) {
    }
    return ret;
  }
}
