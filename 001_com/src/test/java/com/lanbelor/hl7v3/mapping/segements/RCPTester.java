/*
 * Test helpers that check whether values read from a v2 RCP segment agree with matching fields of
 * a v3 query-by-parameter object, and return true when they agree. Each method reads one component
 * of repetition 0 of a fixed RCP field, reads the v3 value through a getter chain, and compares
 * the two as strings. An HL7Exception from the read is rethrown as a MappingException with the
 * same message and stack trace. A NullPointerException from the getter chain is taken to mean the
 * v3 side is absent, which agrees only with an absent v2 value. There are overloads for the 201306
 * and 201307 query types.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;

public class RCPTester {

	/**
	 * Compares RCP field 1 with the response priority code. When the v2 value is absent, a v3 code
	 * equal to defaultHL7V3Value also counts as a match.
	 */
	public static boolean testResponsePriorityCode(final Segment rcp,
			final PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter,
			final String defaultHL7V3Value) throws MappingException {

		final String responsePriorityCodeFromV2;
		try {
			final String responsePriorityCodeV2 = Terser.get(rcp, 1, 0, 1, 1);
			responsePriorityCodeFromV2 = responsePriorityCodeV2;
		} catch (HL7Exception e) {
			// Copying the stack trace makes the failure point to the Terser read instead of to
			// this wrapper.
			final MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

		final String responsePriorityCodeFromV3;
		try {
			// If getResponsePriorityCode() returns null, or the query object is null, the call
			// throws here and the catch decides the result from the v2 value alone.
			responsePriorityCodeFromV3 = prpamt201306uv02QueryByParameter
					.getResponsePriorityCode().getCode();
		} catch (NullPointerException nullPointerException) {
			if (responsePriorityCodeFromV2 == null) {
				return true;
			}
			return false;
		}

		if (responsePriorityCodeFromV2 == null) {
			return responsePriorityCodeFromV3 == null
					|| responsePriorityCodeFromV3.equals(defaultHL7V3Value);
		} else {
			// String.equals returns false for a null argument, so a present v2 value never matches
			// a missing v3 code.
			return responsePriorityCodeFromV2.equals(responsePriorityCodeFromV3);
		}
	}

	/**
	 * Compares RCP field 2 component 1 with the initial quantity value. No default applies, so an
	 * absent v2 value matches only an absent v3 value.
	 */
	public static boolean testInitialQuantity(final Segment rcp,
			final PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter)
			throws MappingException {

		final String initialQuantityFromV2;
		try {
			final String initialQuantityV2 = Terser.get(rcp, 2, 0, 1, 1);
			initialQuantityFromV2 = initialQuantityV2;
		} catch (HL7Exception e) {
			final MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

		final String initialQuantityFromV3;
		try {
			initialQuantityFromV3 = prpamt201306uv02QueryByParameter.getInitialQuantity()
					.getValue();
		} catch (NullPointerException nullPointerException) {
			if (initialQuantityFromV2 == null) {
				return true;
			}
			return false;
		}

		if (initialQuantityFromV2 == null) {
			return initialQuantityFromV3 == null;
		} else {
			return initialQuantityFromV2.equals(initialQuantityFromV3);
		}
	}

	/**
	 * Compares component 2 of RCP field 2, the field whose component 1 testInitialQuantity reads,
	 * with the initial quantity code. defaultHL7V3Value is accepted when the v2 value is absent.
	 */
	public static boolean testInitialQuantityCode(final Segment rcp,
			final PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter,
			final String defaultHL7V3Value) throws MappingException {

		final String initialQuantityCodeFromV2;
		try {
			final String initialQuantityCodeV2 = Terser.get(rcp, 2, 0, 2, 1);
			initialQuantityCodeFromV2 = initialQuantityCodeV2;
		} catch (HL7Exception e) {
			final MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

		final String initialQuantityCodeFromV3;
		try {
			initialQuantityCodeFromV3 = prpamt201306uv02QueryByParameter.getInitialQuantityCode()
					.getCode();
		} catch (NullPointerException nullPointerException) {
			if (initialQuantityCodeFromV2 == null) {
				return true;
			}
			return false;
		}

		if (initialQuantityCodeFromV2 == null) {
			return initialQuantityCodeFromV3 == null
					|| initialQuantityCodeFromV3.equals(defaultHL7V3Value);
		} else {
			return initialQuantityCodeFromV2.equals(initialQuantityCodeFromV3);
		}
	}

	/**
	 * Compares RCP field 3 with the response modality code, and accepts defaultHL7V3Value when the
	 * v2 value is absent.
	 */
	public static boolean testResponseModalityCode(final Segment rcp,
			final PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter,
			final String defaultHL7V3Value) throws MappingException {

		final String responseModalityCodeFromV2;
		try {
			final String responseModalityCodeV2 = Terser.get(rcp, 3, 0, 1, 1);
			responseModalityCodeFromV2 = responseModalityCodeV2;
		} catch (HL7Exception e) {
			final MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

		final String responseModalityCodeFromV3;
		try {
			responseModalityCodeFromV3 = prpamt201306uv02QueryByParameter
					.getResponseModalityCode().getCode();
		} catch (NullPointerException nullPointerException) {
			if (responseModalityCodeFromV2 == null) {
				return true;
			}
			return false;
		}

		if (responseModalityCodeFromV2 == null) {
			return responseModalityCodeFromV3 == null
					|| responseModalityCodeFromV3.equals(defaultHL7V3Value);
		} else {
			return responseModalityCodeFromV2.equals(responseModalityCodeFromV3);
		}
	}

	/**
	 * Compares RCP field 4 with the execution and delivery time by exact string equality, so the
	 * same time written in a different format does not match.
	 */
	public static boolean testExecutionAndDeliveryTime(final Segment rcp,
			final PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter)
			throws MappingException {

		final String executionAndDeliveryFromV2;
		try {
			final String executionAndDeliveryV2 = Terser.get(rcp, 4, 0, 1, 1);
			executionAndDeliveryFromV2 = executionAndDeliveryV2;
		} catch (HL7Exception e) {
			final MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

		final String executionAndDeliveryFromV3;
		try {
			executionAndDeliveryFromV3 = prpamt201306uv02QueryByParameter
					.getExecutionAndDeliveryTime().getValue();
		} catch (NullPointerException nullPointerException) {
			if (executionAndDeliveryFromV2 == null) {
				return true;
			}
			return false;
		}

		if (executionAndDeliveryFromV2 == null) {
			return executionAndDeliveryFromV3 == null;
		} else {
			return executionAndDeliveryFromV2.equals(executionAndDeliveryFromV3);
		}
	}

	/**
	 * Compares RCP field 5 with the v3 modify code; an absent v2 value matches only an absent
	 * code.
	 */
	public static boolean testModifyIndicator(final Segment rcp,
			final PRPAMT201306UV02QueryByParameter prpamt201306uv02QueryByParameter)
			throws MappingException {

		final String modifyIndicatorFromV2;
		try {
			final String modifyIndicatorV2 = Terser.get(rcp, 5, 0, 1, 1);
			modifyIndicatorFromV2 = modifyIndicatorV2;
		} catch (HL7Exception e) {
			final MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

		final String modifyIndicatorFromV3;
		try {
			modifyIndicatorFromV3 = prpamt201306uv02QueryByParameter.getModifyCode().getCode();
		} catch (NullPointerException nullPointerException) {
			if (modifyIndicatorFromV2 == null) {
				return true;
			}
			return false;
		}

		if (modifyIndicatorFromV2 == null) {
			return modifyIndicatorFromV3 == null;
		} else {
			return modifyIndicatorFromV2.equals(modifyIndicatorFromV3);
		}
	}

	/**
	 * Same check as the 201306 overload, against the 201307 query type.
	 */
	public static boolean testResponsePriorityCode(final Segment rcp,
			final PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter,
			final String defaultHL7V3Value) throws MappingException {

		final String responsePriorityCodeFromV2;
		try {
			final String responsePriorityCodeV2 = Terser.get(rcp, 1, 0, 1, 1);
			responsePriorityCodeFromV2 = responsePriorityCodeV2;
		} catch (HL7Exception e) {
			final MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

		final String responsePriorityCodeFromV3;
		try {
			responsePriorityCodeFromV3 = prpamt201307uv02QueryByParameter
					.getResponsePriorityCode().getCode();
		} catch (NullPointerException nullPointerException) {
			if (responsePriorityCodeFromV2 == null) {
				return true;
			}
			return false;
		}

		// The default applies only when the v2 value is absent; a present v2 value must equal the
		// v3 code exactly.
		if (responsePriorityCodeFromV2 == null) {
			return responsePriorityCodeFromV3 == null
					|| responsePriorityCodeFromV3.equals(defaultHL7V3Value);
		} else {
			return responsePriorityCodeFromV2.equals(responsePriorityCodeFromV3);
		}
	}

	/**
	 * Same check as the 201306 overload of testExecutionAndDeliveryTime, for the 201307 query
	 * type.
	 */
	public static boolean testExecutionAndDeliveryTime(final Segment rcp,
			final PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter)
			throws MappingException {

		final String executionAndDeliveryFromV2;
		try {
			final String executionAndDeliveryV2 = Terser.get(rcp, 4, 0, 1, 1);
			executionAndDeliveryFromV2 = executionAndDeliveryV2;
		} catch (HL7Exception e) {
			final MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

		final String executionAndDeliveryFromV3;
		try {
			executionAndDeliveryFromV3 = prpamt201307uv02QueryByParameter
					.getExecutionAndDeliveryTime().getValue();
		} catch (NullPointerException nullPointerException) {
			if (executionAndDeliveryFromV2 == null) {
				return true;
			}
			return false;
		}

		if (executionAndDeliveryFromV2 == null) {
			return executionAndDeliveryFromV3 == null;
		} else {
			return executionAndDeliveryFromV2.equals(executionAndDeliveryFromV3);
		}
	}

	/**
	 * Same check as the 201306 overload of testModifyIndicator, for the 201307 query type.
	 */
	public static boolean testModifyIndicator(final Segment rcp,
			final PRPAMT201307UV02QueryByParameter prpamt201307uv02QueryByParameter)
			throws MappingException {

		final String modifyIndicatorFromV2;
		try {
			final String modifyIndicatorV2 = Terser.get(rcp, 5, 0, 1, 1);
			modifyIndicatorFromV2 = modifyIndicatorV2;
		} catch (HL7Exception e) {
			final MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

		final String modifyIndicatorFromV3;
		try {
			modifyIndicatorFromV3 = prpamt201307uv02QueryByParameter.getModifyCode().getCode();
		} catch (NullPointerException nullPointerException) {
			if (modifyIndicatorFromV2 == null) {
				return true;
			}
			return false;
		}

		if (modifyIndicatorFromV2 == null) {
			return modifyIndicatorFromV3 == null;
		} else {
			return modifyIndicatorFromV2.equals(modifyIndicatorFromV3);
		}
	}

}
