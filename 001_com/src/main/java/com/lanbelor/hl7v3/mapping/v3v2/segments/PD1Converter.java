/*
 * Copies three patient attributes into a V2 PD1 segment: the person's living arrangement code to
 * PD1-2, the first confidentiality code to PD1-11 and the VIP code to the protection indicator in
 * PD1-12. Each field is written only when its source value is present, so missing data leaves that
 * field untouched.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.CodeSetter;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;

public class PD1Converter {

    /**
     * Converts the V3 Patient data to a PD1 segment.
     * 
     * @param pd1
     *            the HL7 V2 PD1 segment
     * @param patient
     *            the Patient model class
     * @throws MappingException
     *             the mapping exception
     */
    public static void convertPD1(final Segment pd1, final Patient patient) throws MappingException {

        // Catches every exception, including null pointer errors from a null patient, and rethrows
        // it as a MappingException, copying the message and stack trace rather than attaching it
        // as the cause.
        try {
            // pd1.2: Living Arrangement
         	if (patient.getPatientPerson() != null && patient.getPatientPerson().getValue() != null 
         			&& ((Person) patient.getPatientPerson().getValue()).getLivingArrangementCode() != null
                    && ((Person) patient.getPatientPerson().getValue()).getLivingArrangementCode().getCode() != null) {
             Terser.set(pd1, 2, 0, 1, 1, ((Person) patient.getPatientPerson().getValue()).getLivingArrangementCode().getCode());
         	} 

            if (patient.getConfidentialityCode() != null && patient.getConfidentialityCode().size() > 0) {
                // Only the first confidentiality code is mapped, cast to CD for CodeSetter.
                CodeSetter.setCode(pd1, 11, 0, (CD) patient.getConfidentialityCode().get(0));
            }

            // pd1.12: Protection Indicator
            if (patient.getVeryImportantPersonCode() != null && patient.getVeryImportantPersonCode().getCode() != null) {
                // Only VIP maps to Y and NOVIP to N; any other code leaves PD1-12 untouched.
                if (patient.getVeryImportantPersonCode().getCode().equals("VIP")) {
                    Terser.set(pd1, 12, 0, 1, 1, "Y");
                } else if (patient.getVeryImportantPersonCode().getCode().equals("NOVIP")) {
                    Terser.set(pd1, 12, 0, 1, 1, "N");
                }
            }
        } catch (Exception hl7Exception) {
            MappingException mappingException = new MappingException(hl7Exception.getMessage());
            mappingException.setStackTrace(hl7Exception.getStackTrace());
            throw mappingException;
        }
    }
}
