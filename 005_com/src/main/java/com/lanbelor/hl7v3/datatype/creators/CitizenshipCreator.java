package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030007UVCitizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Nation;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Nation;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Nation;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Nation;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Nation;
import com.lanbelor.hl7v3.ws.interfaces.Citizen;

/**
 * A utility to facilitate the creation of Citizen instances passed between the sender and
 * receiver of an HL7 messages.
 * 
 * @see Citizen
 *
 */
public class CitizenshipCreator {

  /**
   * Creates a Citizen with a CD/Nation as child. All HL7 fields represented in this abstraction
   * are traversable.
   * 
   * @param code
   *          The Citizen's country code
   * @param clazz
   *          The class of the Citizen object to be created
   * @return the new Citizen, or null if code or clazz is null
   */
  public static <C extends Citizen> C createCitizenship(CD code, Class<C> clazz) {

    C ret = null;

    if (null != clazz
            && null != code) {
      try {
        ret = clazz.newInstance();
      } catch (InstantiationException | IllegalAccessException e) {
        throw new RuntimeException(e);
      }

      // classCode CIT is set for every Citizen type, including those that get no nation.
      ret.getClassCode().add("CIT");

      // Only these five types get a new Nation. Other Citizen classes get none here.
      if (ret instanceof PRPAMT201301UV02Citizen) {
        ((PRPAMT201301UV02Citizen) ret).setPoliticalNation(new PRPAMT201301UV02Nation());
      } else if (ret instanceof PRPAMT201302UV02Citizen) {
        ((PRPAMT201302UV02Citizen) ret).setPoliticalNation(new PRPAMT201302UV02Nation());
      } else if (ret instanceof PRPAMT201303UV02Citizen) {
        ((PRPAMT201303UV02Citizen) ret).setPoliticalNation(new PRPAMT201303UV02Nation());
      } else if (ret instanceof PRPAMT201304UV02Citizen) {
        ((PRPAMT201304UV02Citizen) ret).setPoliticalNation(new PRPAMT201304UV02Nation());
      } else if (ret instanceof PRPAMT201310UV02Citizen) {
        ((PRPAMT201310UV02Citizen) ret).setPoliticalNation(new PRPAMT201310UV02Nation());
      } else if (ret instanceof COCTMT030007UVCitizen) {

      }

      // Without a political nation, the citizen comes back with only classCode CIT, and code is
      // not stored anywhere.
      if (ret.getPoliticalNation() != null) {

        ret.getPoliticalNation().setDeterminerCode("INSTANCE");

        ret.getPoliticalNation().getClassCode().add("NAT");
        // code is set after determinerCode INSTANCE and classCode NAT on the nation.
        ret.getPoliticalNation().setCode(code);
        // The PRPA_MT201304UV02 nation's code is a CE, which the CD setter does not reach.
        if (ret instanceof PRPAMT201304UV02Citizen && code instanceof CE) {
          ((PRPAMT201304UV02Citizen) ret).getPoliticalNation().setCode((CE) code);
        }

      }
    }
    return ret;
  }
}
