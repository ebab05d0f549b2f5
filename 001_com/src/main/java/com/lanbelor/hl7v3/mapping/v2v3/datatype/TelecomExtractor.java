/*
 * Turns the repetitions of one HL7 v2 telecom field of a segment into HL7 v3 TEL entries, giving a
 * tel: value for a phone number and a mailto: value for an email address. The two static methods
 * run the same steps and differ only in the use code they add, H for home or WP for work. Each
 * reads components through HAPI's Terser by field index, repetition, component and subcomponent 1,
 * and neither keeps state between calls.
 */
package com.lanbelor.hl7v3.mapping.v2v3.datatype;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.ArrayList;
import java.util.List;

public class TelecomExtractor {

    /**
     * Walks every repetition of the field at telecomIndex and returns the entries in field order,
     * so one repetition can add none, one or two entries. A non-null component 1 is taken as the
     * whole number; only when it is null and useMutipleFields is true is the number built from
     * components 5, 6 and 7.
     */
    public static List<TEL> extractHomeTelecom(Segment pid, int telecomIndex, boolean useMutipleFields) throws HL7Exception {

        List<TEL> telecom = new ArrayList<TEL>();

        // The array length is the number of repetitions; with none, the loop is skipped and an
        // empty list comes back, never null.
        int homeTelecomNumber = pid.getField(telecomIndex).length;

        if (homeTelecomNumber > 0) {
            for (int i = 0; i < homeTelecomNumber; i++) {

                // Home phone number
                if (Terser.get(pid, telecomIndex, i, 1, 1) != null) {
                    TEL tel = new TEL();
                    // Component 1 is copied as it stands after the tel: prefix, and components 5
                    // to 7 of this repetition are then not read.
                    tel.setValue("tel:" + Terser.get(pid, telecomIndex, i, 1, 1));
                    tel.getUse()
                            .add("H");
                    telecom.add(tel);
                } else if (useMutipleFields) {

                    // Country code
                    String phoneNumber = "";
                    // Country code, area code and local number are appended in this order, each
                    // skipped when Terser returns null for it.
                    if (Terser.get(pid, telecomIndex, i, 5, 1) != null) {
                        phoneNumber = phoneNumber + Terser.get(pid, telecomIndex, i, 5, 1);
                    }

                    // Area code
                    if (Terser.get(pid, telecomIndex, i, 6, 1) != null) {
                        // A hyphen goes in only when something is already collected, so none
                        // leads: 1, 555 and 1234567 give tel:1-555-1234567, and with component 5
                        // null, tel:555-1234567.
                        if (phoneNumber.length() > 0) {
                            phoneNumber = phoneNumber + "-";
                        }
                        phoneNumber = phoneNumber + Terser.get(pid, telecomIndex, i, 6, 1);
                    }
                    // Local number
                    if (Terser.get(pid, telecomIndex, i, 7, 1) != null) {
                        if (phoneNumber.length() > 0) {
                            phoneNumber = phoneNumber + "-";
                        }
                        phoneNumber = phoneNumber + Terser.get(pid, telecomIndex, i, 7, 1);
                    }

                    // With all three components null the string stays empty and this repetition
                    // adds no phone entry.
                    if (phoneNumber.length() > 0) {
                        TEL tel = new TEL();
                        tel.setValue("tel:" + phoneNumber);
                        tel.getUse()
                                .add("H");
                        telecom.add(tel);
                    }
                }

                // Email address
                if (Terser.get(pid, telecomIndex, i, 4, 1) != null) {
                    // The email check runs whichever phone branch was taken, so a repetition
                    // holding a number and an address yields two entries, phone first.
                    TEL tel = new TEL();
                    tel.setValue("mailto:" + Terser.get(pid, telecomIndex, i, 4, 1));
                    tel.getUse()
                            .add("H");
                    telecom.add(tel);
                }
            }
        }

        return telecom;
    }

    /**
     * Same steps as extractHomeTelecom with WP on every entry, so home and work results stay alike
     * only while both methods change together.
     */
    public static List<TEL> extractBusinessTelecom(Segment pid, int telecomIndex, boolean useMutipleFields) throws HL7Exception {

        List<TEL> telecom = new ArrayList<TEL>();

        int businessTelecomNumber = pid.getField(telecomIndex).length;

        if (businessTelecomNumber > 0) {
            for (int i = 0; i < businessTelecomNumber; i++) {
                
                // Work phone number
                if (Terser.get(pid, telecomIndex, i, 1, 1) != null) {
                    TEL tel = new TEL();
                    tel.setValue("tel:" + Terser.get(pid, telecomIndex, i, 1, 1));
                    tel.getUse()
                            .add("WP");
                    telecom.add(tel);
                } else if (useMutipleFields) {
                    String phoneNumber = "";

                    // Country code
                    if (Terser.get(pid, telecomIndex, i, 5, 1) != null) {
                        phoneNumber = phoneNumber + Terser.get(pid, telecomIndex, i, 5, 1);
                    }
                    // Work phone area code
                    if (Terser.get(pid, telecomIndex, i, 6, 1) != null) {
                        if (phoneNumber.length() > 0) {
                            phoneNumber = phoneNumber + "-";
                        }
                        phoneNumber = phoneNumber + Terser.get(pid, telecomIndex, i, 6, 1);
                    }
                    // Work local number
                    if (Terser.get(pid, telecomIndex, i, 7, 1) != null) {
                        if (phoneNumber.length() > 0) {
                            phoneNumber = phoneNumber + "-";
                        }
                        phoneNumber = phoneNumber + Terser.get(pid, telecomIndex, i, 7, 1);
                    }

                    if (phoneNumber.length() > 0) {
                        TEL tel = new TEL();
                        tel.setValue("tel:" + phoneNumber);
                        tel.getUse()
                                .add("WP");
                        telecom.add(tel);
                    }
                }

                // Work email address
                if (Terser.get(pid, telecomIndex, i, 4, 1) != null) {
                    TEL tel = new TEL();
                    tel.setValue("mailto:" + Terser.get(pid, telecomIndex, i, 4, 1));
                    tel.getUse()
                            .add("WP");
                    telecom.add(tel);
                }
            }
        }

        return telecom;
    }
}
