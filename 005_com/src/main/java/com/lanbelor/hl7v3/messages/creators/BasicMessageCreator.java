/*
 * Holds one message instance of the subclass-chosen type and fills it with header defaults on
 * construction: creation time, interaction id, version codes, processing codes and a sender.
 * Setters write straight into that instance, and getMessage returns it. Enum-based setters turn
 * the enum's value into a CS code and ignore null. The control-act setters do nothing until a
 * subclass has attached a control act process.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.ActClassControlAct;
import com.lanbelor.hl7v3.ws.common.BinaryDataEncoding;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.ProcessingID;
import com.lanbelor.hl7v3.ws.common.ProcessingMode;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.common.TextMediaType;
import com.lanbelor.hl7v3.ws.common.XActMoodIntentEvent;

public abstract class BasicMessageCreator<T extends com.lanbelor.hl7v3.ws.interfaces.Message> implements MessageCreator<T> {

	/**
	 * One static II, built from "nn" and "nn", is passed as both sender id and sender organization
	 * id for every new message until setSender is called again.
	 */
	private static final II idUnknown = IdentifierCreator.createIdentifier("nn", "nn");
	
	/**
	 * Created once per creator in the constructor. Every setter mutates this same object, so
	 * getMessage returns the live message, not a snapshot.
	 */
	protected T message;

	/**
	 * getMessageClazz, getMessageType and setSender are overridable and run here, before any
	 * subclass field initializers or constructor body. Overrides may therefore use only message.
	 */
	protected BasicMessageCreator() {
		try {
			// The message class needs an accessible no-arg constructor; a failure is rethrown as
			// an unchecked RuntimeException.
			message = getMessageClazz().newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		message.setCreationTime(BasicCreator.createActualTime());
		message.setInteractionId(BasicCreator.createInteractionID(getMessageType()));
		message.setVersionCode(BasicCreator.createHL7VersionCode());
		message.setITSVersion("XML_1.0");
		setProcessingCode(ProcessingID.P);
		setProcessingModeCode(ProcessingMode.T);
		// setSender is implemented by the subclass, so how the default sender is built depends on
		// that override.
		setSender(idUnknown, idUnknown);
	}

	@Override
	public T getMessage() {
		return message;
	}

	@Override
	public void setCreationTime(TS value) {
		message.setCreationTime(value);
	}
	
	@Override
	public void setId(II id) {
		message.setId(id);
	}

	@Override
	public void setSecurityText(ST value) {
		message.setSecurityText(value);
	}

	@Override
	public void setSequenceNumber(INT value) {
		message.setSequenceNumber(value);
	}
	
	@Override
	public void setProcessingCode(ProcessingID c) {
		// A null argument leaves the current code unchanged rather than clearing it; the same
		// holds for the processing mode and accept-ack setters.
		if (c != null) {
			message.setProcessingCode(CodeCreator.createCode(c.value(), CS.class));
		}
	}
	
	@Override
	public void setProcessingModeCode(ProcessingMode c) {
		if (c != null) {
			message.setProcessingModeCode(CodeCreator.createCode(c.value(), CS.class));
		}
	}
	
	@Override
	public void setAcceptAckCode(AcknowledgementCondition c) {
		if (c != null) {
			message.setAcceptAckCode(CodeCreator.createCode(c.value(), CS.class));
		}
	}
	
	@Override
	public void addControlActProcessReasonCode(CE c) {
		// Reason codes accumulate, one per call. Both a missing control act process and a null
		// code are skipped silently.
		if (message.getControlActProcess() != null && c != null) {
			message.getControlActProcess().getReasonCode().add(c);
		}
	}
	
	@Override
	public void setControlActProcessClassCode(ActClassControlAct c) {
		// If the subclass has not attached a control act process yet, this call and the following
		// control-act setters are silently lost. Unlike the code setters, they pass a null value
		// through.
		if (message.getControlActProcess() != null) {
			message.getControlActProcess().setClassCode(c);
		}
	}
	
	@Override
	public void setControlActProcessMoodCode(XActMoodIntentEvent c) {
		if (message.getControlActProcess() != null) {
			message.getControlActProcess().setMoodCode(c);
		}
	}
	
	@Override
	public void setControlActProcessLanguageCode(CE c) {
		if (message.getControlActProcess() != null) {
			message.getControlActProcess().setLanguageCode(c);
		}
	}
	
	@Override
	public void setControlActProcessCode(CD c) {
		if (message.getControlActProcess() != null) {
			message.getControlActProcess().setCode(c);
		}
	}
	
	@Override
	public void setControlActProcessEffectiveTime(IVLTS value) {
		if (message.getControlActProcess() != null) {
			message.getControlActProcess().setEffectiveTime(value);
		}		
	}
	
	@Override
	public void addAttachmentText(String value, BinaryDataEncoding representation, TextMediaType mediaType) {
	    // A null text adds nothing. A null media type just leaves the media type unset, while the
	    // representation is stored even when null. Each call appends a separate ED.
	    if (value != null) {
	    	ED ed = new ED();
	    	ed.setRepresentation(representation);
	    	if (mediaType != null) {
	    		ed.setMediaType(mediaType.value());
	    	}
	    	ed.setValue(value);
			message.getAttachmentText().add(ed);
		}
	}

	/**
	 * Called from the constructor to instantiate the message, before the subclass is fully
	 * constructed.
	 */
	protected abstract Class<T> getMessageClazz();
	
	/**
	 * Passed to BasicCreator.createInteractionID in the constructor, so it must not depend on
	 * subclass instance state.
	 */
	protected abstract String getMessageType();

}
