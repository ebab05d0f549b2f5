package com.lanbelor.hl7v3.mapping.v3v2.datatype;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility for setting HL7 v3 TEL types in AbstractMessage segments.
 *
 */
public class TelecomSetter {

  /**
   * Sets Phone and Email from the telecoms list into the segment at the given index.
   * 
   * @param seg
   *          , Segment to put the Telecoms in
   * @param telecomIndex
   *          , Segment index to put the Telecoms in
   * @param telecoms
   *          , the Telecom ifno to set
   * @param splitTelecomFields
   *          , should the phone number be split (CountryCode, AreaCode, PhoneNumber)
   * @throws HL7Exception
   */
  public static void setTelecoms(Segment seg, int telecomIndex, List<TEL> telecoms, boolean splitTelecomFields)
      throws HL7Exception {
    // Preprocess telecoms into phones and emails
    List<String> phones = new ArrayList<String>();
    // The list must not be null. Only "tel:" and "mailto:" values are kept, and the prefix check
    // is case-sensitive. Other schemes, or "TEL:", are dropped silently.
    List<String> emails = new ArrayList<String>();

    for (TEL tel : telecoms) {
      // Ignore telecoms without value
      if (tel.getValue() != null) {
        // Strip the URL scheme (tel: / mailto:)
        if (tel.getValue().startsWith("tel:")) {
          // Offset 4 is the length of "tel:", so "tel:41-44-1234567" gives "41-44-1234567".
          phones.add(tel.getValue().substring(4, tel.getValue().length()));
        } else if(tel.getValue().startsWith("mailto:")) {
          // Offset 7 is the length of "mailto:".
          emails.add(tel.getValue().substring(7, tel.getValue().length()));
        }
      }
    }

    // Phones and emails are paired by position into the same repetition. With 2 phones and 1
    // email, repetition 0 holds a phone and the email, and repetition 1 holds only a phone.
    int max = Math.max(phones.size(), emails.size());

    // Insert contacts into HL7 structure
    for (int i = 0; i < max; i++) {
      // XTN.1 - Phone
      if (phones.size() > i) {
        setPhone(seg, telecomIndex, i, phones.get(i), splitTelecomFields);
      }

      // XTN.4 - Email
      if (emails.size() > i) {
        setEmail(seg, telecomIndex, i, emails.get(i));
      }
    }
  }

  /**
   * Sets Phone and Email from the telecoms list into the segment at the given index.
   * 
   * @param seg
   *          , Segment to put the Telecoms in
   * @param homeTelecomIndex
   *          , Segment index to put the Home telecoms in
   * @param businessTelecomIndex
   *          , Segment index to put the Biz telecoms in
   * @param telecoms
   *          , the Telecom ifno to set
   * @param splitTelecomFields
   *          , should the phone number be split (CountryCode, AreaCode, PhoneNumber)
   * @throws HL7Exception
   */
  public static void setTelecoms(Segment seg, int homeTelecomIndex, int businessTelecomIndex, List<TEL> telecoms,
      boolean splitTelecomFields) throws HL7Exception {
    // Preprocess telecoms into home/business phones and emails
    List<String> homePhones = new ArrayList<String>();
    List<String> homeEmails = new ArrayList<String>();
    List<String> businessPhones = new ArrayList<String>();
    List<String> businessEmails = new ArrayList<String>();

    // The list must not be null. A telecom whose use lists both home and business codes is added
    // to both groups. A telecom with a non-empty use matching neither set is dropped entirely.
    for (TEL tel : telecoms) {
      if (tel.getUse() != null && tel.getUse().size() > 0) {
        // Home telecom?
        if (tel.getUse().contains("H") || tel.getUse().contains("HP") || tel.getUse().contains("HV")) {
          if (tel.getValue() != null) {
            if (tel.getValue().startsWith("tel:")) {
              homePhones.add(tel.getValue().substring(4, tel.getValue().length()));
            } else if(tel.getValue().startsWith("mailto:")) {
              homeEmails.add(tel.getValue().substring(7, tel.getValue().length()));
            }
          }
        }

        // Business telecom?
        if (tel.getUse().contains("WP") || tel.getUse().contains("PUB") || tel.getUse().contains("DIR")) {
          if (tel.getValue() != null) {
            if (tel.getValue().startsWith("tel:")) {
              businessPhones.add(tel.getValue().substring(4, tel.getValue().length()));
            } else if(tel.getValue().startsWith("mailto:")) {
              businessEmails.add(tel.getValue().substring(7, tel.getValue().length()));
            }
          }
        }
      } else {
        // Telecoms without use are treated as home telecoms
        if (tel.getValue() != null) {
          if (tel.getValue().startsWith("tel:")) {
            homePhones.add(tel.getValue().substring(4, tel.getValue().length()));
          } else if(tel.getValue().startsWith("mailto:")) {
            homeEmails.add(tel.getValue().substring(7, tel.getValue().length()));
          }
        }
      }
    }

    // Insert contacts into HL7 structure
    int max = Math.max(homePhones.size(), homeEmails.size());
    // Home and business telecoms go into separate fields, and each field starts at repetition 0.
    for (int i = 0; i < max; i++) {
      // XTN.1 - Phone
      if (homePhones.size() > i) {
        setPhone(seg, homeTelecomIndex, i, homePhones.get(i), splitTelecomFields);
      }

      // XTN.4 - Email
      if (homeEmails.size() > i) {
        setEmail(seg, homeTelecomIndex, i, homeEmails.get(i));
      }
    }

    // Insert contacts into HL7 structure
    max = Math.max(businessPhones.size(), businessEmails.size());
    for (int i = 0; i < max; i++) {
      // XTN.1 - Phone
      if (businessPhones.size() > i) {
        setPhone(seg, businessTelecomIndex, i, businessPhones.get(i), splitTelecomFields);
      }

      // XTN.4 - Email
      if ((businessEmails.size() > i)) {
                setEmail(seg, businessTelecomIndex, i, businessEmails.get(i));
      }
    }
  }

