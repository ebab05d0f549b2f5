/*
 * Builds an HL7 v3 COCT_MT510000UV06 PolicyOrProgram from separate field values, and returns null
 * when no field is given. The one static method first checks whether any argument is present. It
 * then sets the act's fixed class and mood codes and adds each optional sub-structure only when
 * its inputs exist: a definition around the coverage definition, a primary performer for the payor
 * and function code, a responsible party for the sponsor, and a Holder, PolicyHolder and Person
 * chain for the subscriber's name, address and birth time. Parts whose setters take element
 * wrappers are made through the shared object factory.
 */
package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.ActClassFinancialContract;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06CoverageDefinition;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Definition3;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Holder;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Payor;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Person;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06PolicyHolder;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06PolicyOrProgram;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06PrimaryPerformer;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06ResponsibleParty2;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Sponsor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.ParticipationIndirectTarget;
import com.lanbelor.hl7v3.ws.common.ParticipationPhysicalPerformer;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.common.XActMoodDefEvn;
import com.lanbelor.hl7v3.ws.common.XDeterminerInstanceKind;
import com.lanbelor.hl7v3.ws.common.XEntityClassPersonOrOrgReceiving;
import com.lanbelor.hl7v3.ws.common.XParticipationVrfRespSprfWit;
import com.lanbelor.hl7v3.ws.common.XRoleClassCoverage;

import java.util.List;

/**
 * 
 * A class to create COCT_MT510000UV06.PolicyOrProgram.
 *
 */
