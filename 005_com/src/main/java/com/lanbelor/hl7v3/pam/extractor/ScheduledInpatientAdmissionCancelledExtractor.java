/*
 * Returns the act appointment of the first subject in a cancelled scheduled-admission message. It
 * gives null when the control act process, the subject list or the first subject is missing.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01;
import com.lanbelor.hl7v3.ws.common.PRSCMT020101UV01ActAppointment;

public class ScheduledInpatientAdmissionCancelledExtractor extends
    MessageExtractor {
  public static PRSCMT020101UV01ActAppointment extractEncounter(PRSCIN020101UV01 body) {
    PRSCMT020101UV01ActAppointment ret = null;
    try {
      ret = (body
          .getControlActProcess().getSubject().get(0)).getActAppointment();
    } catch (Exception e) {
    }
    return ret;
  }
}
