/*
 * Builds the acknowledgement for an incoming message and addresses it back to that message's
 * sender. When a command response is supplied and the message's control act has a REQUERY reason
 * code, the affected patients are added as base64-encoded XML text attachments. Each attachment
 * carries a status code that describes the patient's new state.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.hl7v3.command.logic.DuplicatesResolvedCommandResponse;
import com.lanbelor.hl7v3.command.logic.FeedCommandResponse;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.messages.creators.AcknowledgementCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.util.MarshallingUtils;
import com.lanbelor.hl7v3.ws.common.BinaryDataEncoding;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.common.TextMediaType;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

public class MessageCreatorUtil {

	public static MCCIIN000002UV01 createACKMessage(final Message incomingMessage) {
		// Without a response no patient content is attached, whatever the reason codes say.
		return createACKMessage(incomingMessage, null);
	}

	public static MCCIIN000002UV01 createACKMessage(
			final Message incomingMessage,
			final FeedCommandResponse response) {
		MCCIIN000002UV01 ret = null;
		try {
			final AcknowledgementCreator creator = new AcknowledgementCreator();

			creator.addINFOAcknowledgement(incomingMessage.getId());
			creator.setSender(
					MessageExtractor.extractReceiverID(incomingMessage),
					MessageExtractor
							.extractReceiverOrganizationID(incomingMessage));
			creator.addReceiver(
					MessageExtractor.extractSenderID(incomingMessage),
					MessageExtractor
							.extractSenderOrganizationID(incomingMessage));
			ret = creator.getMessage();
			// The reason code match ignores case, and one REQUERY entry among several codes is
			// enough.
			if (response != null
					&& incomingMessage
							.getControlActProcess()
							.getReasonCode()
							.stream()
							.filter(x -> "REQUERY".equalsIgnoreCase(x.getCode()))
							.count() > 0) {
				if (response.getPatient() != null) {
					addPatientContent(response.getPatient(), "active", creator);
				}
				if (response.getPatientBeforeUpdate() != null) {
					// The earlier state is marked terminated when a current patient exists, as
					// after an update, and nullified when there is none.
					addPatientContent(response.getPatientBeforeUpdate(),
							response.getPatient() != null ? "terminated" : "nullified", creator);
				}
				if (response instanceof DuplicatesResolvedCommandResponse) {
					// For duplicate resolution each donor patient is reported as well, marked
					// nullified.
					for (Patient donor : ((DuplicatesResolvedCommandResponse) response)
							.getDonorPatients()) {
						addPatientContent(donor, "nullified", creator);
					}
				}
			}
		} catch (Exception e) {
			// Checked exceptions from building and marshalling are wrapped, so the method declares
			// none.
			throw new RuntimeException(e);
		}
		return ret;
	}

	private static void addPatientContent(Patient patient,
			String statusCode,
			MessageCreator<?> creator) throws Exception {
		if (creator != null && patient != null) {
			// Converts the patient by marshalling and unmarshalling it. The marshaller is chosen
			// by whether the object is already a PRPAMT201310UV02Patient, and the result is read
			// back as that type.
			PRPAMT201310UV02Patient pat = MarshallingUtils
					.convert(patient,
							PRPAMT201310UV02Patient.class.isInstance(patient)
									? MarshallerProvider.getPdqSupplierMarshaller()
									: MarshallerProvider.getPixManagerMarshaller(),
							MarshallerProvider.getPdqSupplierUnmarshaller(),
							PRPAMT201310UV02Patient.class);
			if (statusCode != null) {
				// A null status leaves the converted patient's status as it came out of the
				// conversion.
				pat.setStatusCode(CodeCreator.createCode(statusCode,
						"2.16.840.1.113883.5.1068",
						CS.class));
			}
			// The patient is marshalled to XML in memory and attached as base64 text.
			try (final ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
				MarshallerProvider.getPdqSupplierMarshaller().marshal(pat, baos);
				creator.addAttachmentText(
						Base64.getEncoder().encodeToString(baos.toByteArray()),
						BinaryDataEncoding.B_64,
						TextMediaType.TEXT_XML);
			}
		}
	}
}
