/*
 * Builds HL7 v3 message fragments from data-type values the caller has already converted:
 * acknowledgements, target messages, contact parties, provider and assigned organizations,
 * custodians, detected-issue reasons and query acks. Every method except createReason returns null
 * when all of its inputs are null. This lets results be chained without checks:
 * createContactPerson feeds createContactParty, which feeds createProviderOrganization;
 * createAssignedOrganization feeds createAssignedEntity, which feeds a custodian method;
 * createMitigatedBy and createTriggerFor feed createReason. Each method fills in the fixed
 * structural codes (class, mood, determiner, type), so callers supply only the variable parts.
 */
package com.lanbelor.hl7v3.mapping.v2v3.updater;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.ActRelationshipMitigates;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01AssignedEntity;
import com.lanbelor.hl7v3.ws.common.COCTMT090003UV01Organization;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03ContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Organization;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Person;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01ActOrderRequired;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01DetectedIssueEvent;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01DetectedIssueManagement;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01Requires;
import com.lanbelor.hl7v3.ws.common.MCAIMT900001UV01SourceOf;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01TargetMessage;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01TargetMessage;
import com.lanbelor.hl7v3.ws.common.MFMIMT700701UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Custodian;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01QueryAck;
import com.lanbelor.hl7v3.ws.common.MFMIMT700711UV01Reason;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.RoleClassContact;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.XActMoodDefEvn;

/**
 * Has no fields and only static methods, so no state is shared and the methods can be called in
 * any order.
 */
public class EntityCreator {
	/**
	 * Returns null for a null id, so createAcknowledgement can still be built from the ack code
	 * alone.
	 */
	public static MCCIMT000300UV01TargetMessage createTargetMessage (II targetMsg) {
		MCCIMT000300UV01TargetMessage targetMessage = null;
		if (targetMsg != null) {
			targetMessage = new MCCIMT000300UV01TargetMessage();
			targetMessage.setId(targetMsg);
		}
		return targetMessage;
	}
	
	/**
	 * Same logic as createTargetMessage, but for the MCCIMT000200UV01 message type used by
	 * createMCCIMT000200UV01Acknowledgement.
	 */
	public static MCCIMT000200UV01TargetMessage createMCCIMT000200UV01TargetMessage (II targetMsg) {
		MCCIMT000200UV01TargetMessage targetMessage = null;
		if (targetMsg != null) {
			targetMessage = new MCCIMT000200UV01TargetMessage();
			targetMessage.setId(targetMsg);
		}
		return targetMessage;
	}
	
	public static MCCIMT000300UV01Acknowledgement createAcknowledgement(
			MCCIMT000300UV01TargetMessage targetMsg, CS ackCode) {
		MCCIMT000300UV01Acknowledgement acknowledgement = null;
		// Built when at least one input is present; the missing one is stored as null. For
		// example, a null targetMsg with a non-null ackCode gives an acknowledgement that carries
		// only typeCode.
		if (targetMsg != null || ackCode != null) {
			acknowledgement = new MCCIMT000300UV01Acknowledgement();
			acknowledgement.setTypeCode(ackCode);
			acknowledgement.setTargetMessage(targetMsg);
		}
		return acknowledgement;
	}
	
	public static MCCIMT000200UV01Acknowledgement createMCCIMT000200UV01Acknowledgement(
			MCCIMT000200UV01TargetMessage targetMsg, CS ackCode, MCCIMT000200UV01AcknowledgementDetail ackDetail) {
		MCCIMT000200UV01Acknowledgement acknowledgement = null;
		if (targetMsg != null || ackCode != null || ackDetail != null) {
			acknowledgement = new MCCIMT000200UV01Acknowledgement();
			acknowledgement.setTypeCode(ackCode);
			acknowledgement.setTargetMessage(targetMsg);
			// The detail goes into a list, so it is added only when present; this keeps null
			// entries out of the list.
			if (ackDetail != null) {
				acknowledgement.getAcknowledgementDetail().add(ackDetail);
			}
		}
		return acknowledgement;
	}
	
	public static MCCIMT000200UV01AcknowledgementDetail createAcknowledgementDetail(String acknowledgementDetail) {
		MCCIMT000200UV01AcknowledgementDetail masterAcknowledgementDetail = null;
		// The plain string becomes the value of an ED; a null string yields no detail, so the
		// acknowledgement gets no detail entry.
		if (acknowledgementDetail != null) {
			masterAcknowledgementDetail = new MCCIMT000200UV01AcknowledgementDetail();
			ED text = new ED();
			text.setValue(acknowledgementDetail);
			masterAcknowledgementDetail.setText(text);
		}
		return masterAcknowledgementDetail;
	}
	
