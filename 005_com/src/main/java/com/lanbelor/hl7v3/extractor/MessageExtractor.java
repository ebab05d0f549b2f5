/*
 * Reads single header and payload values out of an HL7 v3 Message through static, stateless
 * methods, each returning null when the value is absent. The methods that walk a long getter chain
 * catch any failure along the way and return null. The processing-mode and reason-code readers
 * instead test each link explicitly. The attachment reader narrows the attachment list by two
 * optional filters.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.BinaryDataEncoding;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.TextMediaType;
import com.lanbelor.hl7v3.ws.interfaces.Agent;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MessageExtractor {
	
	public static String extractCreationTime(Message body) {
		String ret = null;
		try {
			// A null body, a missing creation time or any other exception inside the try is
			// swallowed, so the result is null.
			ret = body.getCreationTime().getValue();
		} catch (Exception e) {
		}
		return ret;
	}
	
	public static String extractMessageID(Message body) {
		String ret = null;
		try {
			// Returns the root part of the id, not its extension; a missing id throws inside the
			// try and gives null.
			ret = body.getId().getRoot();
		} catch (Exception e) {
		}
		return ret;
	}

	public static String extractProcessingModeCode(Message body) {
		if (body.getProcessingModeCode() != null) {
			return body.getProcessingModeCode().getCode();
		} else {
			return null;
		}
	}
	
	public static String extractReasonCode(Message body) {
		if (body.getControlActProcess() != null && body.getControlActProcess().getReasonCode() != null &&
				body.getControlActProcess().getReasonCode().size() > 0) {
			// Only the first reason code is read; later entries need the indexed overload below.
			return body.getControlActProcess().getReasonCode().get(0).getCode();
		} else {
			return null;
		}
	}
	
	public static CE extractReasonCode(Message body, int index) {
		// The index must be below the list size, so with two reason codes index 1 returns the
		// second and index 2 returns null.
		if (body.getControlActProcess() != null && body.getControlActProcess().getReasonCode() != null &&
				body.getControlActProcess().getReasonCode().size() > index) {
			return body.getControlActProcess().getReasonCode().get(index);
		} else {
			return null;
		}
	}
	
	public static String extractDataEntererAssignedPersonID(Message body) {
		String ret = null;
		try {
			// Walks the first data enterer to the extension of its assigned person's first id; an
			// empty list raises IndexOutOfBoundsException, which is caught and turned into null.
			ret = body.getControlActProcess().getDataEnterer().get(0).getAssignedPerson().getId().get(0).getExtension();
		} catch (Exception e) {
		}
		return ret;
	}
	
	public static II extractReceiverID(Message body) {
		II ret = null;
		try {
			ret = body.getReceiver().get(0).getDevice().getId().get(0);
		} catch (Throwable e) {
		}
		return ret;
	}
	
	public static II extractReceiverOrganizationID(Message body) {
		II ret = null;
		try {
			// The device's asAgent wrapper is unwrapped and cast to Agent; because Throwable is
			// caught, a failed cast or a missing organization also yields null.
			ret = ((Agent)body.getReceiver().get(0).getDevice().getAsAgent().getValue()).getRepresentedOrganization().getValue().getId().get(0);
		} catch (Throwable e) {
		}
		return ret;
	}
	
	public static II extractSenderID(Message body) {
		II ret = null;
		try {
			ret = body.getSender().getDevice().getId().get(0);
		} catch (Throwable e) {
		}
		return ret;
	}
	
	public static II extractSenderOrganizationID(Message body) {
		II ret = null;
		try {
			ret = ((Agent)body.getSender().getDevice().getAsAgent().getValue()).getRepresentedOrganization().getValue().getId().get(0);
		} catch (Throwable e) {
		}
		return ret;
	}

	/**
	 * Returns null only for a null body; otherwise returns a possibly empty list of the values of
	 * the attachments that pass both filters, where a null filter argument lets everything
	 * through.
	 */
	public static List<String> extractAttachmentText(Message body, BinaryDataEncoding representation, TextMediaType mediaType) {
		List<String> ret = null;
		if (body != null) {
			Stream<ED> content = body.getAttachmentText().stream();
			if (representation != null) {
				// Comparing from the argument side means an attachment with a null representation
				// is simply dropped rather than throwing.
				content = content.filter(x -> representation.equals(x.getRepresentation()));
			}
			if (mediaType != null) {
				// The media type's string value is matched against each attachment, so with both
				// arguments given an attachment must match both to stay.
				content = content.filter(x -> mediaType.value().equals(x.getMediaType()));
			}
			ret = content.map(x -> x.getValue()).collect(Collectors.toList());
		}
		return ret;
	}
}
