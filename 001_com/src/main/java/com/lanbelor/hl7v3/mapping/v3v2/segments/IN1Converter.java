/*
 * Maps the coverage records of an HL7 v3 patient into the IN1 segments of repeating INSURANCE
 * groups in an HL7 v2 message. The public entry walks the patient's covered-party list and hands
 * each usable coverage record, with its own group repetition, to the record converter. That
 * converter reads only the first component. It fills IN1 fields from the component's priority
 * number and policy or program, and from the payor, coverage definition, sponsor and policy
 * holder. Small helpers resolve the deep optional object paths and turn any exception along a path
 * into null, and the caller skips each null part.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.AddressSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.CodeSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.NameSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.TelecomSetter;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Component;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06CoverageDefinition;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06CoverageRecord;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Payor;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Person;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Sponsor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;
import com.lanbelor.hl7v3.ws.interfaces.CoveredParty;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.ArrayList;
import java.util.List;

public class IN1Converter {

    public static void convertIN1(Group msg, Patient patient, MapperConfiguration mapperConfiguration) throws HL7Exception {
        if (patient != null && patient.getCoveredPartyOf() != null) {
            // Advances only when a group is fetched, so group indexes stay contiguous even when
            // entries are skipped. For example, three covered parties where only the first and
            // third hold a matching record fill INSURANCE repetitions 0 and 1.
            int repetition = 0;
            for (CoveredParty coveredParty : patient.getCoveredPartyOf()) {
                // The instanceof test guards the cast in the call below; records of any other
                // class are skipped and get no INSURANCE group.
                if (coveredParty == null || coveredParty.getCoverageRecord() == null || !((Object) coveredParty.getCoverageRecord() instanceof COCTMT510000UV06CoverageRecord)) {
                    continue;
                }
                // Fetches the IN1 inside the INSURANCE group at this index; the HAPI group getter
                // creates that repetition when the index is one past the existing ones.
                Segment IN1 = (Segment) ((Group) msg.get("INSURANCE", repetition)).get("IN1");
                convertCoverageRecord(IN1, (COCTMT510000UV06CoverageRecord) (Object) coveredParty.getCoverageRecord(), mapperConfiguration);
                repetition++;
            }
        }
    }

    private static void convertCoverageRecord(Segment IN1, COCTMT510000UV06CoverageRecord coverageRecord, MapperConfiguration mapperConfiguration)
            throws HL7Exception {
        // A null record or an empty component list leaves this IN1 unwritten, even though the
        // caller has already fetched its group and still advances the index.
        if (coverageRecord == null || coverageRecord.getComponent() == null || coverageRecord.getComponent().size() <= 0) {
            return;
        }
        // Only the first component is mapped; any later components are ignored.
        COCTMT510000UV06Component component = coverageRecord.getComponent().get(0);
        if (component.getPriorityNumber() != null && component.getPriorityNumber().getValue() != null) {
            Terser.set(IN1, 1, 0, 1, 1, component.getPriorityNumber().getValue());
        }
        // Every field after IN1-1 derives from the policy or program, so without it at most the
        // priority number has been written.
        if (component.getPolicyOrProgram() == null) {
            return;
        }
        if (component.getPolicyOrProgram().getId() != null) {
            // Each policy id becomes a code built from its extension and root; null results are
            // dropped before the list goes to IN1-2.
            List<CD> codes = new ArrayList<CD>();
            for (II id : component.getPolicyOrProgram().getId()) {
                CommandUtils.addIfNotNull(codes, CodeCreator.createCode(id.getExtension(), id.getRoot()));
            }
            CodeSetter.setCodes(IN1, 2, codes);
        }
        COCTMT510000UV06Payor payor = extractPayor(component);
        if (payor != null) {
            if (payor.getId() != null) {
                IdentifierSetter.setIds(IN1, 3, payor.getId());
            }
            if (payor.getName() != null) {
                // Each payor name becomes repetition i of IN1-4, holding only the name's value in
                // its first component, so two names give repetitions 0 and 1.
                for (int i = 0; i < payor.getName().size(); i++) {
                    Terser.set(IN1, 4, i, 1, 1, payor.getName().get(i).getValue());
                }
            }
            if (payor.getAddr() != null) {
                AddressSetter.setAddresses(IN1, 5, payor.getAddr());
            }
            // IN1-6 is only written when the whole path down to the first contact party's person
            // name exists; any missing link skips it.
            if (payor.getInvoicePayorOrganization() != null && payor.getInvoicePayorOrganization().getValue() != null
                    && payor.getInvoicePayorOrganization().getValue().getContactParty() != null
                    && payor.getInvoicePayorOrganization().getValue().getContactParty().size() > 0
                    && payor.getInvoicePayorOrganization().getValue().getContactParty().get(0).getContactPerson() != null
                    && payor.getInvoicePayorOrganization().getValue().getContactParty().get(0).getContactPerson().getValue() != null
                    && payor.getInvoicePayorOrganization().getValue().getContactParty().get(0).getContactPerson().getValue().getName() != null) {
                NameSetter.setNames(IN1, 6, payor.getInvoicePayorOrganization().getValue().getContactParty().get(0).getContactPerson().getValue()
                        .getName(), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
            }
            if (payor.getTelecom() != null) {
                TelecomSetter.setTelecoms(IN1, 7, payor.getTelecom(), mapperConfiguration.isUseMultipleTelecomFields());
            }
        }
        COCTMT510000UV06CoverageDefinition coverageDefinition = extractCoverageDefinition(component);
        if (coverageDefinition != null) {
            // Only the extension of the first definition id goes to IN1-8; its root is not
            // written.
            if (coverageDefinition.getId() != null && coverageDefinition.getId().size() > 0 && coverageDefinition.getId().get(0) != null) {
                Terser.set(IN1, 8, 0, 1, 1, coverageDefinition.getId().get(0).getExtension());
            }
            if (coverageDefinition.getTitle() != null) {
                Terser.set(IN1, 9, 0, 1, 1, coverageDefinition.getTitle().getValue());
            }
        }
        COCTMT510000UV06Sponsor sponsor = extractSponsor(component);
        if (sponsor != null) {
            if (sponsor.getId() != null) {
                IdentifierSetter.setIds(IN1, 10, sponsor.getId());
            }
            if (sponsor.getName() != null) {
                // Sponsor names repeat in IN1-11 the same way payor names repeat in IN1-4.
                for (int i = 0; i < sponsor.getName().size(); i++) {
                    Terser.set(IN1, 11, i, 1, 1, sponsor.getName().get(i).getValue());
                }
            }
        }
        if (component.getPolicyOrProgram().getEffectiveTime() != null) {
            TimeIntervalHolder timeIntervalHolder = new TimeIntervalHolder(component.getPolicyOrProgram().getEffectiveTime());
            Terser.set(IN1, 12, 0, 1, 1, timeIntervalHolder.getLow());
            Terser.set(IN1, 13, 0, 1, 1, timeIntervalHolder.getHigh());
        }
        if (component.getPolicyOrProgram().getCode() != null) {
            // Only the code string of the policy code goes to IN1-15.
            Terser.set(IN1, 15, 0, 1, 1, component.getPolicyOrProgram().getCode().getCode());
        }
        COCTMT510000UV06Person person = extractPolicyHolderPerson(component);
        if (person != null) {
            if (person.getName() != null) {
                NameSetter.setNames(IN1, 16, person.getName(), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
            }
            if (person.getBirthTime() != null) {
                Terser.set(IN1, 18, 0, 1, 1, person.getBirthTime().getValue());
            }
            if (person.getAddr() != null) {
                AddressSetter.setAddresses(IN1, 19, person.getAddr());
            }
        }
        // IN1-36 takes the function code of the first primary performer, the same performer whose
        // payor fills IN1-3 to IN1-7.
        if (component.getPolicyOrProgram().getPrimaryPerformer() != null && component.getPolicyOrProgram().getPrimaryPerformer().size() > 0
                && component.getPolicyOrProgram().getPrimaryPerformer().get(0) != null
                && component.getPolicyOrProgram().getPrimaryPerformer().get(0).getFunctionCode() != null) {
            Terser.set(IN1, 36, 0, 1, 1, component.getPolicyOrProgram().getPrimaryPerformer().get(0).getFunctionCode().getCode());
        }
    }

    /**
     * The catch covers every exception, so a NullPointerException at any link of holder, policy
     * holder or person gives null. In that case IN1-16, IN1-18 and IN1-19 stay empty.
     */
    private static COCTMT510000UV06Person extractPolicyHolderPerson(COCTMT510000UV06Component component) {
        COCTMT510000UV06Person ret = null;
        try {
            ret = component.getPolicyOrProgram().getHolder().getValue().getPolicyHolder().getPolicyHolderPerson().getValue();
        } catch (Exception e) {
            // incomplete path: no policy holder person
        }
        return ret;
    }

    /**
     * Returns the coverage definition behind the policy's definition link, or null when that link
     * or its value is missing, so that IN1-8 and IN1-9 are skipped.
     */
    private static COCTMT510000UV06CoverageDefinition extractCoverageDefinition(COCTMT510000UV06Component component) {
        COCTMT510000UV06CoverageDefinition ret = null;
        try {
            ret = component.getPolicyOrProgram().getDefinition().getValue().getCoverageDefinition();
        } catch (Exception e) {
            // incomplete path: no coverage definition
        }
        return ret;
    }

    /**
     * An empty primary performer list makes get(0) throw an index exception, which the catch also
     * maps to null, just like a null link.
     */
    private static COCTMT510000UV06Payor extractPayor(COCTMT510000UV06Component component) {
        COCTMT510000UV06Payor ret = null;
        try {
            ret = component.getPolicyOrProgram().getPrimaryPerformer().get(0).getPayor();
        } catch (Exception e) {
            // incomplete path: no payor
        }
        return ret;
    }

    /**
     * Returns the sponsor under the policy's responsible party, or null when any link is missing,
     * which skips IN1-10 and IN1-11.
     */
    private static COCTMT510000UV06Sponsor extractSponsor(COCTMT510000UV06Component component) {
        COCTMT510000UV06Sponsor ret = null;
        try {
            ret = component.getPolicyOrProgram().getResponsibleParty().getValue().getSponsor();
        } catch (Exception e) {
            // incomplete path: no sponsor
        }
        return ret;
    }

}