	public static TEL createTelecom(String telecom) {
		TEL tel = null;
		if (telecom != null) {
			tel = new TEL();
			tel.setValue(telecom);
		}
		return tel;
	}
	
	public static COCTMT150003UV03Person createContactPerson(EN name, String nullFlavor) {
		COCTMT150003UV03Person contactPerson = null;
		// A person is created when either a name or a null flavor is given; the determiner and
		// class codes are constants set on every person built here.
		if (name != null || nullFlavor != null) {
			contactPerson = new COCTMT150003UV03Person();
			contactPerson.setDeterminerCode("INSTANCE");
			contactPerson.getClassCode().add("PSN");
			contactPerson.getName().add(name);
			if (nullFlavor != null) {
				contactPerson.getNullFlavor().add(nullFlavor);
			}
		}
		return contactPerson;
	}
	
	public static COCTMT150003UV03ContactParty createContactParty(II id, TEL telecom, CE code, AD addr, String nullFlavor, COCTMT150003UV03Person person) {
		COCTMT150003UV03ContactParty contactParty = null;
		// The party is created if any one of the six inputs is present; each list-valued field is
		// appended only when its input is non-null.
		if (id != null || telecom != null || code != null || addr != null || nullFlavor != null || person != null) {
			contactParty = new COCTMT150003UV03ContactParty();
			contactParty.setClassCode(RoleClassContact.CON);
			if (id != null) {
				contactParty.getId().add(id);
			}
			if (telecom != null) {
				contactParty.getTelecom().add(telecom);
			}
			// code is a single-valued property, so it is set directly and stays null when absent.
			contactParty.setCode(code);
			if (addr != null) {
				contactParty.getAddr().add(addr);
			}
			if (nullFlavor != null) {
				contactParty.getNullFlavor().add(nullFlavor);
			}
			if (person != null) {
				// The setter does not take the person itself; the shared object factory wraps it
				// in the element type that the setter accepts.
				contactParty.setContactPerson(ObjectFactories.pixmanagerObjectFactory.createCOCTMT150003UV03ContactPartyContactPerson(person));
			}
		}
		return contactParty;
	}
	
	public static COCTMT150003UV03Organization createProviderOrganization(II id, CE code, ON organizationName, String nullFlavor, COCTMT150003UV03ContactParty contactParty) {
		COCTMT150003UV03Organization providerOrganization = null;
		// Same any-input-present rule as createContactParty; classCode and determinerCode are
		// fixed on every organization built here.
		if (id != null || code != null || organizationName != null || nullFlavor != null || contactParty != null) {
			providerOrganization = new COCTMT150003UV03Organization();
			providerOrganization.setClassCode("ORG");
			providerOrganization.setDeterminerCode("INSTANCE");
			if (id != null) {
				providerOrganization.getId().add(id);
			}
			providerOrganization.setCode(code);
			if (organizationName != null) {
				providerOrganization.getName().add(organizationName);
			}
			if (nullFlavor != null) {
				providerOrganization.getNullFlavor().add(nullFlavor);
			}
			if (contactParty != null) {
				providerOrganization.getContactParty().add(contactParty);
			}
		}
		return providerOrganization;
	}
	
	/**
	 * createMFMIMT700701UV01Custodian and createMFMIMT700711UV01Custodian share the same logic and
	 * differ only in the custodian type they return; typeCode is a list and receives the single
	 * fixed value.
	 */
	public static MFMIMT700701UV01Custodian createMFMIMT700701UV01Custodian(COCTMT090003UV01AssignedEntity assignedEntity) {
		MFMIMT700701UV01Custodian custodian = null;
		if (assignedEntity != null) {
			custodian = new MFMIMT700701UV01Custodian();
			custodian.getTypeCode().add("CST");
			custodian.setAssignedEntity(assignedEntity);
		}
		return custodian;
	}
	
	public static MFMIMT700711UV01Custodian createMFMIMT700711UV01Custodian(COCTMT090003UV01AssignedEntity assignedEntity) {
		MFMIMT700711UV01Custodian custodian = null;
		if (assignedEntity != null) {
			custodian = new MFMIMT700711UV01Custodian();
			custodian.getTypeCode().add("CST");
			custodian.setAssignedEntity(assignedEntity);
		}
		return custodian;
	}
	
