/*
 * Writes a list of HL7 v3 guarantor roles into repeating GT1 segments of an HL7 v2 message group,
 * one segment for each guarantor that carries any data. Each v3 part that is present goes to a
 * fixed GT1 field, either through the shared datatype setters or through the HAPI Terser. Name,
 * telecom and social-security settings come from the mapper configuration. The group's GT1
 * repetitions are filled in order from index 0, and GT1-1 receives the 1-based position of each
 * written segment.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.AddressSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.CodeSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.NameSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.TelecomSetter;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04GuarantorPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04GuarantorRole;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;

import java.util.Arrays;
import java.util.List;

public class GT1Converter {

    public static void convertGT1(Group msg, List<COCTMT670000UV04GuarantorRole> guarantors, MapperConfiguration mapperConfiguration) throws HL7Exception {
        if (guarantors != null) {
            // Counts written segments, not list entries, so skipped guarantors leave no gap; the
            // HAPI group getter accepts an index at most one past the existing repetitions. With
            // entries [A, null, B], A fills repetition 0 with set id 1 and B fills repetition 1
            // with set id 2.
            int repetition = 0;
            for (COCTMT670000UV04GuarantorRole guarantor : guarantors) {
                // A guarantor whose five mapped parts are all null would yield an empty segment,
                // so it is skipped just like a null entry.
                if (guarantor == null || (guarantor.getAddr() == null && guarantor.getId() == null && guarantor.getEffectiveTime() == null && guarantor.getGuarantorPerson() == null && guarantor.getTelecom() == null)) {
                    continue;
                }
                Segment GT1 = (Segment) msg.get("GT1", repetition);
                if (guarantor.getId() != null) {
                    IdentifierSetter.setIds(GT1, 2, guarantor.getId());
                }
                if (guarantor.getAddr() != null) {
                    AddressSetter.setAddresses(GT1, 5, Arrays.asList(guarantor.getAddr()));
                }
                if (guarantor.getTelecom() != null) {
                    TelecomSetter.setTelecoms(GT1, 6, Arrays.asList(guarantor.getTelecom()), mapperConfiguration.isUseMultipleTelecomFields());
                }
                if (guarantor.getEffectiveTime() != null) {
                    // The low bound goes to GT1-13 and the high bound to GT1-14, each into the
                    // first component of the first repetition.
                    TimeIntervalHolder holder = new TimeIntervalHolder(guarantor.getEffectiveTime());
                    Terser.set(GT1, 13, 0, 1, 1, holder.getLow());
                    Terser.set(GT1, 14, 0, 1, 1, holder.getHigh());
                }
                if (guarantor.getGuarantorPerson() != null && guarantor.getGuarantorPerson().getValue() != null) {
                    COCTMT670000UV04GuarantorPerson person = guarantor.getGuarantorPerson().getValue();
                    if (person.getName() != null) {
						NameSetter.setNames(GT1, 3, person.getName(), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
                    }
                    // Called without a null check on the id list; the configured social-security
                    // root and a true flag are passed along to the setter for GT1-12.
                    IdentifierSetter.setSSN(GT1, 12, person.getId(), mapperConfiguration.getSocialSecurityNumberRoot(), true);
                    if (person.getAsPersonalRelationship() != null) {
                        if (person.getAsPersonalRelationship().getCode() != null) {
                            CodeSetter.setCode(GT1, 11, 0, person.getAsPersonalRelationship().getCode());
                        }
                    }
                    // Only the first language entry is mapped, and only when it and its language
                    // code are present.
                    if (person.getGuarantorLanguage() != null && person.getGuarantorLanguage().size() > 0 && person.getGuarantorLanguage().get(0) != null) {
                        if (person.getGuarantorLanguage().get(0).getLanguageCode() != null) {
                            CodeSetter.setCode(GT1, 36, 0, person.getGuarantorLanguage().get(0).getLanguageCode());
                        }
                    }
                }
                // GT1-1 is the 1-based set id of the written segment
                Terser.set(GT1, 1, 0, 1, 1, "" + (repetition + 1));
                repetition++;
            }
        }
    }

}