  /**
   * Sets the phone number into the segment at the given index + repetition. Optionally split the phone number into
   * Country Code, Area Code and Local Number.
   * 
   * @param seg
   *          , Segment to put the phone number in
   * @param telecomIndex
   *          , Segment index to put the phone number in
   * @param repetition
   *          , The repetition within the segment to put the phone number in
   * @param phoneValue
   *          , The phone number to put in the segment
   * @param splitTelecomFields
   *          , Indicator whether the phone number should be sliced into country, area and local number
   * @throws HL7Exception
   */
  public static void setPhone(Segment seg, int telecomIndex, int repetition, String phoneValue, boolean splitTelecomFields)
      throws HL7Exception {

    if (phoneValue != null) {
      // The number is split only when the flag is set and it contains "-". When split, XTN.1 stays
      // empty and XTN.2/XTN.3 get fixed codes. Otherwise the whole value goes into XTN.1.
      if (splitTelecomFields && phoneValue.contains("-")) {
        // Darstellung Telefon: CountryCode-AreaCode-LocalNumber
        String[] tokens = phoneValue.split("-");

        // String.split drops trailing empty tokens, so "123-" gives one token, which becomes the
        // local number. Three tokens, as in "41-44-1234567", give XTN.5 "41", XTN.6 "44" and XTN.7
        // "1234567". Tokens after the third are ignored.
        if (tokens.length == 1) {
          // XTN.7 - Local Number
          Terser.set(seg, telecomIndex, repetition, 7, 1, tokens[0]);
        } else if (tokens.length == 2) {
          // XTN.6 - Area Code
          Terser.set(seg, telecomIndex, repetition, 6, 1, tokens[0]);

          // XTN.7 - Local Number
          Terser.set(seg, telecomIndex, repetition, 7, 1, tokens[1]);
        } else {
          // XTN.5 - Country Code
          Terser.set(seg, telecomIndex, repetition, 5, 1, tokens[0]);

          // XTN.6 - Area Code
          Terser.set(seg, telecomIndex, repetition, 6, 1, tokens[1]);

          // XTN.7 - Local Number
          Terser.set(seg, telecomIndex, repetition, 7, 1, tokens[2]);
        }

        // XTN.2 - Telecommunication use code = PRN
        Terser.set(seg, telecomIndex, repetition, 2, 1, "PRN");

        // XTN.3 - Telecommunication equipment type = PH
        Terser.set(seg, telecomIndex, repetition, 3, 1, "PH");
      } else {
        // XTN.1 - Phone Value
        Terser.set(seg, telecomIndex, repetition, 1, 1, phoneValue);
      }
    }
  }

  /**
   * The value is written unchanged, without any further checks.
   */
  public static void setEmail(Segment seg, int telecomIndex, int repetition, String emailValue) throws HL7Exception {
	  // XTN.4 - Email Value
	  Terser.set(seg, telecomIndex, repetition, 4, 1, emailValue);    
  }
}
