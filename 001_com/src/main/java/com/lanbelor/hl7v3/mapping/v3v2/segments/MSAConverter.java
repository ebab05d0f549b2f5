package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Fills MSA-1 to MSA-3 from an HL7 v3 acknowledgement; a null acknowledgement leaves the segment
 * untouched.
 */
public class MSAConverter {

	// commit acknowledgement codes mapped to application acknowledgement codes
	private static Hashtable<String, String> ackTypeCode = new Hashtable<String, String>();

	static {
		// In enhanced mode, commit codes are rewritten to their application counterparts, for
		// example CE becomes AE.
		ackTypeCode.put("CA", "AA");
		ackTypeCode.put("CE", "AE");
		ackTypeCode.put("CR", "AR");
	}

	public static void convertMSA(Segment msa, Acknowledgement acknowledgement) throws MappingException {
		convertMSA(msa, acknowledgement, false);
	}

	/**
	 * @param msa MSA-Segment
	 * @param acknowledgement Acknowledgement
	 * @param enhancedMode map commit acknowledgement codes to application acknowledgement codes
	 * @throws MappingException
	 */
	public static void convertMSA(Segment msa, Acknowledgement acknowledgement, boolean enhancedMode) throws MappingException {
		try {
			if (acknowledgement != null) {
				String msgAckTypeCode = AcknowledgementExtractor.extractAcknowledgmentTypeCode(acknowledgement);
				// In enhanced mode, a code that is not in the table, such as AA itself, is written
				// to MSA-1 unchanged.
				Terser.set(msa, 1, 0, 1, 1, enhancedMode && ackTypeCode.containsKey(msgAckTypeCode) ? ackTypeCode.get(msgAckTypeCode) : msgAckTypeCode);
				// This test uses the unmapped code, so both AE and CE count as errors whatever the
				// mode.
				boolean containsError = Arrays.asList("AE", "CE")
						.contains(msgAckTypeCode);
				if (acknowledgement.getTargetMessage() != null && acknowledgement.getTargetMessage().getId() != null) {
					// MSA-2 takes the extension of the target message id, which holds its MSH-10.
					Terser.set(msa, 2, 0, 1, 1, acknowledgement.getTargetMessage().getId().getExtension());
				}
				// Messages in versions 2.3 and 2.3.1 always carry the first detail text in MSA-3.
				// Later versions leave MSA-3 empty for error acknowledgements.
				if (msa.getMessage().getVersion().equals("2.3") || msa.getMessage().getVersion().equals("2.3.1")) {
					if (acknowledgement.getAcknowledgementDetail() != null && acknowledgement.getAcknowledgementDetail().size() > 0
							&& acknowledgement.getAcknowledgementDetail().get(0).getText() != null) {
						Terser.set(msa, 3, 0, 1, 1, acknowledgement.getAcknowledgementDetail().get(0).getText().getValue());
					}
				} else {
					if (! containsError && acknowledgement.getAcknowledgementDetail() != null && acknowledgement.getAcknowledgementDetail().size() > 0
							&& acknowledgement.getAcknowledgementDetail().get(0).getText() != null) {
						Terser.set(msa, 3, 0, 1, 1, acknowledgement.getAcknowledgementDetail().get(0).getText().getValue());
					}
				}
			}
		} catch (HL7Exception e) {
			throw new MappingException(e);
		}
	}

}
