/*
 * Test helpers that decide whether an HL7 v2 PID segment and an HL7 v3 patient record describe the
 * same patient, one field at a time. Each test method reads a PID field or component through
 * HAPI's static Terser.get, takes the matching value from the v3 object graph, and returns true
 * when both agree, counting a value absent on both sides as agreement. The Segment and
 * PRPAMT201310UV02Patient equals chains the checks with short-circuit &&, contains searches a
 * patient list with it, and the list and Structure[] equals applies contains to the PID of every
 * query response group. HL7 and reflection exceptions are rethrown as MappingException with the
 * original message and stack trace. A NullPointerException or IndexOutOfBoundsException met while
 * walking the v3 graph becomes an absent value on that side.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PersonalRelationshipId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.interfaces.BirthPlace;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;
import com.lanbelor.hl7v3.ws.interfaces.Person;
import com.lanbelor.hl7v3.ws.interfaces.RelationshipHolder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.JAXBElement;

/**
 * Every member is static and no fields are shared, so the checks hold no state between calls and
 * can run in any order.
 */
public class PIDTester{

    /**
     * Compares PID-3 repetitions with the patient ids pooled with the ids found under the patient
     * person's other-ID entries. A null segment matches only a null patient, and a null id list
     * fails. The result is true when both sides hold the same number of identifiers and every
     * PID-3 repetition, rebuilt as an II, is found in the pooled list. For example, two patient
     * ids plus one other id need exactly three PID-3 repetitions.
     */
    public static boolean testPatientIDs(Segment pid, PRPAMT201310UV02Patient patient) throws MappingException{
        if(pid == null)
            return patient == null;
        else if(patient == null)
            return false;
        else {
            try{
                // Other ids are appended to this same list below, so the size check sees patient
                // ids and other ids together.
                List<II> ids = patient.getId();
                // Segment.getField returns one Type per repetition present, so length is the
                // number of identifiers on the v2 side; it can throw HL7Exception, which is
                // converted below.
                int idsNumberFromV2 = pid.getField(3).length;
                if(ids == null)
                    return false;
                else{
                    // Other ids are pooled only when the list is non-null and non-empty;
                    // getPatientPerson().getValue() is dereferenced here, so the patient must have
                    // a patient person.
                    if(patient.getPatientPerson().getValue().getAsOtherIDs() != null && patient.getPatientPerson().getValue().getAsOtherIDs().size() > 0){
                        for(OtherIDs otherIDs:patient.getPatientPerson().getValue().getAsOtherIDs())
                            for(II ii:otherIDs.getId())
                                ids.add(ii);
                    }
                    // Counts are compared before membership, because membership alone would accept
                    // a PID-3 list that covers only part of the v3 ids.
                    if(ids.size() != idsNumberFromV2)
                        return false;
                    else{
                        II id;
                        for(int i = 0; i < idsNumberFromV2; i++){
                            // Terser.get takes field, repetition, component and subcomponent.
                            // PID-3.4.2, PID-3.1 and PID-3.4.1 are passed in the positions that
                            // take root, extension and authority name in the call that converts
                            // other ids in the PRPAMT201302UV02Patient overload.
                            id = IdentifierCreator.createIdentifier(Terser.get(pid, 3, i, 4, 2), Terser.get(pid, 3, i, 1, 1), Terser.get(pid, 3, i, 4, 1));
                            // The first PID-3 repetition with no equal identifier in the pooled
                            // list ends the test with false. Because each repetition is looked up
                            // independently, the order of repetitions does not matter.
                            if(!DataTypeTester.contains(ids, id))
                                return false;
                        }
                        return true;
                    }
                }
            } catch (HL7Exception e) {
                // HL7Exception from getField or Terser is rethrown as MappingException with the
                // same message and the original stack trace, so callers handle a single checked
                // exception type.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }
    
    /**
     * Same identifier check as the PRPAMT201310UV02Patient overload, for PRPAMT201301UV02Patient:
     * patient ids and other ids are pooled, counted against the PID-3 repetitions and then matched
     * one repetition at a time.
     */
    public static boolean testPatientIDs(Segment pid, PRPAMT201301UV02Patient patient) throws MappingException{
        if(pid == null)
            return patient == null;
        else if(patient == null)
            return false;
        else {
            try{
                List<II> ids = patient.getId();
                int idsNumberFromV2 = pid.getField(3).length;
                if(ids == null)
                    return false;
                else{
                    // The block is skipped when the other-ID list is null or empty, which leaves
                    // only the patient ids to compare.
                    if(patient.getPatientPerson().getValue().getAsOtherIDs() != null && patient.getPatientPerson().getValue().getAsOtherIDs().size() > 0){
                        for(OtherIDs otherIDs:patient.getPatientPerson().getValue().getAsOtherIDs())
                            for(II ii:otherIDs.getId())
                                ids.add(ii);
                    }
                    // Example: one patient id, no other ids and two PID-3 repetitions give sizes 1
                    // and 2, so the test fails without looking at any values.
                    if(ids.size() != idsNumberFromV2)
                        return false;
                    else{
                        II id;
                        for(int i = 0; i < idsNumberFromV2; i++){
                            // Repetition i is rebuilt from its own components, with the same
                            // component-to-argument mapping as the other overloads.
                            id = IdentifierCreator.createIdentifier(Terser.get(pid, 3, i, 4, 2), Terser.get(pid, 3, i, 1, 1), Terser.get(pid, 3, i, 4, 1));
                            if(!DataTypeTester.contains(ids, id))
                                return false;
                        }
                        return true;
                    }
                }
            } catch (HL7Exception e) {
                // The HL7Exception is converted to MappingException with the same message and
                // stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }

    /**
     * Variant for PRPAMT201302UV02Patient, whose ids are PRPAMT201302UV02PatientId objects rather
     * than plain II. Each other id is first converted to that type so it can join the typed list.
     * After the count check the pooled list is copied into an II list, so the shared
     * DataTypeTester.contains can compare it with identifiers built from PID-3.
     */
    public static boolean testPatientIDs(Segment pid, PRPAMT201302UV02Patient patient) throws MappingException{
        if(pid == null)
            return patient == null;
        else if(patient == null)
            return false;
        else {
            try{
                List<PRPAMT201302UV02PatientId> identifiers = patient.getId();
                int idsNumberFromV2 = pid.getField(3).length;
                if(identifiers == null)
                    return false;
                else{
                    if(patient.getPatientPerson().getValue().getAsOtherIDs() != null && patient.getPatientPerson().getValue().getAsOtherIDs().size() > 0){
                        PRPAMT201302UV02PatientId prpamt201302uv02PatientId;
                        for(OtherIDs otherIDs:patient.getPatientPerson().getValue().getAsOtherIDs())
                            for(II ii:otherIDs.getId()){
                                // The four-argument createIdentifier builds an instance of the
                                // requested class from the root, extension and assigning authority
                                // name of each other id.
                                prpamt201302uv02PatientId = IdentifierCreator.createIdentifier(ii.getRoot(), ii.getExtension(), ii.getAssigningAuthorityName(), PRPAMT201302UV02PatientId.class);
                                identifiers.add(prpamt201302uv02PatientId);
                            }
                    }
                    // The count check uses the typed list after pooling, so it covers patient ids
                    // and converted other ids together.
                    if(identifiers.size() != idsNumberFromV2)
                        return false;
                    else{
                        // A new II list is built because a List of PRPAMT201302UV02PatientId is
                        // not a List of II under Java generics, even though each element can be
                        // cast to II.
                        List<II> ids = new ArrayList<II>();
                        for(PRPAMT201302UV02PatientId patientId:identifiers)
                            ids.add((II)patientId);
                        II id;
                        for(int i = 0; i < idsNumberFromV2; i++){
                            // Identifiers from PID-3 use the same component mapping as in the
                            // other patient id overloads.
                            id = IdentifierCreator.createIdentifier(Terser.get(pid, 3, i, 4, 2), Terser.get(pid, 3, i, 1, 1), Terser.get(pid, 3, i, 4, 1));
                            if(!DataTypeTester.contains(ids, id))
                                return false;
                        }
                        return true;
                    }
                }
            } catch (HL7Exception e) {
                // The HL7Exception is converted to MappingException with the same message and
                // stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }
    
    /**
     * Same pooling of patient ids and other ids, count check and per-repetition match against
     * PID-3 as the PRPAMT201310UV02Patient overload, for PRPAMT201303UV02Patient.
     */
    public static boolean testPatientIDs(Segment pid, PRPAMT201303UV02Patient patient) throws MappingException{
        if(pid == null)
            return patient == null;
        else if(patient == null)
            return false;
        else {
            try{
                List<II> ids = patient.getId();
                int idsNumberFromV2 = pid.getField(3).length;
                if(ids == null)
                    return false;
                else{
                    if(patient.getPatientPerson().getValue().getAsOtherIDs() != null && patient.getPatientPerson().getValue().getAsOtherIDs().size() > 0){
                        for(OtherIDs otherIDs:patient.getPatientPerson().getValue().getAsOtherIDs())
                            for(II ii:otherIDs.getId())
                                ids.add(ii);
                    }
                    // A PID-3 list with no repetitions matches only when the pooled v3 list is
                    // also empty.
                    if(ids.size() != idsNumberFromV2)
                        return false;
                    else{
                        II id;
                        for(int i = 0; i < idsNumberFromV2; i++){
                            // Identifiers from PID-3 use the same component mapping as in the
                            // other patient id overloads.
                            id = IdentifierCreator.createIdentifier(Terser.get(pid, 3, i, 4, 2), Terser.get(pid, 3, i, 1, 1), Terser.get(pid, 3, i, 4, 1));
                            if(!DataTypeTester.contains(ids, id))
                                return false;
                        }
                        return true;
                    }
                }
            } catch (HL7Exception e) {
                // The HL7Exception is converted to MappingException with the same message and
                // stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }

    /**
     * Compares PID-33, the last update date and time, with the patient's effectiveTime value as
     * plain strings. Both sides must use the same text, so a timestamp that includes seconds
     * differs from the same instant written only to the minute.
     */
    public static boolean testLastUpdateTime(Segment pid, PRPAMT201310UV02Patient patient) throws MappingException{
        String lastUpdateTimeFromV2 = null;
        try {
            // Only the first subcomponent of the first component of the first PID-33 repetition is
            // read; a null result is treated as no v2 value.
            lastUpdateTimeFromV2 = Terser.get(pid, 33, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String lastUpdateTimeFromV3 = null;
        try{
            // A missing effectiveTime throws NullPointerException here, which is caught and read
            // as no v3 value.
            lastUpdateTimeFromV3 = patient.getEffectiveTime().getValue();
        }
        catch(NullPointerException e){
            // With no v3 value, the test passes only when PID-33 is also empty.
            return lastUpdateTimeFromV2 == null;
        }
        catch(java.lang.IndexOutOfBoundsException e){
            // An IndexOutOfBoundsException is handled the same way as a missing value.
            return lastUpdateTimeFromV2 == null;   
        }
        // This overload tests the v3 value for null and calls equals on it, while the other
        // overloads test the v2 value first; the results are the same, because String equality is
        // symmetric and equals(null) is false.
        if(lastUpdateTimeFromV3 == null)
            return lastUpdateTimeFromV2 == null;
        else
            return lastUpdateTimeFromV3.equals(lastUpdateTimeFromV2);
    }
    
    /**
     * Same PID-33 to effectiveTime string comparison for PRPAMT201301UV02Patient, with both absent
     * counting as a match.
     */
    public static boolean testLastUpdateTime(Segment pid, PRPAMT201301UV02Patient patient) throws MappingException{
        String lastUpdateTimeFromV2 = null;
        try {
            lastUpdateTimeFromV2 = Terser.get(pid, 33, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String lastUpdateTimeFromV3 = null;
        try{
            lastUpdateTimeFromV3 = patient.getEffectiveTime().getValue();
        }
        catch(NullPointerException e){
            return lastUpdateTimeFromV2 == null;
        }
        catch(java.lang.IndexOutOfBoundsException e){
            return lastUpdateTimeFromV2 == null;   
        }
        // Both absent counts as a match; a present PID-33 must equal the v3 text exactly.
        if(lastUpdateTimeFromV2 == null)
            return lastUpdateTimeFromV3 == null;
        else
            return lastUpdateTimeFromV2.equals(lastUpdateTimeFromV3);
    }
    
    /**
     * Same PID-33 to effectiveTime string comparison for PRPAMT201302UV02Patient, with a missing
     * effectiveTime read as no v3 value.
     */
    public static boolean testLastUpdateTime(Segment pid, PRPAMT201302UV02Patient patient) throws MappingException{
        String lastUpdateTimeFromV2 = null;
        try {
            lastUpdateTimeFromV2 = Terser.get(pid, 33, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String lastUpdateTimeFromV3 = null;
        try{
            lastUpdateTimeFromV3 = patient.getEffectiveTime().getValue();
        }
        catch(NullPointerException e){
            return lastUpdateTimeFromV2 == null;
        }
        catch(java.lang.IndexOutOfBoundsException e){
            return lastUpdateTimeFromV2 == null;   
        }
        if(lastUpdateTimeFromV2 == null)
            return lastUpdateTimeFromV3 == null;
        else
            return lastUpdateTimeFromV2.equals(lastUpdateTimeFromV3);
    }
    
    /**
     * Same PID-33 to effectiveTime string comparison for PRPAMT201303UV02Patient, with a missing
     * effectiveTime read as no v3 value.
     */
    public static boolean testLastUpdateTime(Segment pid, PRPAMT201303UV02Patient patient) throws MappingException{
        String lastUpdateTimeFromV2 = null;
        try {
            lastUpdateTimeFromV2 = Terser.get(pid, 33, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String lastUpdateTimeFromV3 = null;
        try{
            lastUpdateTimeFromV3 = patient.getEffectiveTime().getValue();
        }
        catch(NullPointerException e){
            return lastUpdateTimeFromV2 == null;
        }
        catch(java.lang.IndexOutOfBoundsException e){
            return lastUpdateTimeFromV2 == null;   
        }
        if(lastUpdateTimeFromV2 == null)
            return lastUpdateTimeFromV3 == null;
        else
            return lastUpdateTimeFromV2.equals(lastUpdateTimeFromV3);
    }

    /**
     * Compares every PID-5 repetition with the person's full name list, aliases included,
     * requiring equal counts and a match for each repetition. Unlike testPatientRealNames, names
     * with use A are not filtered out. The equals chain below calls the real-name and alias checks
     * instead of this one.
     */
    public static boolean testPatientNames(Segment pid, Person person) throws MappingException{
        if(pid == null)
            return person.getName() == null;
        else if(person == null)
            return false;
        else {
            try{
                List<? extends EN> namesFromV3 = person.getName();
                // The number of PID-5 repetitions sets both the expected v3 list size and the
                // number of lookups.
                int namesNumberFromV2 = pid.getField(5).length;
                // A null v3 name list fails even when PID-5 is empty, whereas testPatientRealNames
                // accepts an empty v3 list against an empty PID-5.
                if(namesFromV3 == null || namesFromV3.size() != namesNumberFromV2)
                    return false;
                else{
                    // From each repetition, PID-5 components 1, 2, 4, 5, 6 and 7 (family name,
                    // given name, suffix, prefix, degree, name type code) are passed to
                    // containsName in that order. Component 3 is not compared.
                    for(int i = 0; i < namesNumberFromV2; i++)
                        if(!DataTypeTester.containsName(namesFromV3, Terser.get(pid, 5, i, 1, 1), Terser.get(pid, 5, i, 2, 1), Terser.get(pid, 5, i, 4, 1), Terser.get(pid, 5, i, 5, 1), Terser.get(pid, 5, i, 6, 1), Terser.get(pid, 5, i, 7, 1)))
                            return false;
                    return true;
                }
            } catch (HL7Exception e) {
                // The HL7Exception is converted to MappingException with the same message and
                // stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }
    
    /**
     * Like testPatientNames, but PID-5 is compared only with the v3 names whose use list does not
     * include A. Alias names are left to testPatientAliasNames, so together the two tests split
     * the v3 names between PID-5 and PID-9.
     */
    public static boolean testPatientRealNames(Segment pid, Person person) throws MappingException{
        if(pid == null)
            return person.getName() == null;
        else if(person == null)
            return false;
        else {
            try{
                List<? extends EN> completeNamesListFromV3 = person.getName();
                // This is the count of PID-5 repetitions; it must equal the number of non-alias v3
                // names.
                int namesNumberFromV2 = pid.getField(5).length;
                // It stays null when the v3 name list is null or empty, and that case is decided
                // by the final else branch.
                List<EN> namesFromV3 = null;
                if(completeNamesListFromV3 != null && completeNamesListFromV3.size() > 0){
                    // names with use "A" are aliases and are checked separately
                    namesFromV3 = new ArrayList<EN>();
                    // contains checks list membership, so a name whose uses include A is excluded
                    // even when it also carries other uses. For example, a name with uses A and L
                    // is dropped here and is also skipped by the alias test, which requires the
                    // use list to be exactly A.
                    for(EN en:completeNamesListFromV3)
                        if(!en.getUse().contains("A"))
                            namesFromV3.add(en);
                }
                // namesFromV3 is non-null whenever the v3 list had entries, even if every entry
                // was an alias. In that case its size is zero, and PID-5 must be empty too.
                if(namesFromV3 != null){
                    if(namesFromV3.size() != namesNumberFromV2)
                        return false;
                    else{
                        // Components are passed as in testPatientNames, including the name type
                        // code from component 7.
                        for(int i = 0; i < namesNumberFromV2; i++)
                            if(!DataTypeTester.containsName(namesFromV3, Terser.get(pid, 5, i, 1, 1), Terser.get(pid, 5, i, 2, 1), Terser.get(pid, 5, i, 4, 1), Terser.get(pid, 5, i, 5, 1), Terser.get(pid, 5, i, 6, 1), Terser.get(pid, 5, i, 7, 1)))
                                return false;
                            // This return runs after the loop over repetitions, because the loop
                            // body is only the if statement.
                            return true;
                        }
                }
                else
                    return namesNumberFromV2 == 0;
            } catch (HL7Exception e) {
                // The HL7Exception is converted to MappingException with the same message and
                // stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }
    
    /**
     * Matches PID-9 (patient alias) repetitions against the v3 names whose use list is exactly the
     * single code A. Counts must agree, and each repetition must be found among those alias names.
     */
    public static boolean testPatientAliasNames(Segment pid, Person person) throws MappingException{
        if(pid == null)
            return person.getName() == null;
        else if(person == null)
            return false;
        else {
            try{
                List<? extends EN> completeNamesListFromV3 = person.getName();
                // This is the count of PID-9 repetitions, which must equal the number of alias
                // names in v3.
                int aliasNumberFromV2 = pid.getField(9).length;
                List<EN> aliasFromV3 = null;
                if(completeNamesListFromV3 != null && completeNamesListFromV3.size() > 0){
                    // The list is created only when v3 has names, so null later means the v3 side
                    // had no names at all.
                    aliasFromV3 = new ArrayList<EN>();
                    // A name counts as an alias only when it has exactly one use and that use is
                    // A. The size test runs before get(0), so an empty use list is never indexed.
                    for(EN en:completeNamesListFromV3)
                        if(en.getUse().size() == 1 && en.getUse().get(0).equals("A"))
                            aliasFromV3.add(en);
                }
                // With no v3 names at all, the test passes only when PID-9 has no repetitions.
                if(aliasFromV3 != null){
                    if(aliasFromV3.size() != aliasNumberFromV2)
                        return false;
                    else{
                        // PID-9 components 1, 2, 4, 5 and 6 are passed, with the literal A as the
                        // last argument in the place where the other name tests pass component 7.
                        for(int i = 0; i < aliasNumberFromV2; i++)
                            if(!DataTypeTester.containsName(aliasFromV3, Terser.get(pid, 9, i, 1, 1), Terser.get(pid, 9, i, 2, 1), Terser.get(pid, 9, i, 4, 1), Terser.get(pid, 9, i, 5, 1), Terser.get(pid, 9, i, 6, 1), "A"))
                                return false;
                        return true;
                    }
                }
                else
                    return aliasNumberFromV2 == 0;
            } catch (HL7Exception e) {
                // The HL7Exception is converted to MappingException with the same message and
                // stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }
    
    /**
     * Compares PID-6 (mother's maiden name) repetitions with the names of the relationship holder
     * of the person's first personal relationship. When that path is missing, through a null link
     * or an empty relationship list, the test passes only if PID-6 has no repetitions. Otherwise
     * counts must match and each repetition must be found by containsName.
     */
    public static boolean testMotherMaidenNames(Segment pid, Person person) throws MappingException {
        if(pid == null)
            return person == null;
        else if(person == null)
            return false;
        else {
            // Declared outside the try so the NullPointerException and IndexOutOfBoundsException
            // handlers can use the count.
            int namesNumberFromV2 = 0;
            try{
                // Read before the v3 path is walked, so a failure on that path still leaves the
                // real PID-6 count for the handlers. For example, one PID-6 repetition and no
                // relationship give false, and none give true.
                namesNumberFromV2 = pid.getField(6).length;
                // Only relationship index 0 is examined, and its holder value is cast to
                // RelationshipHolder to reach the names.
                List<? extends EN> namesFromV3 = ((RelationshipHolder)person.getPersonalRelationship().get(0).getRelationshipHolder1().getValue()).getName();
                if(namesFromV3 == null || namesFromV3.size() != namesNumberFromV2)
                    return false;
                else{
                    // The components passed are the same six as in the patient name tests, taken
                    // from PID-6.
                    for(int i = 0; i < namesNumberFromV2; i++)
                        if(!DataTypeTester.containsName(namesFromV3, Terser.get(pid, 6, i, 1, 1), Terser.get(pid, 6, i, 2, 1), Terser.get(pid, 6, i, 4, 1), Terser.get(pid, 6, i, 5, 1), Terser.get(pid, 6, i, 6, 1), Terser.get(pid, 6, i, 7, 1)))
                            return false;
                return true;
                }
            } catch (HL7Exception e) {
                // The HL7Exception is converted to MappingException with the same message and
                // stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
            catch(java.lang.NullPointerException e){
                // This handler covers a null relationship list, holder or value anywhere along the
                // path.
                return namesNumberFromV2 == 0;
            }
            catch(java.lang.IndexOutOfBoundsException e){
                // An empty personal relationship list makes get(0) throw, which is treated the
                // same as a missing relationship.
                return namesNumberFromV2 == 0;
            }
        }
    }
    
    /**
     * Compares the first component of PID-7 (date and time of birth) with
     * person.getBirthTime().getValue() as strings, treating a missing birthTime as no v3 value.
     */
    public static boolean testBirthTime(Segment pid, Person person) throws MappingException{
        String birthTimeFromV2 = null;
        try {
            // A failure reading PID-7 is converted to MappingException before the v3 side is
            // looked at.
            birthTimeFromV2 = Terser.get(pid, 7, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String birthTimeFromV3 = null;
        try{
            // A null person or birthTime throws NullPointerException here, which the handler below
            // reads as no v3 value.
            birthTimeFromV3 = person.getBirthTime().getValue();
        }
        catch(java.lang.NullPointerException e){
            return birthTimeFromV2 == null;
        }
        // Both absent counts as a match; a present PID-7 must equal the v3 text exactly, with no
        // date parsing.
        if(birthTimeFromV2 == null)
            return birthTimeFromV3 == null;
        else
            return birthTimeFromV2.equals(birthTimeFromV3);
    }
    
    /**
     * Compares PID-8 (administrative sex) with the code of the administrative gender code. The
     * strings must be identical, so F matches F but not f.
     */
    public static boolean testGender(Segment pid, Person person) throws MappingException{
        String genderFromV2 = null;
        try {
            genderFromV2 = Terser.get(pid, 8, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String genderFromV3 = null;
        try{
            // A missing gender code object leads to the NullPointerException handler below, which
            // treats it as no v3 value.
            genderFromV3 = person.getAdministrativeGenderCode().getCode();
        }
        catch(java.lang.NullPointerException e){
            return genderFromV2 == null;
        }
        // Both absent counts as a match.
        if(genderFromV2 == null)
            return genderFromV3 == null;
        else
            return genderFromV2.equals(genderFromV3);
    }
    
    /**
     * Compares PID-10 race repetitions with the person's race codes. Counts must be equal, and the
     * first component of each repetition must appear among the CE codes.
     */
    public static boolean testRace(Segment pid, Person person) throws MappingException{
        if(pid == null)
            return person == null;
        else if(person == null)
            return false;
        else {
            try{
                // A null race list fails even when PID-10 is empty.
                List<CE> racesFromV3 = person.getRaceCode();
                int racesNumberFromV2 = pid.getField(10).length;
                if(racesFromV3 == null || racesFromV3.size() != racesNumberFromV2)
                    return false;
                else{
                    // DataTypeTester.contains is given the method name getCode and the v2 value.
                    // Its reflection failures are caught below and converted to MappingException.
                    for(int i = 0; i < racesNumberFromV2; i++)
                        if(!DataTypeTester.contains(racesFromV3, "getCode", Terser.get(pid, 10, i, 1, 1)))
                            return false;
                    return true;
                }
            } catch (HL7Exception e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (IllegalArgumentException e) {
                // IllegalArgumentException, NoSuchMethodException, InvocationTargetException and
                // IllegalAccessException are each converted the same way as HL7Exception, with the
                // same message and stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (NoSuchMethodException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (InvocationTargetException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (IllegalAccessException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }
    
    /**
     * Compares PID-11 address repetitions with person.getAddr(). A null or empty v3 list matches
     * either no PID-11 repetitions, or a single repetition whose components 1, 3, 4, 5, 6 and 9
     * are all null. Otherwise counts must match and each repetition must be found by
     * DataTypeTester.contains.
     */
    public static boolean testPatientAddress(Segment pid, Person person) throws MappingException{
        if(pid == null)
            return person == null;
        else if(person == null)
            return false;
        else {
            try{
                List<AD> addressesFromV3 = person.getAddr();
                // This is the number of PID-11 repetitions present in the segment.
                int addressesNumberFromV2 = pid.getField(11).length;
                if(addressesFromV3 == null || addressesFromV3.size() == 0){
                    // no address in V3 matches no address or a single empty one in V2
                    if(addressesNumberFromV2 == 0)
                        return true;
                    else if(addressesNumberFromV2 == 1 &&
                            Terser.get(pid, 11, 0, 1, 1) == null &&
                            Terser.get(pid, 11, 0, 3, 1) == null &&
                            Terser.get(pid, 11, 0, 4, 1) == null &&
                            Terser.get(pid, 11, 0, 5, 1) == null &&
                            Terser.get(pid, 11, 0, 6, 1) == null &&
                            Terser.get(pid, 11, 0, 9, 1) == null)
                                return true;
                    else
                        return false;
                }
                else{
                    // With a non-empty v3 list, the count must equal the PID-11 repetitions
                    // exactly; the single-empty-address allowance applies only when v3 has no
                    // address.
                    if(addressesFromV3.size() != addressesNumberFromV2)
                        return false;
                    else{
                        // Components 1, 3, 4, 5, 6, 7 and 9 are passed. Component 7 is compared
                        // here, although the empty-address test above does not check it, and
                        // components 2 and 8 are not compared at all.
                        for(int i = 0; i < addressesNumberFromV2; i++)
                            if(!DataTypeTester.contains(addressesFromV3, Terser.get(pid, 11, i, 1, 1), Terser.get(pid, 11, i, 3, 1), Terser.get(pid, 11, i, 4, 1), Terser.get(pid, 11, i, 5, 1), Terser.get(pid, 11, i, 6, 1), Terser.get(pid, 11, i, 7, 1), Terser.get(pid, 11, i, 9, 1)))
                                return false;
                        return true;
                    }
                }
            } catch (HL7Exception e) {
                // The HL7Exception is converted to MappingException with the same message and
                // stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }
    
    /**
     * Compares PID-13.1 with the value of a home-use telecom entry that starts with tel:. When
     * several entries qualify, the last one in list order is used, because the loop keeps
     * overwriting. The four-character scheme is cut before comparing, so tel:555-0100 is compared
     * as 555-0100.
     */
    public static boolean testHomePhone(Segment pid, Person person) throws MappingException{
        if(pid == null)
            return person == null;
        else if(person == null)
            return false;
        else {
            try{
                List<TEL> phonesFromV3 = person.getTelecom();
                // Only the first PID-13 repetition is read.
                String homePhoneNumber = Terser.get(pid, 13, 0, 1, 1);
                // With no v3 telecom entries, a match needs an empty PID-13.1.
                if(phonesFromV3 == null || phonesFromV3.size() == 0)
                   return homePhoneNumber == null;
                else{
                    TEL homePhoneNumberFromV3 = null;
                    // Home use means the entry's use list holds one of the codes H, HP or HV;
                    // email entries with these uses are left out by the tel: prefix test.
                    for(TEL tel:phonesFromV3)
                        if(tel.getUse() != null &&
                           (tel.getUse().contains("H")
                            || tel.getUse().contains("HP")
                            || tel.getUse().contains("HV")) && tel.getValue() != null && tel.getValue().startsWith("tel:"))
                            homePhoneNumberFromV3 = tel;
                    // If no home phone qualifies in v3, the test passes only when PID-13.1 is
                    // empty, so a list that holds only email entries still passes when there is no
                    // v2 phone.
                    if(homePhoneNumberFromV3 == null || homePhoneNumberFromV3.getValue() == null)
                        return homePhoneNumber == null;
                    else
                        return homePhoneNumberFromV3.getValue().substring(4, homePhoneNumberFromV3.getValue().length()).equals(homePhoneNumber);
                }
            } catch (HL7Exception e) {
                // HL7Exception, IllegalArgumentException, SecurityException and
                // IndexOutOfBoundsException are all converted to MappingException with the same
                // message and stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (IllegalArgumentException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (SecurityException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }catch (IndexOutOfBoundsException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }
    
    /**
     * Uses the same home-use selection as testHomePhone, but for entries starting with mailto:,
     * and compares them with PID-13.4. Cutting seven characters turns mailto:name into name. The
     * last qualifying entry wins.
     */
    public static boolean testHomeEmail(Segment pid, Person person) throws MappingException{
        if(pid == null)
            return person == null;
        else if(person == null)
            return false;
        else {
            try{
                List<TEL> emailsFromV3 = person.getTelecom();
                // Component 4 is read from the same first PID-13 repetition that the phone test
                // reads component 1 from.
                String homeEmail = Terser.get(pid, 13, 0, 4, 1);
                // With no v3 telecom entries, a match needs an empty PID-13.4.
                if(emailsFromV3 == null || emailsFromV3.size() == 0)
                   return homeEmail == null;
                else{
                    TEL homeEmailFromV3 = null;
                    // The entry must have one of the uses H, HP or HV and a value beginning with
                    // mailto:.
                    for(TEL tel:emailsFromV3)
                        if(tel.getUse() != null &&
                           (tel.getUse().contains("H")
                            || tel.getUse().contains("HP")
                            || tel.getUse().contains("HV")) && tel.getValue() != null && tel.getValue() != null && tel.getValue().startsWith("mailto:"))
                            homeEmailFromV3 = tel;
                    // If no mailto entry qualifies, the test passes only when PID-13.4 is empty.
                    if(homeEmailFromV3 == null || homeEmailFromV3.getValue() == null || !homeEmailFromV3.getValue().startsWith("mailto:"))
                        return homeEmail == null;
                    else
                        return homeEmailFromV3.getValue().substring(7, homeEmailFromV3.getValue().length()).equals(homeEmail);
                }
            } catch (HL7Exception e) {
                // Every caught exception type is converted to MappingException with the same
                // message and stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (IllegalArgumentException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (SecurityException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }catch (IndexOutOfBoundsException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }
    
    /**
     * Compares PID-14.1 (business phone) with the last telecom entry whose use includes WP, PUB or
     * DIR and whose value starts with tel:, after removing the four-character scheme.
     */
    public static boolean testBusinessPhone(Segment pid, Person person) throws MappingException{
        if(pid == null)
            return person == null;
        else if(person == null)
            return false;
        else {
            try{
                List<TEL> phonesFromV3 = person.getTelecom();
                // Only the first PID-14 repetition is read.
                String businessPhoneNumber = Terser.get(pid, 14, 0, 1, 1);
                if(phonesFromV3 == null || phonesFromV3.size() == 0)
                   return businessPhoneNumber == null;
                else{
                    TEL businessPhoneNumberFromV3 = null;
                    // The work-use codes replace the home codes used by testHomePhone; the
                    // selection works the same way otherwise.
                    for(TEL tel:phonesFromV3)
                        if(tel.getUse() != null &&
                           (tel.getUse().contains("WP")
                            || tel.getUse().contains("PUB")
                            || tel.getUse().contains("DIR")) && tel.getValue() != null && tel.getValue().startsWith("tel:"))
                            businessPhoneNumberFromV3 = tel;
                    // If no business phone qualifies in v3, the test passes only when PID-14.1 is
                    // empty.
                    if(businessPhoneNumberFromV3 == null || businessPhoneNumberFromV3.getValue() == null || !businessPhoneNumberFromV3.getValue().startsWith("tel:"))
                        return businessPhoneNumber == null;
                    else
                        return businessPhoneNumberFromV3.getValue().substring(4, businessPhoneNumberFromV3.getValue().length()).equals(businessPhoneNumber);
                }
            } catch (HL7Exception e) {
                // Every caught exception type is converted to MappingException with the same
                // message and stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (IllegalArgumentException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (SecurityException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }catch (IndexOutOfBoundsException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }
    
    /**
     * Compares PID-14.4 with the last telecom entry that has a WP, PUB or DIR use and a value
     * starting with mailto:, after removing seven characters. An empty v3 telecom list passes only
     * when PID-14.4 is empty.
     */
    public static boolean testBusinessEmail(Segment pid, Person person) throws MappingException{
        if(pid == null)
            return person == null;
        else if(person == null)
            return false;
        else {
            try{
                List<TEL> emailsFromV3 = person.getTelecom();
                String businessEmail = Terser.get(pid, 14, 0, 4, 1);
                if(emailsFromV3 == null || emailsFromV3.size() == 0)
                   return businessEmail == null;
                else{
                    TEL businessEmailNumberFromV3 = null;
                    // Home-use entries are ignored here, so an address used only at home does not
                    // count as a business email.
                    for(TEL tel:emailsFromV3)
                        if(tel.getUse() != null &&
                           (tel.getUse().contains("WP")
                            || tel.getUse().contains("PUB")
                            || tel.getUse().contains("DIR")) && tel.getValue() != null && tel.getValue().startsWith("mailto:"))
                            businessEmailNumberFromV3 = tel;
                    // If no work-use mailto entry qualifies, the test passes only when PID-14.4 is
                    // empty.
                    if(businessEmailNumberFromV3 == null || businessEmailNumberFromV3.getValue() == null || !businessEmailNumberFromV3.getValue().startsWith("mailto:"))
                        return businessEmail == null;
                    else
                        return businessEmailNumberFromV3.getValue().substring(7, businessEmailNumberFromV3.getValue().length()).equals(businessEmail);
                }
            } catch (HL7Exception e) {
                // Every caught exception type is converted to MappingException with the same
                // message and stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (IllegalArgumentException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            } catch (SecurityException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }catch (IndexOutOfBoundsException e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
        }
    }
    
    /**
     * Compares PID-15.1 (primary language) with the code of the first languageCommunication entry.
     * A missing entry, a missing language code or an empty list counts as no v3 value.
     */
    public static boolean testLanguageCommunication(Segment pid, Person person) throws MappingException{
        String languageCommunicationFromV2 = null;
        try {
            languageCommunicationFromV2 = Terser.get(pid, 15, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String languageCommunicationFromV3 = null;
        try{
            // Only index 0 is read, so any further language entries are not compared.
            languageCommunicationFromV3 = person.getLanguageCommunication().get(0).getLanguageCode().getCode();
        }
        catch(java.lang.NullPointerException e){
            return languageCommunicationFromV2 == null;
        }
        catch(java.lang.IndexOutOfBoundsException e){
            return languageCommunicationFromV2 == null;   
        }
        // Both absent counts as a match.
        if(languageCommunicationFromV2 == null)
            return languageCommunicationFromV3 == null;
        else
            return languageCommunicationFromV2.equals(languageCommunicationFromV3);
            
    }
    
    /**
     * Compares PID-16.1 (marital status) with the code of maritalStatusCode; a missing code object
     * is treated as no v3 value.
     */
    public static boolean testMaritalStatus(Segment pid, Person person) throws MappingException{
        String maritalStatusFromV2 = null;
        try {
            maritalStatusFromV2 = Terser.get(pid, 16, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String maritalStatusFromV3 = null;
        try{
            maritalStatusFromV3 = person.getMaritalStatusCode().getCode();
        }
        catch(java.lang.NullPointerException e){
            return maritalStatusFromV2 == null;
        }
        if(maritalStatusFromV2 == null)
            return maritalStatusFromV3 == null;
        else
            return maritalStatusFromV2.equals(maritalStatusFromV3);
    }
    
    /**
     * Compares PID-17.1 (religion) with the code of religiousAffiliationCode; a missing code
     * object is treated as no v3 value.
     */
    public static boolean testReligiousAffiliation(Segment pid, Person person) throws MappingException{
        String religiousAffiliationFromV2 = null;
        try {
            religiousAffiliationFromV2 = Terser.get(pid, 17, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String religiousAffiliationFromV3 = null;
        try{
            religiousAffiliationFromV3 = person.getReligiousAffiliationCode().getCode();
        }
        catch(java.lang.NullPointerException e){
            return religiousAffiliationFromV2 == null;
        }
        if(religiousAffiliationFromV2 == null)
            return religiousAffiliationFromV3 == null;
        else
            return religiousAffiliationFromV2.equals(religiousAffiliationFromV3);
    }
    
    /**
     * Compares PID-22.1 (ethnic group) with the code of the first ethnic group entry. A null or
     * empty list is treated as no v3 value, and later repetitions and entries are not compared.
     */
    public static boolean testEthnicGroup(Segment pid, Person person) throws MappingException{
        String ethnicGroupFromV2 = null;
        try {
            ethnicGroupFromV2 = Terser.get(pid, 22, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String ethnicGroupFromV3 = null;
        try{
            // get(0) on an empty list throws IndexOutOfBoundsException, which the handler turns
            // into an absent value.
            ethnicGroupFromV3 = person.getEthnicGroupCode().get(0).getCode();
        }
        catch(java.lang.NullPointerException e){
            return ethnicGroupFromV2 == null;
        }
        catch(java.lang.IndexOutOfBoundsException e){
            return ethnicGroupFromV2 == null;   
        }
        if(ethnicGroupFromV2 == null)
            return ethnicGroupFromV3 == null;
        else
            return ethnicGroupFromV2.equals(ethnicGroupFromV3);
    }
    
    /**
     * Compares PID-25 (birth order) with the multipleBirthOrderNumber value as text, so 2 and 02
     * count as different.
     */
    public static boolean testMultipleBirthOrderNumber(Segment pid, Person person) throws MappingException{
        String multipleBirthOrderNumberFromV2 = null;
        try {
            multipleBirthOrderNumberFromV2 = Terser.get(pid, 25, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String multipleBirthOrderNumberFromV3 = null;
        try{
            // A missing multipleBirthOrderNumber throws NullPointerException and is read as no v3
            // value.
            multipleBirthOrderNumberFromV3 = person.getMultipleBirthOrderNumber().getValue();
        }
        catch(java.lang.NullPointerException e){
            return multipleBirthOrderNumberFromV2 == null;
        }
        if(multipleBirthOrderNumberFromV2 == null)
            return multipleBirthOrderNumberFromV3 == null;
        else
            return multipleBirthOrderNumberFromV2.equals(multipleBirthOrderNumberFromV3);
    }
    
    /**
     * Compares PID-23.1 (birth place) with the city part of the person's birthplace address. When
     * there is no city element, the v3 value stays null and PID-23.1 must be empty.
     */
    public static boolean testBirthCity(Segment pid, Person person) throws MappingException{
        String birthCityFromV2 = null;
        try {
            birthCityFromV2 = Terser.get(pid, 23, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String birthCityFromV3 = null;
        try{
            // The address content is a mixed list of text and JAXBElement parts. Only elements
            // declared as AdxpCity are read, and if there are several, the last one wins.
            for(int i = 0; i < ((BirthPlace)person.getBirthPlace().getValue()).getAddr().getContent().size(); i++)
                if(((BirthPlace)person.getBirthPlace().getValue()).getAddr().getContent().get(i) instanceof JAXBElement &&
                        ((JAXBElement)((BirthPlace)person.getBirthPlace().getValue()).getAddr().getContent().get(i)).getDeclaredType().equals(AdxpCity.class))
                        birthCityFromV3 = ((AdxpCity)((JAXBElement)((BirthPlace)person.getBirthPlace().getValue()).getAddr().getContent().get(i)).getValue()).getValue();
        }
        catch(java.lang.NullPointerException e){
            // A missing birthPlace, value or address ends here as an absent city.
            return birthCityFromV2 == null;
        }
        catch(java.lang.IndexOutOfBoundsException e){
            return birthCityFromV2 == null;   
        }
        if(birthCityFromV2 == null)
            return birthCityFromV3 == null;
        else
            return birthCityFromV2.equals(birthCityFromV3);
    }
    
    /**
     * Compares PID-26.1 (citizenship) with the code of the political nation of the first asCitizen
     * entry; a missing link or an empty list counts as no v3 value.
     */
    public static boolean testPoliticalNation(Segment pid, Person person) throws MappingException{
        String politicalNationFromV2 = null;
        try {
            politicalNationFromV2 = Terser.get(pid, 26, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String politicalNationFromV3 = null;
        try{
            // Only the first citizenship entry is compared.
            politicalNationFromV3 = person.getAsCitizen().get(0).getPoliticalNation().getCode().getCode();
        }
        catch(java.lang.NullPointerException e){
            return politicalNationFromV2 == null;
        }
        catch(java.lang.IndexOutOfBoundsException e){
            return politicalNationFromV2 == null;   
        }
        if(politicalNationFromV2 == null)
            return politicalNationFromV3 == null;
        else
            return politicalNationFromV2.equals(politicalNationFromV3);
    }
    
    /**
     * Compares PID-29.1 (date and time of death) with the deceasedTime value as plain strings; a
     * missing deceasedTime is treated as no v3 value.
     */
    public static boolean testDeceaseTime(Segment pid, Person person) throws MappingException{
        String deceaseTimeFromV2 = null;
        try {
            deceaseTimeFromV2 = Terser.get(pid, 29, 0, 1, 1);
        } catch (HL7Exception e1) {
            MappingException me = new MappingException(e1.getMessage());
            me.setStackTrace(e1.getStackTrace());
            throw me;
        }
        String deceaseTimeFromV3 = null;
        try{
            deceaseTimeFromV3 = person.getDeceasedTime().getValue();
        }
        catch(java.lang.NullPointerException e){
            return deceaseTimeFromV2 == null;
        }
        if(deceaseTimeFromV2 == null)
            return deceaseTimeFromV3 == null;
        else
            return deceaseTimeFromV2.equals(deceaseTimeFromV3);
    }
    
    
    /**
     * Compares PID-21 (mother's identifier) repetitions with the ids of the patient person's first
     * personal relationship, which are typed here as PRPAMT201302UV02PersonalRelationshipId. A
     * missing path passes only when PID-21 is empty. Otherwise counts must match and each
     * identifier rebuilt from PID-21 must be contained in the list.
     */
    public static boolean testMotherMaidenIDs(Segment pid, PRPAMT201302UV02Patient patient) throws MappingException {
        if(pid == null)
            return patient == null;
        else if(patient == null)
            return false;
        else {
            // Declared before the try so the NullPointerException and IndexOutOfBoundsException
            // handlers can use it.
            int idsNumberFromV2 = 0;
            try{
                // Assigned before the v3 path is walked, so the handlers see the real count. For
                // example, two PID-21 repetitions and no relationship give false, and zero give
                // true.
                idsNumberFromV2 = pid.getField(21).length;
                List<PRPAMT201302UV02PersonalRelationshipId> ids = patient.getPatientPerson().getValue().getPersonalRelationship().get(0).getId();
                if(ids == null || ids.size() != idsNumberFromV2)
                    return false;
                else{
                    II id;
                    for(int i = 0; i < idsNumberFromV2; i++){
                        // PID-21.4.2, PID-21.1 and PID-21.4.1 feed createIdentifier in the same
                        // positions as the PID-3 components in the patient id tests.
                        id = IdentifierCreator.createIdentifier(Terser.get(pid, 21, i, 4, 2), Terser.get(pid, 21, i, 1, 1), Terser.get(pid, 21, i, 4, 1));
                        if(!DataTypeTester.contains(ids, id))
                            return false;
                    }
                    return true;
                }
            } catch (HL7Exception e) {
                // The HL7Exception is converted to MappingException with the same message and
                // stack trace.
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
            catch(java.lang.NullPointerException e){
                return idsNumberFromV2 == 0;
            }
            catch(java.lang.IndexOutOfBoundsException e){
                return idsNumberFromV2 == 0;
            }
        }
    }
    
      /**
       * PRPAMT201301UV02Patient overload. Unlike the other overloads, it reads the ids of the
       * relationship holder rather than the ids of the relationship itself; the count rule and
       * missing-path rule are the same.
       */
      public static boolean testMotherMaidenIDs(Segment pid, PRPAMT201301UV02Patient patient) throws MappingException {
        if(pid == null)
            return patient == null;
        else if(patient == null)
            return false;
        else {
            int idsNumberFromV2 = 0;
            try{
                idsNumberFromV2 = pid.getField(21).length;
                // Any null link or an empty relationship list on this path is caught below and
                // decided by the PID-21 count.
                List<II> ids = patient.getPatientPerson().getValue().getPersonalRelationship().get(0).getRelationshipHolder1().getValue().getId();
                if(ids == null || ids.size() != idsNumberFromV2)
                    return false;
                else{
                    II id;
                    for(int i = 0; i < idsNumberFromV2; i++){
                        id = IdentifierCreator.createIdentifier(Terser.get(pid, 21, i, 4, 2), Terser.get(pid, 21, i, 1, 1), Terser.get(pid, 21, i, 4, 1));
                        if(!DataTypeTester.contains(ids, id))
                            return false;
                    }
                    return true;
                }
            } catch (HL7Exception e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
            catch(java.lang.NullPointerException e){
                return idsNumberFromV2 == 0;
            }
            catch(java.lang.IndexOutOfBoundsException e){
                return idsNumberFromV2 == 0;
            }
        }
    }
      
      /**
       * PRPAMT201303UV02Patient overload that reads the plain II ids of the first personal
       * relationship and compares them with PID-21 under the same count and missing-path rules.
       */
      public static boolean testMotherMaidenIDs(Segment pid, PRPAMT201303UV02Patient patient) throws MappingException {
          if(pid == null)
              return patient == null;
          else if(patient == null)
              return false;
          else {
              int idsNumberFromV2 = 0;
              try{
                  idsNumberFromV2 = pid.getField(21).length;
                  List<II> ids = patient.getPatientPerson().getValue().getPersonalRelationship().get(0).getId();
                  if(ids == null || ids.size() != idsNumberFromV2)
                      return false;
                  else{
                      II id;
                      for(int i = 0; i < idsNumberFromV2; i++){
                          // Identifiers from PID-21 use the same component mapping as in the other
                          // overloads.
                          id = IdentifierCreator.createIdentifier(Terser.get(pid, 21, i, 4, 2), Terser.get(pid, 21, i, 1, 1), Terser.get(pid, 21, i, 4, 1));
                          if(!DataTypeTester.contains(ids, id))
                              return false;
                      }
                      return true;
                  }
              } catch (HL7Exception e) {
                  MappingException me = new MappingException(e.getMessage());
                  me.setStackTrace(e.getStackTrace());
                  throw me;
              }
              catch(java.lang.NullPointerException e){
                  return idsNumberFromV2 == 0;
              }
              catch(java.lang.IndexOutOfBoundsException e){
                  return idsNumberFromV2 == 0;
              }
          }
      }

    /**
     * PRPAMT201310UV02Patient overload, which is the one the equals chain uses; it checks the
     * first personal relationship's ids against PID-21.
     */
    public static boolean testMotherMaidenIDs(Segment pid, PRPAMT201310UV02Patient patient) throws MappingException {
        if(pid == null)
            return patient == null;
        else if(patient == null)
            return false;
        else {
            int idsNumberFromV2 = 0;
            try{
                idsNumberFromV2 = pid.getField(21).length;
                // Only relationship index 0 is examined; any further relationships are not
                // compared.
                List<II> ids = patient.getPatientPerson().getValue().getPersonalRelationship().get(0).getId();
                if(ids == null || ids.size() != idsNumberFromV2)
                    return false;
                else{
                    II id;
                    for(int i = 0; i < idsNumberFromV2; i++){
                        id = IdentifierCreator.createIdentifier(Terser.get(pid, 21, i, 4, 2), Terser.get(pid, 21, i, 1, 1), Terser.get(pid, 21, i, 4, 1));
                        if(!DataTypeTester.contains(ids, id))
                            return false;
                    }
                    return true;
                }
            } catch (HL7Exception e) {
                MappingException me = new MappingException(e.getMessage());
                me.setStackTrace(e.getStackTrace());
                throw me;
            }
            catch(java.lang.NullPointerException e){
                return idsNumberFromV2 == 0;
            }
            catch(java.lang.IndexOutOfBoundsException e){
                return idsNumberFromV2 == 0;
            }
        }
    }
    
    /**
     * Runs the field checks in a fixed order and stops at the first failure, because &&
     * short-circuits, so later checks and their exceptions are skipped once one fails. A
     * NullPointerException that escapes the individual checks, such as from a null patient or
     * patient person, makes the result true only when the segment is null.
     */
    public static boolean equals(Segment pid, PRPAMT201310UV02Patient patient) throws MappingException{
        try{
            // The patient person value is cast to Person so that the Person-based checks can run
            // on it.
            Person person = (Person)patient.getPatientPerson().getValue();
            return testPatientRealNames(pid, person) &&
                    testPatientAliasNames(pid, person) &&
                   testMotherMaidenNames(pid, person) &&              
                   testMotherMaidenIDs(pid, patient) &&
                   testPatientIDs(pid, patient) && 
                   testBirthTime(pid, person) && 
                   testGender(pid, person) && 
                   testRace(pid, person) && 
                   testPatientAddress(pid, person) && 
                   testHomePhone(pid, person) &&  
                   testHomeEmail(pid, person) && 
                   testBusinessPhone(pid, person) && 
                   testBusinessEmail(pid, person) && 
                   testLanguageCommunication(pid, person) && 
                   testMaritalStatus(pid, person) && 
                   testReligiousAffiliation(pid, person) && 
                   testEthnicGroup(pid, person) && 
                   testMultipleBirthOrderNumber(pid, person) && 
                   testBirthCity(pid, person) && 
                   testDeceaseTime(pid, person) && 
                   testPoliticalNation(pid, person) && 
                   testLastUpdateTime(pid, patient);
        }
        catch(java.lang.NullPointerException e){
	    // A null segment with a patient path that cannot be walked is treated as a match; any
	    // other null failure is a mismatch.
	    return pid == null;
        }
    }
    
    /**
     * Linear search that returns true as soon as any patient equals the segment. A null list or
     * segment gives false, and a MappingException from equals propagates out of the search.
     */
    public static boolean contains(List<PRPAMT201310UV02Patient> list, Segment pid) throws MappingException{
        if(list != null && pid != null){
            for(PRPAMT201310UV02Patient patient:list)
                if(equals(pid, patient))
                    return true;
            return false;
        }
        else
            return false;
    }
    
    /**
     * Compares a v3 patient list with v2 query response groups. The number of groups must equal
     * the list size, and the PID segment of each group must match some patient in the list. Each
     * group is searched against the whole list on its own, so the check works by membership and
     * does not pair groups with patients.
     */
    public static boolean equals(List<PRPAMT201310UV02Patient> patients, Structure[] queryResponses) throws MappingException{
        if(queryResponses == null)
            return patients == null;
        else{
            // The sizes are checked first; for example, three groups against two patients fail
            // without comparing any fields.
            if(queryResponses.length != patients.size())
                return false;
            else{
                try {
                    Segment pid;
                    for(int i = 0; i < queryResponses.length; i++){
                        // Each response is cast to Group and its PID child is fetched by name;
                        // Group.get can throw HL7Exception, which is converted below.
                        pid = (Segment)((Group)queryResponses[i]).get("PID");
                        if(!contains(patients, pid))
                            return false;
                    }
                    return true;
                } catch (HL7Exception e) {
                    // The HL7Exception is converted to MappingException with the same message and
                    // stack trace.
                    MappingException me = new MappingException(e.getMessage());
                    me.setStackTrace(e.getStackTrace());
                    throw me;
                }
            }
        }
    }
}
