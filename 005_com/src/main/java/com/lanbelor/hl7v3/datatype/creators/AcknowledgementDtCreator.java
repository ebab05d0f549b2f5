/*
 * Builds HL7 v3 acknowledgements of a caller-chosen class from optional parts.
 * `createAcknowledgement` instantiates the class by reflection and turns the acknowledgement type
 * into a CS code through CodeCreator. It wraps text in ED and location in ST, then fills whichever
 * of the two generated message forms, MCCIMT000200UV01 or MCCIMT000300UV01, the instance is. Both
 * forms get the same type code, target message and at most one detail, built from their own target
 * and detail classes. An instance of any other Acknowledgement class is returned fresh with
 * nothing set.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01TargetMessage;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01TargetMessage;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;

/**
 * This class contains static methods for instancing Acknowledgement
 * implementations quickly and safely
 * 
 */
public class AcknowledgementDtCreator {

	/**
	 * Returns null when clazz is null or when every other argument is null. The acknowledgement
	 * type is stored as a code (its name), the target message id in a target message, and the
	 * detail (type, code, text, location) only when one of its parts is given.
	 */
	public static <A extends Acknowledgement> A createAcknowledgement(II targetMessageId, AcknowledgementType typeCode,
			String text, AcknowledgementDetailType detailType, CE detailCode, String location, Class<A> clazz) {
		A ret = null;
		// Any single non-null part is enough. For example, only `typeCode` given yields an
		// acknowledgement whose type code is set and which has no target message and no detail.
		if (clazz != null && (targetMessageId != null || typeCode != null || text != null || detailType != null
				|| detailCode != null || location != null)) {
			try {
				// `clazz` needs an accessible no-argument constructor. Reflection failures are
				// rethrown unchecked, so callers handle no checked exception.
				ret = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			// The code value is the enum constant's declared name, as `name()` gives it, not any
			// other label the enum may carry.
			CS type = typeCode == null ? null : CodeCreator.createCode(typeCode.name(), CS.class);
			ED detailText = null;
			if (text != null) {
				detailText = new ED();
				detailText.setValue(text);
			}
			ST detailLocation = null;
			if (location != null) {
				detailLocation = new ST();
				detailLocation.setValue(location);
			}
			// `detailType` does not count here. A call with only `typeCode` and `detailType`
			// creates no detail, and `detailType` is dropped.
			boolean detail = text != null || detailCode != null || location != null;
			// The two message forms are filled identically with their own classes; a clazz of
			// neither form skips both branches.
			if (ret instanceof MCCIMT000200UV01Acknowledgement) {
				MCCIMT000200UV01Acknowledgement acknowledgement = (MCCIMT000200UV01Acknowledgement) ret;
				// Set even when null, so the type code is null when `typeCode` was not given.
				acknowledgement.setTypeCode(type);
				// The target message exists only with an id; no empty target element is created.
				if (targetMessageId != null) {
					MCCIMT000200UV01TargetMessage target = new MCCIMT000200UV01TargetMessage();
					target.setId(targetMessageId);
					acknowledgement.setTargetMessage(target);
				}
				if (detail) {
					MCCIMT000200UV01AcknowledgementDetail acknowledgementDetail = new MCCIMT000200UV01AcknowledgementDetail();
					acknowledgementDetail.setTypeCode(detailType);
					acknowledgementDetail.setCode(detailCode);
					acknowledgementDetail.setText(detailText);
					// The location list stays empty when no location was given.
					if (detailLocation != null) {
						acknowledgementDetail.getLocation().add(detailLocation);
					}
					// One call adds exactly one detail to the list, after any the fresh instance
					// already holds.
					acknowledgement.getAcknowledgementDetail().add(acknowledgementDetail);
				}
			} else if (ret instanceof MCCIMT000300UV01Acknowledgement) {
				MCCIMT000300UV01Acknowledgement acknowledgement = (MCCIMT000300UV01Acknowledgement) ret;
				acknowledgement.setTypeCode(type);
				if (targetMessageId != null) {
					MCCIMT000300UV01TargetMessage target = new MCCIMT000300UV01TargetMessage();
					target.setId(targetMessageId);
					acknowledgement.setTargetMessage(target);
				}
				if (detail) {
					MCCIMT000300UV01AcknowledgementDetail acknowledgementDetail = new MCCIMT000300UV01AcknowledgementDetail();
					acknowledgementDetail.setTypeCode(detailType);
					acknowledgementDetail.setCode(detailCode);
					acknowledgementDetail.setText(detailText);
					if (detailLocation != null) {
						acknowledgementDetail.getLocation().add(detailLocation);
					}
					// Same rule as the 000200 form: at most one detail per call, appended to the
					// list.
					acknowledgement.getAcknowledgementDetail().add(acknowledgementDetail);
				}
			}
		}
		return ret;
	}
}
