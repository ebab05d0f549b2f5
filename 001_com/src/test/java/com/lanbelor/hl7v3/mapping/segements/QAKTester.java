/*
 * Each method reads one QAK field with Terser and compares it with the matching value taken from
 * an HL7 v3 query acknowledgement or control act process. The methods share no state and can be
 * called in any order. An HL7Exception from the v2 read is rethrown as MappingException with its
 * stack trace kept. A NullPointerException while walking the v3 getter chain is caught and read as
 * an absent v3 value. The quantity checks also treat absent and "0" as the same value.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01QueryAck;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02MFMIMT700711UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02MFMIMT700711UV01ControlActProcess;

/**
 * Checks HL7 v2 QAK fields against HL7 v3 query acknowledgement values, compared as plain strings.
 */
public class QAKTester {

	/**
	 * QAK-1 is compared with the query ID extension only; the root is ignored. An empty QAK-1
	 * matches a missing query ID or a missing extension.
	 */
	public static boolean testQueryID(Segment qak, MFMIMT700711UV01QueryAck mfmimt700711uv01QueryAck) throws MappingException {
		String queryIDFromV2;
		try {
			// Reads repetition 0, component 1, subcomponent 1 of QAK-1, and gives null when the
			// field is empty.
			queryIDFromV2 = Terser.get(qak, 1, 0, 1, 1);
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			// Copying the stack trace keeps the point of failure inside the HL7 parser visible,
			// while callers only have to declare MappingException.
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		if (queryIDFromV2 == null) {
			return (mfmimt700711uv01QueryAck.getQueryId() == null ||
					mfmimt700711uv01QueryAck.getQueryId().getExtension() == null);
		}
		// A present query ID whose extension differs or is null falls through to false. The
		// compare is case-sensitive, so QAK-1 "Q1" against extension "q1" gives false.
		if (mfmimt700711uv01QueryAck.getQueryId() != null && 
				queryIDFromV2.equals(mfmimt700711uv01QueryAck.getQueryId().getExtension())) {
			return true;
		}
		return false;
	}
	
	/**
	 * QAK-2 against the query response code. A null anywhere on the v3 path counts as absent.
	 */
	public static boolean testQueryResponseCode(Segment qak, MFMIMT700711UV01QueryAck mfmimt700711uv01QueryAck) throws MappingException {
		String queryResponseCodeFromV2;
		try {
			queryResponseCodeFromV2 = Terser.get(qak, 2, 0, 1, 1);
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String queryResponseCodeFromV3;
		try {
			// If the query ack or its response code is null, the chain throws a
			// NullPointerException, which is handled below as a missing v3 code.
			queryResponseCodeFromV3 = mfmimt700711uv01QueryAck.getQueryResponseCode().getCode();
		} catch (NullPointerException e) {
			return queryResponseCodeFromV2 == null;
		}
		// Both sides absent counts as a match, and a v2 value with no v3 value gives false at the
		// last line.
		if (queryResponseCodeFromV2 == null) {
			return queryResponseCodeFromV3 == null;
		}
		// Exact string equality: "OK" does not match "ok".
		return queryResponseCodeFromV2.equals(queryResponseCodeFromV3);
	}
	
	/**
	 * QAK-4 against the result total quantity. Absent and "0" are treated as equal on either side.
	 * Otherwise the text must match exactly, so "05" does not match "5".
	 */
	public static boolean testResultTotalQuantity(Segment qak, PRPAIN201306UV02MFMIMT700711UV01ControlActProcess controlActProcess) throws MappingException {
		String resultTotalQuantityFromV2;
		try {
			resultTotalQuantityFromV2 = Terser.get(qak, 4, 0, 1, 1);
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String resultTotalQuantityFromV3;
		try {
			// A null query ack or a null total quantity throws here and is read as absent, so it
			// matches only an empty QAK-4 or "0".
			resultTotalQuantityFromV3 = controlActProcess.getQueryAck().getResultTotalQuantity().getValue();
		} catch (NullPointerException e) {
			return (resultTotalQuantityFromV2 == null || resultTotalQuantityFromV2.equals("0"));
		}
		if (resultTotalQuantityFromV2 == null) {
			// An example with QAK-4 empty: a v3 value of "0" gives true, and "2" gives false.
			return (resultTotalQuantityFromV3 == null || resultTotalQuantityFromV3.equals("0"));
		}
		// A null v3 value is replaced by "0" before comparing. For example, QAK-4 "0" with no v3
		// value gives true, and QAK-4 "3" with no v3 value gives false.
		return resultTotalQuantityFromV2.equals(resultTotalQuantityFromV3 == null ? "0" : resultTotalQuantityFromV3);
	}
	
	/**
	 * Same rule as the 201306 overload, for the 201310 control act process.
	 */
	public static boolean testResultTotalQuantity(Segment qak, PRPAIN201310UV02MFMIMT700711UV01ControlActProcess controlActProcess) throws MappingException {
		String resultTotalQuantityFromV2;
		try {
			resultTotalQuantityFromV2 = Terser.get(qak, 4, 0, 1, 1);
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String resultTotalQuantityFromV3;
		try {
			// The body matches the 201306 overload line for line, so any change to the rule has to
			// be made in both overloads.
			resultTotalQuantityFromV3 = controlActProcess.getQueryAck().getResultTotalQuantity().getValue();
		} catch (NullPointerException e) {
			return (resultTotalQuantityFromV2 == null || resultTotalQuantityFromV2.equals("0"));
		}
		if (resultTotalQuantityFromV2 == null) {
			return (resultTotalQuantityFromV3 == null || resultTotalQuantityFromV3.equals("0"));
		}
		return resultTotalQuantityFromV2.equals(resultTotalQuantityFromV3 == null ? "0" : resultTotalQuantityFromV3);
	}
	
	/**
	 * QAK-5 against the result current quantity. Absent and "0" are equal; otherwise the text must
	 * match exactly.
	 */
	public static boolean testResultCurrentQuantity(Segment qak, PRPAIN201306UV02MFMIMT700711UV01ControlActProcess controlActProcess) throws MappingException {
		String resultCurrentQuantityFromV2;
		try {
			resultCurrentQuantityFromV2 = Terser.get(qak, 5, 0, 1, 1);
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String resultCurrentQuantityFromV3;
		try {
			// Same getter chain as the total quantity check, here ending in the current quantity.
			resultCurrentQuantityFromV3 = controlActProcess.getQueryAck().getResultCurrentQuantity().getValue();
		} catch (NullPointerException e) {
			return (resultCurrentQuantityFromV2 == null || resultCurrentQuantityFromV2.equals("0"));
		}
		if (resultCurrentQuantityFromV2 == null) {
			// As in the total quantity check, an empty QAK-5 matches a v3 value that is null or
			// "0".
			return (resultCurrentQuantityFromV3 == null || resultCurrentQuantityFromV3.equals("0"));
		}
		return resultCurrentQuantityFromV2.equals(resultCurrentQuantityFromV3 == null ? "0" : resultCurrentQuantityFromV3);
	}
	
	/**
	 * Same rule as the 201306 overload, for the 201310 control act process.
	 */
	public static boolean testResultCurrentQuantity(Segment qak, PRPAIN201310UV02MFMIMT700711UV01ControlActProcess controlActProcess) throws MappingException {
		String resultCurrentQuantityFromV2;
		try {
			resultCurrentQuantityFromV2 = Terser.get(qak, 5, 0, 1, 1);
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String resultCurrentQuantityFromV3;
		try {
			// The 201310 counterpart of the current quantity chain. It must follow the same
			// absent-equals-"0" rule as the 201306 overload.
			resultCurrentQuantityFromV3 = controlActProcess.getQueryAck().getResultCurrentQuantity().getValue();
		} catch (NullPointerException e) {
			return (resultCurrentQuantityFromV2 == null || resultCurrentQuantityFromV2.equals("0"));
		}
		if (resultCurrentQuantityFromV2 == null) {
			return (resultCurrentQuantityFromV3 == null || resultCurrentQuantityFromV3.equals("0"));
		}
		return resultCurrentQuantityFromV2.equals(resultCurrentQuantityFromV3 == null ? "0" : resultCurrentQuantityFromV3);
	}
	
	/**
	 * QAK-6 against the remaining quantity, read from the query ack itself, with the same
	 * absent-equals-"0" rule.
	 */
	public static boolean testResultRemainingQuantity(Segment qak, MFMIMT700711UV01QueryAck mfmimt700711uv01QueryAck) throws MappingException {
		String resultRemainingQuantityFromV2;
		try {
			resultRemainingQuantityFromV2 = Terser.get(qak, 6, 0, 1, 1);
		} catch (HL7Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		String resultRemainingQuantityFromV3;
		try {
			// The value is read straight from the query ack, so there is no control act process
			// link in the chain. It throws only when the ack or its remaining quantity is null.
			resultRemainingQuantityFromV3 = mfmimt700711uv01QueryAck.getResultRemainingQuantity().getValue();
		} catch (NullPointerException e) {
			return (resultRemainingQuantityFromV2 == null || resultRemainingQuantityFromV2.equals("0"));
		}
		if (resultRemainingQuantityFromV2 == null) {
			return (resultRemainingQuantityFromV3 == null || resultRemainingQuantityFromV3.equals("0"));
		}
		// QAK-6 "0" against a null v3 value gives true, and QAK-6 "10" against v3 "10" gives true.
		return resultRemainingQuantityFromV2.equals(resultRemainingQuantityFromV3 == null ? "0" : resultRemainingQuantityFromV3);
	}
}