public class PolicyOrProgramCreator {
    /**
     * Create COCT_MT510000UV06.PolicyOrProgram.
     * @param id a list of II
     * @param code CD
     * @param functionCode CD
     * @param coverageDefinition COCT_MT510000UV06.CoverageDefinition
     * @param payor COCT_MT510000UV06.Payor
     * @param sponsor the insurance plan sponsor
     * @param planEffectiveDate the start date of the insurance plan coverage
     * @param planExpirationDate the end date of the insurance plan coverage
     * @param policyHolderName PN
     * @param policyHolderBirthTime the birth date of the subscriber
     * @param policyHolderAddress AD
     * @return the created COCT_MT510000UV06.PolicyOrProgram object, null if no parameter is passed in.
     */
    public static COCTMT510000UV06PolicyOrProgram createPolicyOrProgram(List<II> id,
            CD code,
            CD functionCode,
            COCTMT510000UV06CoverageDefinition coverageDefinition, 
            COCTMT510000UV06Payor payor, 
            COCTMT510000UV06Sponsor sponsor,
            String planEffectiveDate,
            String planExpirationDate,
            List<PN> policyHolderName,
            String policyHolderBirthTime, 
            List<AD> policyHolderAddress) {
        // Stays null unless some argument counts as present; null and empty lists both count as
        // absent. So a call with two empty lists and every other argument null still returns null.
        COCTMT510000UV06PolicyOrProgram ret = null;
        // functionCode is in this check, so a call that passes only functionCode still builds
        // the object and keeps the function code.
        if ((id!=null && id.size()>0) ||
                code!= null ||
                functionCode != null ||
                coverageDefinition != null ||
                payor != null ||
                sponsor != null ||
                planEffectiveDate != null ||
                planExpirationDate != null || 
                (policyHolderName!=null &&  policyHolderName.size()>0) ||
                policyHolderBirthTime != null || 
                (policyHolderAddress!=null && policyHolderAddress.size()>0)) {
            // Class code COV and mood code EVN are the same on every built object, whichever
            // inputs triggered the build.
            ret = new COCTMT510000UV06PolicyOrProgram();
            ret.getClassCode().add(ActClassFinancialContract.COV.name());
            ret.getMoodCode().add(XActMoodDefEvn.EVN.name());
            CommandUtils.addListIfNotNull(ret.getId(), id);
            ret.setCode(code);
            // The coverage definition is wrapped in a Definition3 with type code INST, and then in
            // the factory element that the setter needs; without coverageDefinition there is no
            // definition at all.
            if (coverageDefinition != null) {
                COCTMT510000UV06Definition3 definition = new COCTMT510000UV06Definition3();
                definition.getTypeCode().add("INST");
                definition.setCoverageDefinition(coverageDefinition);
                ret.setDefinition(
                        ObjectFactories.pixmanagerObjectFactory.createCOCTMT510000UV06PolicyOrProgramDefinition
                        (definition));
            }
            
            // Either value alone creates the performer, so passing only functionCode gives one
            // PPRF performer with a null payor. No more than one performer is ever added per call.
            if (payor != null || functionCode != null) {
                COCTMT510000UV06PrimaryPerformer primaryPerformer = new COCTMT510000UV06PrimaryPerformer();
                primaryPerformer.getTypeCode().add(ParticipationPhysicalPerformer.PPRF.name());
                primaryPerformer.setPayor(payor);
                primaryPerformer.setFunctionCode(functionCode);
                ret.getPrimaryPerformer().add(primaryPerformer);
            }
            // The sponsor is reached through a RESP responsible party; with no sponsor the
            // responsible party is never set.
            if (sponsor != null) {
                COCTMT510000UV06ResponsibleParty2 responsibleParty = new COCTMT510000UV06ResponsibleParty2();
                responsibleParty.getTypeCode().add(XParticipationVrfRespSprfWit.RESP.name());
                responsibleParty.setSponsor(sponsor);
                ret.setResponsibleParty(
                        ObjectFactories.pixmanagerObjectFactory.createCOCTMT510000UV06PolicyOrProgramResponsibleParty(
                        responsibleParty));
            }
            
            // Runs for every built object, even when both plan dates are null, so the effective
            // time is whatever TimeIntervalCreator returns for those inputs. The third argument is
            // always passed as null here.
            ret.setEffectiveTime(TimeIntervalCreator.createTimeInterval(planEffectiveDate, planExpirationDate, null));
            // The whole holder chain is skipped unless at least one subscriber field is present;
            // empty name or address lists do not count.
            if ((policyHolderName != null && policyHolderName.size()>0) || 
                    (policyHolderAddress != null && policyHolderAddress.size()>0) ||
                    (policyHolderBirthTime != null)) {
                // The subscriber is always a PSN person with determiner INSTANCE, whatever fields
                // it carries.
                COCTMT510000UV06Person person = new COCTMT510000UV06Person();
                person.getClassCode().add(XEntityClassPersonOrOrgReceiving.PSN.name());
                person.setDeterminerCode(XDeterminerInstanceKind.INSTANCE.name());
                CommandUtils.addListIfNotNull(person.getName(), policyHolderName);
                CommandUtils.addListIfNotNull(person.getAddr(), policyHolderAddress);
                // The birth time string goes into the TS value unchanged; it is not parsed or
                // checked here.
                if (policyHolderBirthTime != null) {
                    TS ts = new TS();
                    ts.setValue(policyHolderBirthTime);
                    person.setBirthTime(ts);
                }
                // Nesting order is Person inside PolicyHolder (POLHOLD) inside Holder (HLD) inside
                // the policy; the person and the holder each pass through a factory wrapper.
                COCTMT510000UV06PolicyHolder policyHolder = new COCTMT510000UV06PolicyHolder();
                policyHolder.getClassCode().add(XRoleClassCoverage.POLHOLD.name());
                policyHolder.setPolicyHolderPerson(
                        ObjectFactories.pixmanagerObjectFactory.createCOCTMT510000UV06PolicyHolderPolicyHolderPerson
                        (person));
                COCTMT510000UV06Holder holder = new COCTMT510000UV06Holder();
                holder.getTypeCode().add(ParticipationIndirectTarget.HLD.name());
                holder.setPolicyHolder(policyHolder);
                ret.setHolder(
                        ObjectFactories.pixmanagerObjectFactory.createCOCTMT510000UV06PolicyOrProgramHolder(
                        holder));
            }
        }
        // Worked case: with only sponsor set, the result has COV and EVN, a responsible party, an
        // effective time built from two nulls, and no definition, performer or holder.
        return ret;
    }

}
