/*
 * Test helpers that check whether an HL7 v2 PID segment, read through the HAPI Terser, carries the
 * same data as HL7 v3 patient objects. The checks cover identifiers (PID-3), names (PID-5),
 * citizenship (PID-26) and last update time (PID-33). equals ANDs these checks for one patient,
 * contains scans a patient list for a match, and the list overload needs every query-response PID
 * to be matched. All methods are static and share no state, and each HL7Exception is rethrown as a
 * MappingException that keeps the original stack trace.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Person;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;

import java.util.ArrayList;
import java.util.List;

public class PID_PIXTester {

	/**
	 * The v3 side is the patient's own IDs plus every other-ID of its person. That pool must be
	 * exactly as large as the number of PID-3 repetitions, and each repetition, rebuilt as an II,
	 * must be found in it. For example, one own ID plus one other-ID matches a PID-3 with two
	 * repetitions only if both rebuilt IDs appear among those two.
	 */
	public static boolean testPatientIDs(Segment pid, PRPAMT201304UV02Patient patient) throws MappingException {
		if (pid == null) {
			return patient == null;
		}
		if (patient == null) {
			return false;
		}
		try {
			// copy so that the other IDs added below do not end up in the patient itself
			List<II> ids = patient.getId() == null ? null : new ArrayList<II>(patient.getId());
			// Number of PID-3 repetitions; this is 0 when the field is empty.
			int idsNumberFromV2 = pid.getField(3).length;
			if (ids == null) {
				return false;
			}
			// The person is dereferenced without a null check, so a patient without a person
			// throws a NullPointerException here, which equals turns into a result.
			if (patient.getPatientPerson().getValue().getAsOtherIDs() != null &&
					patient.getPatientPerson().getValue().getAsOtherIDs().size() > 0) {
				for (PRPAMT201304UV02OtherIDs otherIDs : patient.getPatientPerson().getValue().getAsOtherIDs()) {
					for (II ii : otherIDs.getId()) {
						ids.add(ii);
					}
				}
			} 
			if (ids.size() != idsNumberFromV2) {
				return false;
			}
			for (int i=0; i<idsNumberFromV2; i++) {
				// The arguments are field 3, repetition i, then component and subcomponent: 4.2 is
				// the authority's universal ID, 1.1 the ID itself and 4.1 the namespace.
				II id = IdentifierCreator.createIdentifier(
						Terser.get(pid, 3, i, 4, 2), // assigning authority (universal ID)
						Terser.get(pid, 3, i, 1, 1), // extension
						Terser.get(pid, 3, i, 4, 1)); // assigning authority (namespace ID)
				if (!DataTypeTester.contains(ids, id)) {
					return false;
				}
			}
			return true;
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
	}
	
	public static boolean testPatientNames(Segment pid, PRPAMT201304UV02Person person) throws MappingException {
		if (pid == null) {
			return person.getName() == null;
		}
		if (person == null) {
			return false;
		}
		try {
			List<PN> namesFromV3 = person.getName();
			int namesNumberFromV2 = pid.getField(5).length;
			
			// An empty PID-5 matches no names, an empty list, or one name whose content is missing
			// or empty.
			if (namesNumberFromV2 == 0) {
				return (namesFromV3 == null ||
						namesFromV3.size() == 0 ||
						(namesFromV3.size() == 1 && 
						(namesFromV3.get(0).getContent() == null ||
								namesFromV3.get(0).getContent().size() == 0)));
			}

			if (namesFromV3 == null) {
				return false;
			}
			
			// With exactly two repetitions, the second typed "S", and one v3 name, only the first
			// repetition is compared; an empty first one (PID-5 "~^^^^^^S") matches a name with
			// no content, as an empty PID-5 does.
			if ((namesNumberFromV2 == 2) && 
					(Terser.get(pid, 5, 1, 7, 1) != null) && 
					(Terser.get(pid, 5, 1, 7, 1).equals("S")) &&
					(namesFromV3.size() == 1)) {
				//a second name of type "S" is not required in the v3 names
				namesNumberFromV2 = 1;
				if (pid.getField(5, 0).encode().isEmpty()) {
					return namesFromV3.get(0).getContent() == null || namesFromV3.get(0).getContent().size() == 0;
				}
			}
			
			// After the "S" adjustment, the counts must agree exactly before each repetition is
			// looked up among the v3 names.
			if (namesFromV3.size() != namesNumberFromV2) {
				return false;
			}
			for (int i=0; i<namesNumberFromV2; i++) {
				// Each PID-5 repetition is matched on six components (1, 2, 4, 5, 6 and 7);
				// component 3 is not compared.
				if (!DataTypeTester.containsName(namesFromV3,
					Terser.get(pid, 5, i, 1, 1),	// Family name
					Terser.get(pid, 5, i, 2, 1),	// given name
					Terser.get(pid, 5, i, 4, 1),	// suffix
					Terser.get(pid, 5, i, 5, 1),	// prefix
					Terser.get(pid, 5, i, 6, 1),	// degree
					Terser.get(pid, 5, i, 7, 1))) { // type of name
					return false;
				}
			}
			return true;
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		} catch (IndexOutOfBoundsException e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		} 
	}

	
	/**
	 * Compares the first component of the first PID-26 repetition with the code of the first
	 * citizenship's political nation. A missing link or an empty citizenship list on the v3 side
	 * counts as absent, so it matches only an empty PID-26.
	 */
	public static boolean testPoliticalNation(Segment pid, PRPAMT201304UV02Person person) throws MappingException {
		String politicalNationFromV2;
		try {
			 politicalNationFromV2 = Terser.get(pid, 26, 0, 1, 1);
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		} 
		String politicalNationFromV3;
		try {
			politicalNationFromV3 = person.getAsCitizen().get(0).getPoliticalNation().getCode().getCode();
		} catch (NullPointerException e) {
			return politicalNationFromV2 == null;
		} catch (IndexOutOfBoundsException e) {
			return politicalNationFromV2 == null;
		}
		if (politicalNationFromV2 == null) {
			return politicalNationFromV3 == null;
		}
		return politicalNationFromV2.equals(politicalNationFromV3);			
	}
	
	/**
	 * Compares the first component of PID-33 with the patient's effective time as plain strings,
	 * so any difference in precision or format fails the match. A missing effective time matches
	 * only an empty PID-33.
	 */
	public static boolean testLastUpdateTime(Segment pid, PRPAMT201304UV02Patient patient) throws MappingException {
		String lastUpdateTimeFromV2;
		try {
			lastUpdateTimeFromV2 = Terser.get(pid, 33, 0, 1, 1);
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		} 
		String lastUpdateTimeFromV3;
		try {
			lastUpdateTimeFromV3 = patient.getEffectiveTime().getValue();
		} catch (NullPointerException e) {
			return lastUpdateTimeFromV2 == null;
		} catch (IndexOutOfBoundsException e) {
			return lastUpdateTimeFromV2 == null;
		}
		if (lastUpdateTimeFromV3 == null) {
			return lastUpdateTimeFromV2 == null;
		}
		return lastUpdateTimeFromV3.equals(lastUpdateTimeFromV2);			
	}

	/**
	 * Same check as the 201304 overload, but only the patient's own IDs are counted; no other-IDs
	 * are added.
	 */
	public static boolean testPatientIDs(Segment pid, PRPAMT201310UV02Patient patient) throws MappingException {
		if (pid == null) {
			return patient == null;
		}
		if (patient == null) {
			return false;
		}
		try {
			List<II> ids = patient.getId();
			// The count and null checks on the same line reject a missing ID list or a count that
			// differs from the PID-3 repetitions.
			int idsNumberFromV2 = pid.getField(3).length;			if (ids == null || ids.size() != idsNumberFromV2) {
				return false;
			}
			for (int i=0; i<idsNumberFromV2; i++) {
				II id = IdentifierCreator.createIdentifier(
						Terser.get(pid, 3, i, 4, 2), // assigning authority (universal ID)
						Terser.get(pid, 3, i, 1, 1), // extension
						Terser.get(pid, 3, i, 4, 1)); // assigning authority (namespace ID)
				if (!DataTypeTester.contains(ids, id)) {
					return false;
				}
			}
			return true;
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
	}
	
	/**
	 * The checks run with short-circuit AND, so the first failing check ends the comparison. Any
	 * NullPointerException, from a null patient, a missing person, or inside a check, yields true
	 * only when pid is null.
	 */
	public static boolean equals(Segment pid, PRPAMT201304UV02Patient patient) throws MappingException {
		PRPAMT201304UV02Person person;
		try {
			person = patient.getPatientPerson().getValue();
			return (
					testPatientNames(pid, person) &&
					testPatientIDs(pid, patient) &&
					testLastUpdateTime(pid, patient) &&
					testPoliticalNation(pid, person)); 
		} catch (NullPointerException e) {
			return pid == null;
		}
	}
	
	/**
	 * Returns true at the first patient that equals the segment. A null list or null segment is
	 * never a match.
	 */
	public static boolean contains(List<PRPAMT201304UV02Patient> list, Segment pid) throws MappingException {
		if (list == null || pid == null) {
			return false;
		}
		for (PRPAMT201304UV02Patient patient : list) {
			if (equals(pid, patient)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Counts must match, and each response's PID must be matched by some patient. Two responses
	 * may be matched by the same patient, because contains searches the whole list every time.
	 */
	public static boolean equals(List<PRPAMT201304UV02Patient> patients, Structure[] queryResponses) throws MappingException {
		if (queryResponses == null) {
			return patients == null;
		}
		if (queryResponses.length != patients.size()) {
			return false;
		}
		try {
			for (int i=0; i<queryResponses.length; i++) {
				// Each response is treated as a group and its "PID" structure is cast to a
				// segment.
				Segment pid = (Segment)((Group)queryResponses[i]).get("PID");
				if (contains(patients, pid)) {
					continue;
				} else {
					return false;
				}
			}
			return true;
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
	}
}