	public static COCTMT090003UV01AssignedEntity createAssignedEntity(II id, 
																	  CE code,
																	  COCTMT090003UV01Organization organization) {
		COCTMT090003UV01AssignedEntity assignedEntity = null;
		// Created when at least one of id, code or organization is present.
		if (id != null || code != null || organization != null) {
			assignedEntity = new COCTMT090003UV01AssignedEntity();
			assignedEntity.setClassCode("ASSIGNED");
			assignedEntity.getId().add(id);
			assignedEntity.setCode(code);
			// Like the contact person, the organization is wrapped by the object factory before it
			// is set.
			if (organization != null) {
				assignedEntity.setAssignedOrganization(ObjectFactories.pixmanagerObjectFactory.createCOCTMT090003UV01AssignedEntityAssignedOrganization(organization));
			}
		}
		return assignedEntity;
	}
	
	public static COCTMT090003UV01Organization createAssignedOrganization(EN organizationName) {
		COCTMT090003UV01Organization assignedOrganization = null;
		if (organizationName != null) {
			assignedOrganization = new COCTMT090003UV01Organization();
			assignedOrganization.setClassCode("ORG");
			assignedOrganization.setDeterminerCode("INSTANCE");
			assignedOrganization.getName().add(organizationName);
		}
		return assignedOrganization;
	}
	
	/**
	 * Unlike the other methods, this one always returns a new reason, even when both arguments are
	 * null. In that case the detected issue event carries only its fixed class code, mood code and
	 * code.
	 */
	public static MFMIMT700711UV01Reason createReason(MCAIMT900001UV01SourceOf mtgtBy, MCAIMT900001UV01Requires trgFor) {
		MFMIMT700711UV01Reason reason = null;
		reason = new MFMIMT700711UV01Reason();
		reason.setTypeCode("RSON");
		MCAIMT900001UV01DetectedIssueEvent detectedIssueEvent = new MCAIMT900001UV01DetectedIssueEvent();
		detectedIssueEvent.getClassCode().add("ALRT");
		detectedIssueEvent.getMoodCode().add("EVN");
		// The event code is fixed and built by CodeCreator from a code name and a code-system
		// identifier; callers have no way to change it.
		detectedIssueEvent.setCode(CodeCreator.createCode("ActAdministrativeDetectedIssueCode", "2.16.840.1.113883.5.4"));
		// Each child is added only when present, so the mitigatedBy and triggerFor lists never
		// hold null entries and may both be empty.
		if (mtgtBy != null) {
			detectedIssueEvent.getMitigatedBy().add(mtgtBy);
		}
		if (trgFor != null) {
			detectedIssueEvent.getTriggerFor().add(trgFor);
		}
		reason.setDetectedIssueEvent(detectedIssueEvent);
		return reason;
	}
	
	/**
	 * Wraps the given CD as the code of an event-mood ACT, linked to the issue through a MITGT
	 * relationship; a null code yields null, which createReason then skips.
	 */
	public static MCAIMT900001UV01SourceOf createMitigatedBy(CD mtgtBy) {
		MCAIMT900001UV01SourceOf sourceOf = null;
		if (mtgtBy != null) {
			sourceOf = new MCAIMT900001UV01SourceOf();
			sourceOf.setTypeCode(ActRelationshipMitigates.MITGT );
			MCAIMT900001UV01DetectedIssueManagement detectedIssueManagment = new MCAIMT900001UV01DetectedIssueManagement();
			detectedIssueManagment.setMoodCode(XActMoodDefEvn.EVN);
			detectedIssueManagment.getClassCode().add("ACT");
			detectedIssueManagment.setCode(mtgtBy);
			sourceOf.setDetectedIssueManagement(detectedIssueManagment);
		}
		return sourceOf;
	}
	
	/**
	 * Wraps the given CE as the code of a request-mood (RQO) ACT under a TRIG relationship; a null
	 * code yields null, which createReason skips.
	 */
	public static MCAIMT900001UV01Requires createTriggerFor(CE trgFor) {
		MCAIMT900001UV01Requires triggerFor = null;
		if (trgFor != null) {
			triggerFor = new MCAIMT900001UV01Requires();
			triggerFor.getTypeCode().add("TRIG");
			MCAIMT900001UV01ActOrderRequired orderRequired = new MCAIMT900001UV01ActOrderRequired();
			orderRequired.getMoodCode().add("RQO");
			orderRequired.getClassCode().add("ACT");
			orderRequired.setCode(trgFor);
			triggerFor.setActOrderRequired(orderRequired);
		}
		return triggerFor;
	}
	
	/**
	 * Returns null when no response code is given; otherwise the query ack carries only that code.
	 */
	public static MFMIMT700711UV01QueryAck createMFMIMT700711UV01QueryAck(CS qryAckCode) {
		MFMIMT700711UV01QueryAck queryAck = null;
		if (qryAckCode != null) {
			queryAck = new MFMIMT700711UV01QueryAck();
			queryAck.setQueryResponseCode(qryAckCode);
		}
		return queryAck;
	}
}
