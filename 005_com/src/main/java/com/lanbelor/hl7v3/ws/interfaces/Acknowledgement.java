package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CS;
import java.util.List;

/**
 * The acknowledgement of a response message.
 */
public interface Acknowledgement {

	CS getTypeCode();

	List<? extends AcknowledgementDetail> getAcknowledgementDetail();

	TargetMessage getTargetMessage();

}
