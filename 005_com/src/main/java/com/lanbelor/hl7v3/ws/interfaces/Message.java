/*
 * Transmission wrapper shared by the interactions: creation time, ids, version, processing codes,
 * acknowledgement code, attachments, receivers and sender.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.TS;
import java.util.List;

/**
 * An HL7 v3 message: the transmission wrapper every interaction shares.
 */
public interface Message {

	TS getCreationTime();

	void setCreationTime(TS value);

	II getId();

	void setId(II value);

	II getInteractionId();

	void setInteractionId(II value);

	CS getVersionCode();

	void setVersionCode(CS value);

	String getITSVersion();

	void setITSVersion(String value);

	ST getSecurityText();

	void setSecurityText(ST value);

	/**
	 * The default returns null, so a message type without a sequence number needs no override. The
	 * matching setter then drops its value.
	 */
	default INT getSequenceNumber() {
		return null;
	}

	default void setSequenceNumber(INT value) {
	}

	CS getProcessingCode();

	void setProcessingCode(CS value);

	CS getProcessingModeCode();

	void setProcessingModeCode(CS value);

	CS getAcceptAckCode();

	void setAcceptAckCode(CS value);

	List<ED> getAttachmentText();

	List<? extends Receiver> getReceiver();

	Sender getSender();

	/**
	 * A message type with no control act, or one that does not override this, gives null, so
	 * callers must check before reading it.
	 */
	default ControlActProcess getControlActProcess() {
		return null;
	}

}
