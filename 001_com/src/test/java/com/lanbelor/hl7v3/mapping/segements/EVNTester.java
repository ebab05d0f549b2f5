/*
 * Static checks that compare an HL7 v2 EVN segment, read through HAPI's Terser, against the
 * matching fields of an HL7 v3 control act process, with one overload per control act process
 * type. The effective time, reason code and operator checks first read the v2 values and turn any
 * HL7Exception into a MappingException that keeps the original stack trace. They then walk the v3
 * object graph, treating a NullPointerException or IndexOutOfBoundsException on that path as the
 * v3 value being absent. Each of these checks returns true when both sides are absent or both
 * carry equal values, and false otherwise. The overloads for the three message types differ only
 * in parameter type.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02MFMIMT700701UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02MFMIMT700701UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02MFMIMT700701UV01ControlActProcess;

public class EVNTester {
	
	public static boolean testEventTypeCode(Segment evn, PRPAIN201301UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		return true;
	}
	
	public static boolean testEventTypeCode(Segment evn, PRPAIN201302UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		return true;
	}
	
	public static boolean testEventTypeCode(Segment evn, PRPAIN201304UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		return true;
	}
	
	/**
	 * Compares EVN-2 (field 2, first repetition, component 1, subcomponent 1) with the value of
	 * the v3 effective time. Examples: v2 "20100101" and v3 "20100101" give true; v2 null and no
	 * effective time object give true; v2 set and v3 value null reach equals and give false.
	 */
	public static boolean testEffectiveTime(Segment evn, PRPAIN201301UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		String effectiveTimeFromV2 = null;
		
		try {
			
			// Terser.get takes segment, field, repetition, component and subcomponent, so
			// repetition is 0-based while component and subcomponent are 1-based.
			effectiveTimeFromV2 = Terser.get(evn, 2, 0, 1, 1);
			
		} catch (HL7Exception e) {
			
			// Callers see a single checked exception type, and copying the stack trace keeps the
			// failure pointing into the Terser call.
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		String effectiveTimeFromV3 = null;
		
		try {
			
			// A null effective time makes getValue throw, and the catch below handles that as an
			// absent v3 value.
			effectiveTimeFromV3 = controlActProcess.getEffectiveTime().getValue();
			
		} catch (NullPointerException nullPointerException) {
			
			// With no v3 effective time the check passes only if EVN-2 is also empty.
			return effectiveTimeFromV2 == null;
		}
		
		// This guard is needed because equals is called on the v2 string; a null v2 value matches
		// only a null v3 value.
		if (effectiveTimeFromV2 == null) {
			
			return effectiveTimeFromV3 == null;
		}
		
		return effectiveTimeFromV2.equals(effectiveTimeFromV3);
	}
	
	/**
	 * Same EVN-2 comparison as the overload above, for the 201302 control act process.
	 */
	public static boolean testEffectiveTime(Segment evn, PRPAIN201302UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		String effectiveTimeFromV2 = null;
		
		try {
			
			effectiveTimeFromV2 = Terser.get(evn, 2, 0, 1, 1);
			
		} catch (HL7Exception e) {
			
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		String effectiveTimeFromV3 = null;
		
		try {
			
			effectiveTimeFromV3 = controlActProcess.getEffectiveTime().getValue();
			
		} catch (NullPointerException nullPointerException) {
			
			return effectiveTimeFromV2 == null;
		}
		
		if (effectiveTimeFromV2 == null) {
			
			return effectiveTimeFromV3 == null;
		}
		
		return effectiveTimeFromV2.equals(effectiveTimeFromV3);
	}
	
	/**
	 * Same EVN-2 comparison, for the 201304 control act process.
	 */
	public static boolean testEffectiveTime(Segment evn, PRPAIN201304UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		String effectiveTimeFromV2 = null;
		
		try {
			
			effectiveTimeFromV2 = Terser.get(evn, 2, 0, 1, 1);
			
		} catch (HL7Exception e) {
			
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		String effectiveTimeFromV3 = null;
		
		try {
			
			effectiveTimeFromV3 = controlActProcess.getEffectiveTime().getValue();
			
		} catch (NullPointerException nullPointerException) {
			
			return effectiveTimeFromV2 == null;
		}
		
		if (effectiveTimeFromV2 == null) {
			
			return effectiveTimeFromV3 == null;
		}
		
		return effectiveTimeFromV2.equals(effectiveTimeFromV3);
	}
	
	/**
	 * Compares EVN-4 component 1 with the code of the first v3 reason code only; any later reason
	 * codes are not examined. A missing list and an empty list both count as no v3 reason code.
	 */
	public static boolean testReasonCode(Segment evn, PRPAIN201301UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		String reasonCodeFromV2 = null;
		
		try {
			
			reasonCodeFromV2 = Terser.get(evn, 4, 0, 1, 1);
			
		} catch (HL7Exception e) {
			
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		String reasonCodeFromV3 = null;
		
		try {
			
			// An empty reason code list makes get(0) throw IndexOutOfBoundsException, which is
			// handled the same way as a null list.
			reasonCodeFromV3 = controlActProcess.getReasonCode().get(0).getCode();
			
		} catch (NullPointerException nullPointerException) {
			
			return reasonCodeFromV2 == null;
			
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			
			return reasonCodeFromV2 == null;
		}
		
		// Same null rule as the effective time check: an empty EVN-4 matches only a null v3 code.
		if (reasonCodeFromV2 == null) {
			
			return reasonCodeFromV3 == null;
		}
		
		return reasonCodeFromV2.equals(reasonCodeFromV3);
	}
	
	/**
	 * Same EVN-4 comparison as the overload above, for the 201302 control act process.
	 */
	public static boolean testReasonCode(Segment evn, PRPAIN201302UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		String reasonCodeFromV2 = null;
		
		try {
			
			reasonCodeFromV2 = Terser.get(evn, 4, 0, 1, 1);
			
		} catch (HL7Exception e) {
			
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		String reasonCodeFromV3 = null;
		
		try {
			
			reasonCodeFromV3 = controlActProcess.getReasonCode().get(0).getCode();
			
		} catch (NullPointerException nullPointerException) {
			
			return reasonCodeFromV2 == null;
			
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			
			return reasonCodeFromV2 == null;
		}
		
		if (reasonCodeFromV2 == null) {
			
			return reasonCodeFromV3 == null;
		}
		
		return reasonCodeFromV2.equals(reasonCodeFromV3);
	}
	
	/**
	 * Same EVN-4 comparison, for the 201304 control act process.
	 */
	public static boolean testReasonCode(Segment evn, PRPAIN201304UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		String reasonCodeFromV2 = null;
		
		try {
			
			reasonCodeFromV2 = Terser.get(evn, 4, 0, 1, 1);
			
		} catch (HL7Exception e) {
			
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		String reasonCodeFromV3 = null;
		
		try {
			
			reasonCodeFromV3 = controlActProcess.getReasonCode().get(0).getCode();
			
		} catch (NullPointerException nullPointerException) {
			
			return reasonCodeFromV2 == null;
			
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			
			return reasonCodeFromV2 == null;
		}
		
		if (reasonCodeFromV2 == null) {
			
			return reasonCodeFromV3 == null;
		}
		
		return reasonCodeFromV2.equals(reasonCodeFromV3);
	}
	
	/**
	 * Checks EVN-5 in two stages, identifier then name, against the first data enterer's assigned
	 * person. The first mismatch returns false, and true comes only after both stages pass. Each
	 * stage treats the v2 side as absent when every component it reads is null.
	 */
	public static boolean testOperatorID(Segment evn, PRPAIN201301UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		String operatorID = null;
		String operatorAssigningAuthorityName = null;
		String operatorRoot = null;
		
		II idFromV3 = null;
		
		try {
			
			// EVN-5 component 1 is the operator identifier. Component 9, subcomponents 1 and 2,
			// hold the assigning authority name and the root used for the v2-side II.
			operatorID = Terser.get(evn, 5, 0, 1, 1);
			
			operatorAssigningAuthorityName = Terser.get(evn, 5, 0, 9, 1);
			
			operatorRoot = Terser.get(evn, 5, 0, 9, 2);
			
			idFromV3 = null;
			
		} catch (HL7Exception e) {
			
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		try {
			
			// Walks data enterer 0, its assigned person and that person's first id; a missing link
			// or empty list leaves idFromV3 null.
			idFromV3 = controlActProcess.getDataEnterer().get(0)
					.getAssignedPerson().getId().get(0);
			
		} catch (NullPointerException nullPointerException) {
			
			// When the v3 id cannot be reached, any v2 identifier part fails the check; otherwise
			// control falls through with idFromV3 still null.
			if (operatorID != null || operatorAssigningAuthorityName != null || operatorRoot != null) {
				
				return false;
			}
			
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			
			if (operatorID != null || operatorAssigningAuthorityName != null || operatorRoot != null) {
				
				return false;
			}
		}
		
		// Both sides empty passes this stage; only one side present fails it.
		if (operatorID == null && operatorAssigningAuthorityName == null && operatorRoot == null) {
			
			if (idFromV3 != null) {
				
				return false;
			}
			
		} else {
			
			if (idFromV3 == null) {
				
				return false;
			}
			
			// The v2 parts are built into an II, passed as root, identifier and authority name, so
			// DataTypeTester compares two II values.
			II idFromV2 = IdentifierCreator.createIdentifier(operatorRoot, operatorID,
					operatorAssigningAuthorityName);
			
			if (!DataTypeTester.equals(idFromV3, idFromV2)) {
				
				return false;
			}
		}
		
		String familyName = null;
		String givenName = null;
		String suffix = null;
		String prefix = null;
		String degree = null;
		String nameTypeCode = null;
		
		EN operatorNameFromV3 = null;
		
		try {
			
			// Name components read from EVN-5 are 2 family, 3 given, 5 suffix, 6 prefix, 7 degree
			// and 10 name type code; component 4 is not read.
			familyName = Terser.get(evn, 5, 0, 2, 1);
			
			givenName = Terser.get(evn, 5, 0, 3, 1);
			
			suffix = Terser.get(evn, 5, 0, 5, 1);
			
			prefix = Terser.get(evn, 5, 0, 6, 1);
			
			degree = Terser.get(evn, 5, 0, 7, 1);
			
			nameTypeCode = Terser.get(evn, 5, 0, 10, 1);
			
			operatorNameFromV3 = null;
			
		} catch (HL7Exception e) {
			
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		try {
			
			// The path goes through the assigned person's nested assigned person, unwrapped with
			// getValue, and takes its first name; any break in that chain counts as no v3 name.
			operatorNameFromV3 = (controlActProcess
					.getDataEnterer().get(0)).getAssignedPerson().getAssignedPerson().getValue().getName().get(0);
			
		} catch (NullPointerException nullPointerException) {
			
			if (familyName != null
					|| givenName != null
					|| suffix != null
					|| prefix != null
					|| nameTypeCode != null
					|| degree != null) {
				
				return false;
			}
			
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			
			if (familyName != null
					|| givenName != null
					|| suffix != null
					|| prefix != null
					|| nameTypeCode != null
					|| degree != null) {
				
				return false;
			}
		}
		
		// Same presence rule as the identifier stage: when all six v2 parts are null, there must
		// be no v3 name.
		if (familyName == null
				&& givenName == null
				&& suffix == null
				&& prefix == null
				&& nameTypeCode == null
				&& degree == null) {
			
			if (operatorNameFromV3 != null) {
				
				return false;
			}
			
		} else {
			
			if (operatorNameFromV3 == null) {
				
				return false;
			}
			
			// The parts are passed positionally as family, given, suffix, prefix, degree, name
			// type code, so this order must match the DataTypeTester.equals signature.
			if (!DataTypeTester
					.equals(operatorNameFromV3, familyName, givenName, suffix, prefix, degree, nameTypeCode)) {
				
				return false;
			}
		}
		
		// Reached only when both the identifier stage and the name stage pass.
		return true;
	}
	
	/**
	 * Same two-stage EVN-5 check as the overload above, for the 201302 control act process.
	 */
	public static boolean testOperatorID(Segment evn, PRPAIN201302UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		String operatorID = null;
		String operatorAssigningAuthorityName = null;
		String operatorRoot = null;
		
		II idFromV3 = null;
		
		try {
			
			operatorID = Terser.get(evn, 5, 0, 1, 1);
			
			operatorAssigningAuthorityName = Terser.get(evn, 5, 0, 9, 1);
			
			operatorRoot = Terser.get(evn, 5, 0, 9, 2);
			
			idFromV3 = null;
			
		} catch (HL7Exception e) {
			
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		try {
			
			idFromV3 = controlActProcess.getDataEnterer().get(0)
					.getAssignedPerson().getId().get(0);
			
		} catch (NullPointerException nullPointerException) {
			
			if (operatorID != null || operatorAssigningAuthorityName != null || operatorRoot != null) {
				
				return false;
			}
			
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			
			if (operatorID != null || operatorAssigningAuthorityName != null || operatorRoot != null) {
				
				return false;
			}
		}
		
		if (operatorID == null && operatorAssigningAuthorityName == null && operatorRoot == null) {
			
			if (idFromV3 != null) {
				
				return false;
			}
			
		} else {
			
			if (idFromV3 == null) {
				
				return false;
			}
			
			II idFromV2 = IdentifierCreator.createIdentifier(operatorRoot, operatorID,
					operatorAssigningAuthorityName);
			
			if (!DataTypeTester.equals(idFromV3, idFromV2)) {
				
				return false;
			}
		}
		
		String familyName = null;
		String givenName = null;
		String suffix = null;
		String prefix = null;
		String degree = null;
		String nameTypeCode = null;
		
		EN operatorNameFromV3 = null;
		
		try {
			
			familyName = Terser.get(evn, 5, 0, 2, 1);
			
			givenName = Terser.get(evn, 5, 0, 3, 1);
			
			suffix = Terser.get(evn, 5, 0, 5, 1);
			
			prefix = Terser.get(evn, 5, 0, 6, 1);
			
			degree = Terser.get(evn, 5, 0, 7, 1);
			
			nameTypeCode = Terser.get(evn, 5, 0, 10, 1);
			
			operatorNameFromV3 = null;
			
		} catch (HL7Exception e) {
			
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		try {
			
			operatorNameFromV3 = (controlActProcess
					.getDataEnterer().get(0)).getAssignedPerson().getAssignedPerson().getValue().getName().get(0);
			
		} catch (NullPointerException nullPointerException) {
			
			if (familyName != null
					|| givenName != null
					|| suffix != null
					|| prefix != null
					|| nameTypeCode != null
					|| degree != null) {
				
				return false;
			}
			
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			
			if (familyName != null
					|| givenName != null
					|| suffix != null
					|| prefix != null
					|| nameTypeCode != null
					|| degree != null) {
				
				return false;
			}
		}
		
		if (familyName == null
				&& givenName == null
				&& suffix == null
				&& prefix == null
				&& nameTypeCode == null
				&& degree == null) {
			
			if (operatorNameFromV3 != null) {
				
				return false;
			}
			
		} else {
			
			if (operatorNameFromV3 == null) {
				
				return false;
			}
			
			if (!DataTypeTester
					.equals(operatorNameFromV3, familyName, givenName, suffix, prefix, degree, nameTypeCode)) {
				
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same two-stage EVN-5 check, for the 201304 control act process.
	 */
	public static boolean testOperatorID(Segment evn, PRPAIN201304UV02MFMIMT700701UV01ControlActProcess controlActProcess)
			throws MappingException {
		
		String operatorID = null;
		String operatorAssigningAuthorityName = null;
		String operatorRoot = null;
		
		II idFromV3 = null;
		
		try {
			
			operatorID = Terser.get(evn, 5, 0, 1, 1);
			
			operatorAssigningAuthorityName = Terser.get(evn, 5, 0, 9, 1);
			
			operatorRoot = Terser.get(evn, 5, 0, 9, 2);
			
			idFromV3 = null;
			
		} catch (HL7Exception e) {
			
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		try {
			
			idFromV3 = controlActProcess.getDataEnterer().get(0)
					.getAssignedPerson().getId().get(0);
			
		} catch (NullPointerException nullPointerException) {
			
			if (operatorID != null || operatorAssigningAuthorityName != null || operatorRoot != null) {
				
				return false;
			}
			
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			
			if (operatorID != null || operatorAssigningAuthorityName != null || operatorRoot != null) {
				
				return false;
			}
		}
		
		if (operatorID == null && operatorAssigningAuthorityName == null && operatorRoot == null) {
			
			if (idFromV3 != null) {
				
				return false;
			}
			
		} else {
			
			if (idFromV3 == null) {
				
				return false;
			}
			
			II idFromV2 = IdentifierCreator.createIdentifier(operatorRoot, operatorID,
					operatorAssigningAuthorityName);
			
			if (!DataTypeTester.equals(idFromV3, idFromV2)) {
				
				return false;
			}
		}
		
		String familyName = null;
		String givenName = null;
		String suffix = null;
		String prefix = null;
		String degree = null;
		String nameTypeCode = null;
		
		EN operatorNameFromV3 = null;
		
		try {
			
			familyName = Terser.get(evn, 5, 0, 2, 1);
			
			givenName = Terser.get(evn, 5, 0, 3, 1);
			
			suffix = Terser.get(evn, 5, 0, 5, 1);
			
			prefix = Terser.get(evn, 5, 0, 6, 1);
			
			degree = Terser.get(evn, 5, 0, 7, 1);
			
			nameTypeCode = Terser.get(evn, 5, 0, 10, 1);
			
			operatorNameFromV3 = null;
			
		} catch (HL7Exception e) {
			
			MappingException me = new MappingException(e.getMessage());
			
			me.setStackTrace(e.getStackTrace());
			
			throw me;
		}
		
		try {
			
			// Any break in the nested assigned person chain, or an empty name list, is handled
			// below as no v3 name.
			operatorNameFromV3 = (controlActProcess
					.getDataEnterer().get(0)).getAssignedPerson().getAssignedPerson().getValue().getName().get(0);
			
		} catch (NullPointerException nullPointerException) {
			
			if (familyName != null
					|| givenName != null
					|| suffix != null
					|| prefix != null
					|| nameTypeCode != null
					|| degree != null) {
				
				return false;
			}
			
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			
			if (familyName != null
					|| givenName != null
					|| suffix != null
					|| prefix != null
					|| nameTypeCode != null
					|| degree != null) {
				
				return false;
			}
		}
		
		if (familyName == null
				&& givenName == null
				&& suffix == null
				&& prefix == null
				&& nameTypeCode == null
				&& degree == null) {
			
			if (operatorNameFromV3 != null) {
				
				return false;
			}
			
		} else {
			
			if (operatorNameFromV3 == null) {
				
				return false;
			}
			
			// The v2 parts must still be passed in family, given, suffix, prefix, degree, name
			// type code order here.
			if (!DataTypeTester
					.equals(operatorNameFromV3, familyName, givenName, suffix, prefix, degree, nameTypeCode)) {
				
				return false;
			}
		}
		
		return true;
	}
}
