package com.lanbelor.hl7v3.mapping.v3v2.datatype;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.v3v2.segments.NameEntity;
import com.lanbelor.hl7v3.ws.common.EN;

import java.util.List;

/**
 * Utility for setting HL7 v3 EN types in AbstractMessage segments.
 *
 */
public class NameSetter {

  /**
   * Sets the NameEntity from the EN list into the segment at the given index.
   * 
   * @param seg
   *          , Segment to put the names in
   * @param nameIndex
   *          , Segment index to put the names in
   * @param names
   *          , the name info to set
   * @param mapAcDegreeAsSuffixQualifier
   *          , Indicator whether Academic Degree should be mapped as QualifierSuffix in V3
   * @param academicDegreePrefixes
   *          , A list of Strings that could go as academic degree in order to separate honorific prefixes from
   *          academic degrees, if mapAcDegreeAsSuffixQualifier is <code>true</code>.
   * @throws HL7Exception
   */
  public static void setNames(Segment seg, int nameIndex, List<? extends EN> names, boolean mapAcDegreeAsSuffixQualifier,
      List<java.lang.String> academicDegreePrefixes) throws HL7Exception {
    // All names get a seperate index
    int repetition = 0;

    // The list must not be null. Names that convert to null are skipped without using up a
    // repetition, so repetitions stay contiguous.
    for (EN en : names) {
      NameEntity name = NameEntity.convert(en, mapAcDegreeAsSuffixQualifier, academicDegreePrefixes);
      if (name != null) {
        setName(seg, nameIndex, repetition, name);

        // Increment index for next name
        repetition++;
      }
    }
  }

  /**
   * Sets the given NameEntity into the segment at the given index.
   * 
   * @param seg
   * @param nameIndex
   * @param repetition
   * @param name
   * @throws HL7Exception
   */
  public static void setName(Segment seg, int nameIndex, int repetition, NameEntity name) throws HL7Exception {
    // A null name writes nothing at all, not even the default "L" name type.
    if (name != null) {
      // XPN.1 - Family Name
      if (name.getFamily() != null) {
        Terser.set(seg, nameIndex, repetition, 1, 1, name.getFamily());
      }

      // XPN.2 - Given Name
      if (name.getGiven() != null) {
        Terser.set(seg, nameIndex, repetition, 2, 1, name.getGiven());
      }

      // XPN.3 - MiddleName
      if (name.getMiddleName() != null) {
        Terser.set(seg, nameIndex, repetition, 3, 1, name.getMiddleName());
      }

      // XPN.4 - Suffix
      if (name.getSuffix() != null) {
        Terser.set(seg, nameIndex, repetition, 4, 1, name.getSuffix());
      }

      // XPN.5 - Prefix
      if (name.getPrefix() != null) {
        Terser.set(seg, nameIndex, repetition, 5, 1, name.getPrefix());
      }

      // XPN.6 - Degree
      if (name.getAcademicDegree() != null) {
        Terser.set(seg, nameIndex, repetition, 6, 1, name.getAcademicDegree());
      }

      // XPN.7 - Name Type
      if (name.getUse() != null && name.getUse().size() > 0) {
        // Several use codes are joined with single spaces, so ["L", "P"] gives "L P".
        String nameUse = name.getUse().get(0);
        for (int i = 1; i < name.getUse().size(); i++) {
          nameUse += " " + name.getUse().get(i);
        }
        Terser.set(seg, nameIndex, repetition, 7, 1, nameUse);
      } else {
        // Names without type are treated as legal names
        Terser.set(seg, nameIndex, repetition, 7, 1, "L");
      }

      // XPN.8 - Name Representation Code
      if (name.getNameRepresentationCode() != null) {
        Terser.set(seg, nameIndex, repetition, 8, 1, name.getNameRepresentationCode());
      }

      // XPN.9 - Name Context (nicht Standard HL7!)
      if (name.getContext() != null) {
        // EnContext kommt als CD
        Terser.set(seg, nameIndex, repetition, 9, 1, name.getContext().getCode());
        // Components 1 to 3 of XPN.9 take the same code, display name and code system name order
        // that CodeSetter uses for CE.
        Terser.set(seg, nameIndex, repetition, 9, 2, name.getContext().getDisplayName());
        Terser.set(seg, nameIndex, repetition, 9, 3, name.getContext().getCodeSystemName());
      }
    }
  }
}
