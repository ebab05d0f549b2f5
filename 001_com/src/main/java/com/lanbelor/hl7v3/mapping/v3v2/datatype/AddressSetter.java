package com.lanbelor.hl7v3.mapping.v3v2.datatype;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.v3v2.segments.AddressEntity;
import com.lanbelor.hl7v3.ws.common.AD;

import java.util.List;

/**
 * Utility for setting HL7 v3 AD types in AbstractMessage segments.
 *
 */
public class AddressSetter {
  /**
   * Sets the AddressEntity from the AD list into the segment at the given index.
   * 
   * @param seg
   *          , Segment to put the addresses in
   * @param addressIndex
   *          , Segment index to put the addresses in
   * @param addresses
   *          , The address info to set
   * @throws HL7Exception
   */
  public static void setAddresses(Segment seg, int addressIndex, List<AD> addresses) throws HL7Exception {
    // All addresses get a seperate index
    int repetition = 0;

    // The list must not be null, and an empty list writes nothing.
    for (AD ad : addresses) {
      AddressEntity address = AddressEntity.convert(ad);
      // Addresses that convert to null are skipped without using up a repetition, so repetitions
      // stay contiguous. Three ADs with an unconvertible middle one fill repetitions 0 and 1.
      if (address != null) {
        setAddress(seg, addressIndex, repetition, address);

        // Incrememnt index for next address
        repetition++;
      }
    }
  }

  /**
   * Sets the given AddressEntity into the segment at the given index.
   * 
   * @param seg
   *          , Segment to put the addresses in
   * @param addressIndex
   *          , Segment index to put the addresses in
   * @param repetition
   *          , The repetition within the segment to put the address in
   * @param address
   *          , The AddressEntity to put in the segment
   * @throws HL7Exception
   */
  public static void setAddress(Segment seg, int addressIndex, int repetition, AddressEntity address)
      throws HL7Exception {
    // A null address writes nothing. Null fields are skipped, so any value already in that
    // component is kept.
    if (address != null) {
      // AD.1 - Street Address
      if (address.getStreetAddressLine() != null) {
        // The street address line takes precedence, and only one of the two values ever goes into
        // AD.1.
        Terser.set(seg, addressIndex, repetition, 1, 1, address.getStreetAddressLine());
      } else if (address.getStreetName() != null) {
        Terser.set(seg, addressIndex, repetition, 1, 1, address.getStreetName());
      }

      // AD.2 - Other Designation
      if (address.getOtherdesignation() != null) {
        Terser.set(seg, addressIndex, repetition, 2, 1, address.getOtherdesignation());
      }
      // AD.3 - City
      if (address.getCity() != null) {
        Terser.set(seg, addressIndex, repetition, 3, 1, address.getCity());
      }
      // AD.4 - State/Province
      if (address.getState() != null) {
        Terser.set(seg, addressIndex, repetition, 4, 1, address.getState());
      }
      // AD.5 - Zip Code
      if (address.getPostalCode() != null) {
        Terser.set(seg, addressIndex, repetition, 5, 1, address.getPostalCode());
      }
      // AD.6 - Country
      if (address.getCountry() != null) {
        Terser.set(seg, addressIndex, repetition, 6, 1, address.getCountry());
      }
      // AD.7 - Address Type
      if (address.getUse() != null && address.getUse().size() > 0) {
        // Several use codes are joined with single spaces, so ["H", "PHYS"] gives "H PHYS". An
        // empty use list leaves AD.7 untouched.
        String addressUse = address.getUse().get(0);
        for (int i = 1; i < address.getUse().size(); i++) {
          addressUse += " " + address.getUse().get(i);
        }
        Terser.set(seg, addressIndex, repetition, 7, 1, addressUse);
      }
      // AD.8 - Other Geographic Designation
      if (address.getOtherGeographicDesignation() != null) {
        Terser.set(seg, addressIndex, repetition, 8, 1, address.getOtherGeographicDesignation());
      }
      // AD.9 - County/Parish Code
      if (address.getCounty() != null) {
        Terser.set(seg, addressIndex, repetition, 9, 1, address.getCounty());
      }
      // AD.10 - Census Tract
      if (address.getCensusTract() != null) {
        Terser.set(seg, addressIndex, repetition, 10, 1, address.getCensusTract());
      }
      // AD.11 - Address Representation Code
      if (address.getAddressRepresentationCode() != null) {
        Terser.set(seg, addressIndex, repetition, 11, 1, address.getAddressRepresentationCode());
      }
    }
  }
}
