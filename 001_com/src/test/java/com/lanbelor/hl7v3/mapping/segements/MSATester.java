/*
 * Checks that an HL7 v2 MSA segment and an HL7 v3 acknowledgement carry the same values, one field
 * per static method, and each method returns true on a match. Every method reads one MSA field
 * with Terser, follows a getter chain on the v3 object, then compares the two strings; a null v2
 * value matches a null or empty v3 value. The methods share no state, and there are overloads for
 * the MCCIMT000200UV01 and MCCIMT000300UV01 acknowledgement types. Read errors on the v2 side
 * surface as MappingException, while a broken v3 chain counts as a match only when the v2 field is
 * absent.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AcknowledgementDetail;

import java.util.List;

public class MSATester {
	public static boolean testAcknowledgmentCode(Segment msa, MCCIMT000200UV01Acknowledgement mccimt000200uv01Acknowledgement) throws MappingException {
		String acknowledgmentCodeFromV2, acknowledgmentCodeFromV3;
		try {
			// Terser.get takes field, repetition, component and subcomponent, so this reads the
			// first subcomponent of the first component of the first repetition of MSA-1.
			acknowledgmentCodeFromV2 = Terser.get(msa, 1, 0, 1, 1);
			// The v2 codes AA, AE and AR are rewritten to CA, CE and CR so they can be compared
			// with the v3 type code; for example MSA-1 "AE" matches a type code of "CE", and any
			// other value is compared unchanged.
			if(acknowledgmentCodeFromV2 != null && acknowledgmentCodeFromV2.equals("AA"))
				acknowledgmentCodeFromV2 = "CA";
			if(acknowledgmentCodeFromV2 != null && acknowledgmentCodeFromV2.equals("AE"))
				acknowledgmentCodeFromV2 = "CE";
			if(acknowledgmentCodeFromV2 != null && acknowledgmentCodeFromV2.equals("AR"))
				acknowledgmentCodeFromV2 = "CR";
		} catch (HL7Exception hl7e) {
			// The HL7Exception is rewrapped with its message and stack trace, so callers only
			// handle MappingException.
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			acknowledgmentCodeFromV3 = mccimt000200uv01Acknowledgement.getTypeCode().getCode();
		} catch (NullPointerException npe) {
			// A null link anywhere in the getter chain ends the check here, and it passes only if
			// the v2 field was also absent.
			return (acknowledgmentCodeFromV2 == null);
		}
		// An absent v2 field accepts either a null or an empty v3 code; a present one needs an
		// exact, case-sensitive match.
		if(acknowledgmentCodeFromV2 == null)
			return (acknowledgmentCodeFromV3 == null || acknowledgmentCodeFromV3.equals(""));
		else
			return acknowledgmentCodeFromV2.equals(acknowledgmentCodeFromV3);
	}

	public static boolean testMessageControlID(Segment msa, MCCIMT000200UV01Acknowledgement mccimt000200uv01Acknowledgement) throws MappingException {
		String messageControlIDFromV2, messageControlIDFromV3;
		try {
			messageControlIDFromV2 = Terser.get(msa, 2, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			// The v2 message control ID in MSA-2 is matched against the extension of the target
			// message's id.
			messageControlIDFromV3 = mccimt000200uv01Acknowledgement.getTargetMessage().getId().getExtension();
		} catch (NullPointerException npe) {
			return (messageControlIDFromV2 == null);
		}
		if(messageControlIDFromV2 == null)
			return (messageControlIDFromV3 == null || messageControlIDFromV3.equals(""));
		else
			return messageControlIDFromV2.equals(messageControlIDFromV3);
	}

	public static boolean testTextMessage(Segment msa, MCCIMT000200UV01Acknowledgement mccimt000200uv01Acknowledgement) throws MappingException {
		String textMessageFromV2, textMessageFromV3;
		try {
			textMessageFromV2 = Terser.get(msa, 3, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			// Only the first acknowledgement detail is read; an empty detail list throws
			// IndexOutOfBoundsException, which is handled like a missing value below.
			textMessageFromV3 = mccimt000200uv01Acknowledgement.getAcknowledgementDetail().get(0).getText().getValue();
		} catch (NullPointerException npe) {
			return (textMessageFromV2 == null);
		} catch (IndexOutOfBoundsException iobe) {
			return (textMessageFromV2 == null);
		}
		if(textMessageFromV2 == null)
			return (textMessageFromV3 == null || textMessageFromV3.equals(""));
		else
			return textMessageFromV2.equals(textMessageFromV3);
	}

	public static boolean testExpectedSequenceNumber(Segment msa, MCCIMT000200UV01Acknowledgement mccimt000200uv01Acknowledgement) throws MappingException {
		String expectedSequenceNumberFromV2, expectedSequenceNumberFromV3;
		try {
			expectedSequenceNumberFromV2 = Terser.get(msa, 4, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			// MSA-4 is compared with the expected sequence number's value as a string, so "7" and
			// "007" do not match.
			expectedSequenceNumberFromV3 = mccimt000200uv01Acknowledgement.getExpectedSequenceNumber().getValue();
		} catch (NullPointerException npe) {
			return (expectedSequenceNumberFromV2 == null);
		}
		if(expectedSequenceNumberFromV2 == null)
			return (expectedSequenceNumberFromV3 == null || expectedSequenceNumberFromV3.equals(""));
		else
			return expectedSequenceNumberFromV2.equals(expectedSequenceNumberFromV3);
	}

	public static boolean testAcknowledgmentCode(Segment msa, MCCIMT000300UV01Acknowledgement mccimt000300uv01Acknowledgement) throws MappingException {
		String acknowledgmentCodeFromV2, acknowledgmentCodeFromV3;
		try {
			// Unlike the MCCIMT000200UV01 overload, MSA-1 is compared as read, with no AA/AE/AR
			// translation.
			acknowledgmentCodeFromV2 = Terser.get(msa, 1, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			acknowledgmentCodeFromV3 = mccimt000300uv01Acknowledgement.getTypeCode().getCode();
		} catch (NullPointerException npe) {
			return (acknowledgmentCodeFromV2 == null);
		}
		if(acknowledgmentCodeFromV2 == null)
			return (acknowledgmentCodeFromV3 == null || acknowledgmentCodeFromV3.equals(""));
		else
			return acknowledgmentCodeFromV2.equals(acknowledgmentCodeFromV3);
	}

	public static boolean testMessageControlID(Segment msa, MCCIMT000300UV01Acknowledgement mccimt000300uv01Acknowledgement) throws MappingException {
		String messageControlIDFromV2, messageControlIDFromV3;
		try {
			messageControlIDFromV2 = Terser.get(msa, 2, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			messageControlIDFromV3 = mccimt000300uv01Acknowledgement.getTargetMessage().getId().getExtension();
		} catch (NullPointerException npe) {
			return (messageControlIDFromV2 == null);
		}
		if(messageControlIDFromV2 == null)
			return (messageControlIDFromV3 == null || messageControlIDFromV3.equals(""));
		else
			return messageControlIDFromV2.equals(messageControlIDFromV3);
	}

	public static boolean testTextMessage(Segment msa, MCCIMT000300UV01Acknowledgement mccimt000300uv01Acknowledgement) throws MappingException {
		// The v3 text starts as null so that, when no detail qualifies in the search below, the
		// result matches only an absent v2 text.
		String textMessageFromV2, textMessageFromV3 = null;
		try {
			textMessageFromV2 = Terser.get(msa, 3, 0, 1, 1);
		} catch (HL7Exception hl7e) {
			MappingException me = new MappingException(hl7e.getMessage());
			me.setStackTrace(hl7e.getStackTrace());
			throw me;
		}
		try {
			// For error acknowledgements outside v2.3/v2.3.1, the text comes from the first
			// acknowledgement detail with type code "I"; otherwise from the first detail.
			boolean containsError = false;
			// Both the code "CE" and the code "AE" mark the acknowledgement as an error here.
			if(mccimt000300uv01Acknowledgement.getTypeCode() != null && mccimt000300uv01Acknowledgement.getTypeCode().getCode() != null && 
					(mccimt000300uv01Acknowledgement.getTypeCode().getCode().equals("CE") || 
							mccimt000300uv01Acknowledgement.getTypeCode().getCode().equals("AE"))) {
				containsError = true;
			}
			List<MCCIMT000300UV01AcknowledgementDetail> acknowledgementDetails = mccimt000300uv01Acknowledgement.getAcknowledgementDetail();
			// A null or empty detail list is answered early, so the get(0) further down only runs
			// on a non-empty list.
			if(acknowledgementDetails == null || acknowledgementDetails.size() == 0) {
				return (textMessageFromV2 == null);
			}
			String msgVersion = msa.getMessage().getVersion();
			if(!("2.3.1".equals(msgVersion) || "2.3".equals(msgVersion)) && containsError) {
				for(MCCIMT000300UV01AcknowledgementDetail mccimt000300uv01AcknowledgementDetail : acknowledgementDetails) {
					// Details that are null or lack a type code, a type value or a text are
					// skipped; the first match stops the loop.
					if(mccimt000300uv01AcknowledgementDetail != null && mccimt000300uv01AcknowledgementDetail.getTypeCode() != null && 
							mccimt000300uv01AcknowledgementDetail.getTypeCode().value() != null && 
							mccimt000300uv01AcknowledgementDetail.getTypeCode().value().equals("I") && mccimt000300uv01AcknowledgementDetail.getText() != null) {
						textMessageFromV3 = mccimt000300uv01AcknowledgementDetail.getText().getValue();
						break;
					}
				}
			} else {
				textMessageFromV3 = mccimt000300uv01Acknowledgement.getAcknowledgementDetail().get(0).getText().getValue();
			}
		} catch (NullPointerException npe) {
			return (textMessageFromV2 == null);
		} catch (IndexOutOfBoundsException iobe) {
			return (textMessageFromV2 == null);
		}
		if(textMessageFromV2 == null)
			return (textMessageFromV3 == null || textMessageFromV3.equals(""));
		else
			return textMessageFromV2.equals(textMessageFromV3);
	}

}
