/*
 * Defines the builder contract for an HL7 v3 message of type T. It covers the transmission wrapper
 * fields, such as id, creation time, processing codes, sender and receivers, and the control act
 * fields; getMessage returns the message being built. The String overloads given as defaults wrap
 * the value in the matching data type and call the typed setter.
 */
package com.lanbelor.hl7v3.messages.creators.interfaces;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.BinaryDataEncoding;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.ProcessingID;
import com.lanbelor.hl7v3.ws.common.ProcessingMode;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.common.TextMediaType;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;
import com.lanbelor.hl7v3.ws.interfaces.Message;

public interface MessageCreator<T extends Message> {
	public T getMessage();

	public void setCreationTime(TS creationTime);

	public void setId(II id);

	public void setId(String value);

	public void setSecurityText(ST securityText);

	public void setSequenceNumber(INT sequenceNumber);

	public void setProcessingCode(ProcessingID processingCode);

	public void setProcessingModeCode(ProcessingMode processingModeCode);

	public void setAcceptAckCode(AcknowledgementCondition acceptAckCode);

	public void addControlActProcessReasonCode(CE controlActProcessReasonCode);

	public void setSender(II deviceId, II serviceProviderOrg);

	public void addReceiver(II deviceId, II serviceProviderOrg);

	public void setControlActProcessClassCode(ActClassControlAct controlActProcessClassCode);

	public void setControlActProcessMoodCode(XActMoodIntentEvent controlActProcessMoodCode);

	public void setControlActProcessLanguageCode(CE controlActProcessLanguageCode);

	public void setControlActProcessCode(CD controlActProcessCode);

	public void setControlActProcessEffectiveTime(IVLTS controlActProcessEffectiveTime);

	public void addAttachmentText(String binaryData, BinaryDataEncoding binaryDataEncoding,
			TextMediaType textMediaType);

	public default void setCreationTime(String value) {
		// A null string is skipped, so the typed setter is never called. The same null rule holds
		// for security text, sequence number and effective time below.
		if (value != null) {
			TS ts = new TS();
			ts.setValue(value);
			setCreationTime(ts);
		}
	}

	public default void setId(String extension, String root, String assigningAuthorityName) {
		// Mind the argument order: this overload takes extension first, but IdentifierCreator
		// receives root first, then extension, then assigning authority name.
		setId(IdentifierCreator.createIdentifier(root, extension, assigningAuthorityName));
	}

	public default void setSecurityText(String value) {
		if (value != null) {
			ST x = new ST();
			x.setValue(value);
			setSecurityText(x);
		}
	}

	public default void setSequenceNumber(String value) {
		if (value != null) {
			INT x = new INT();
			x.setValue(value);
			setSequenceNumber(x);
		}
	}

	public default void setControlActProcessLanguageCode(String c) {
		// Unlike the other string overloads there is no null check. The code string goes to
		// CodeCreator typed as CE, and its result is passed on as is.
		setControlActProcessLanguageCode(CodeCreator.createCode(c, CE.class));
	}

	public default void setControlActProcessCode(String c) {
		// Uses the CodeCreator overload without a class argument; its result goes to the CD
		// setter.
		setControlActProcessCode(CodeCreator.createCode(c));
	}

	public default void setControlActProcessEffectiveTime(String value) {
		if (value != null) {
			IVLTS time = new IVLTS();
			time.setValue(value);
			setControlActProcessEffectiveTime(time);
		}
	}
}
