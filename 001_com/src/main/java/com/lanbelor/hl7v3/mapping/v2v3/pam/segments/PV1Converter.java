/*
 * Static helpers that copy fields of an HL7 v2 PV1 segment into v3 encounter structures, reading
 * each field through PV1Extractor, IdentifierExtractor or CodeExtractor. The five convertPV1
 * overloads are chosen by the static type of the target and copy different amounts: the
 * generic-status and ActAppointment targets get only the PV1-19 id, the encounter event adds class
 * and current and prior location, and the appointment and EncounterMessageCreator variants map
 * most of the segment.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pam.segments;

import ca.uhn.hl7v2.model.Segment;

import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.CodeExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.IdentifierExtractor;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.interfaces.EncounterMessageCreator;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COMTMT001103UV01ActGenericStatus;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location2;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02EncounterAppointment;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Referrer;
import com.lanbelor.hl7v3.ws.common.PRSCMT020101UV01ActAppointment;

import java.util.List;

public class PV1Converter {

	/**
	 * Adds the PV1-19 identifier to the encounter ids.
	 * 
	 * @param seg
	 * @param encounter
	 * @param mapperConfiguration
	 * @throws MappingException
	 */
	public static void convertPV1(Segment seg, COMTMT001103UV01ActGenericStatus encounter,
			MapperConfiguration mapperConfiguration) throws MappingException {
		try {
			// id
			II encounterID = IdentifierExtractor.extractId(seg, 19, 0, II.class);
			// A missing PV1-19 comes back as null and is skipped; a present one is appended to the
			// ids the encounter already holds, so converting the same segment twice leaves it in
			// the list twice.
			if (encounterID != null) {
				encounter.getId().add(encounterID);
			}
		} catch (Exception e) {
			// Any failure, including a runtime exception from an extractor, becomes a
			// MappingException with the original message and stack trace copied over; the original
			// exception is not attached as the cause, so its type is lost.
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
	}

	public static void convertPV1(Segment seg, PRPAMT302011UV02EncounterEvent encounter,
			MapperConfiguration mapperConfiguration) throws MappingException {

		// Code, current location and prior location are assigned with setters, so a null
		// extraction clears whatever value the event held; only the id is appended.
		try {

			encounter.setCode(PV1Extractor.extractPatientClass(seg, CD.class));
			encounter.setLocation1(PV1Extractor.extractLocation(seg, PRPAMT302011UV02Location1.class));
			encounter.setLocation2(PV1Extractor.extractPriorLocation(seg, PRPAMT302011UV02Location2.class));
			// id
			II encounterID = IdentifierExtractor.extractId(seg, 19, 0, II.class);
			if (encounterID != null) {
				encounter.getId().add(encounterID);
			}

		} catch (Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}

	}

	
	
	public static void convertPV1(Segment seg, PRPAMT412001UV02EncounterAppointment encounter, MapperConfiguration mapperConfiguration) throws MappingException {
		
		try {
			// Location, attender, referrer and admitter are set only when extracted, leaving
			// earlier values in place otherwise, whereas code, priority code, pre-admit indicator,
			// referral source, id and effectiveTime are assigned unconditionally and may become
			// null.
			encounter.setCode(PV1Extractor.extractPatientClass(seg, CD.class));
			PRPAMT412001UV02Location1 location = PV1Extractor.extractLocation(seg, PRPAMT412001UV02Location1.class);
			if (location != null) {
				encounter.setLocation(ObjectFactories.peconsumerObjectFactory.createPRPAMT412001UV02EncounterAppointmentLocation(location));
			}
			encounter.setPriorityCode(PV1Extractor.extractAdmissionType(seg));
			List<PRPAMT412001UV02Attender> attenders = PV1Extractor.extractAttender(seg, mapperConfiguration, PRPAMT412001UV02Attender.class);
			// Only the first attender is kept; for example, three PV1-7 repetitions still produce
			// a single attender.
			if(attenders != null && attenders.size()>0) {
				encounter.setAttender(ObjectFactories.peconsumerObjectFactory.createPRPAMT412001UV02EncounterAppointmentAttender(attenders.get(0)));
			}
			PRPAMT412001UV02Referrer referrer = PV1Extractor.extractReferrer(seg, mapperConfiguration, PRPAMT412001UV02Referrer.class);
			if(referrer != null) {
				encounter.setReferrer(ObjectFactories.peconsumerObjectFactory.createPRPAMT412001UV02EncounterAppointmentReferrer(referrer));
			}
			// The consultant and ambulatory-status results go straight to addAll, so those
			// extractors must return a list, empty when the field is blank.
			encounter.getConsultant().addAll(PV1Extractor.extractConsultant(seg, mapperConfiguration, PRPAMT412001UV02Consultant.class));
			encounter.setPreAdmitTestInd(PV1Extractor.extractPreadmitTestIndicator(seg));
			encounter.setAdmissionReferralSourceCode(CodeExtractor.extractCode(seg, 14,0, CE.class));
			encounter.getSpecialArrangementCode().addAll(PV1Extractor.extractAmbulatoryStatus(seg));
			CE vip = PV1Extractor.extractVIPIndicator(seg);
			if(vip != null) {
				// The VIP code goes into specialCourtesiesCode ahead of the courtesy code added
				// further down, so when both are present the list holds them in that order.
				encounter.getSpecialCourtesiesCode().add(vip);
			}
			PRPAMT412001UV02Admitter admitter = PV1Extractor.extractAdmitter(seg, mapperConfiguration, PRPAMT412001UV02Admitter.class);
			if(admitter != null) {
				encounter.setAdmitter(ObjectFactories.peconsumerObjectFactory.createPRPAMT412001UV02EncounterAppointmentAdmitter(admitter));
			}
			// This overload replaces the id with PV1-19, unlike the generic-status and event
			// overloads, which append it.
			encounter.setId(IdentifierExtractor.extractId(seg, 19,0,II.class));
			CE countesyCode = PV1Extractor.extractCourtesyCode(seg);
			if(countesyCode != null) {
				encounter.getSpecialCourtesiesCode().add(countesyCode);
			}
			// The interval is built even when both dates are absent, so whatever
			// TimeIntervalCreator returns then overwrites effectiveTime.
			encounter.setEffectiveTime(TimeIntervalCreator.createTimeInterval(PV1Extractor.extractAdmissionDate(seg), PV1Extractor.extractDischargeDate(seg), null));
			
			
		} catch (Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
	}
	
	public static void convertPV1(Segment seg, PRSCMT020101UV01ActAppointment encounter, MapperConfiguration mapperConfiguration) throws MappingException {
		
		try {
			// Only PV1-19 is copied, and it replaces the appointment's id instead of being
			// appended.
			encounter.setId(IdentifierExtractor.extractId(seg, 19, 0, II.class));
		} catch (Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		
	}
	
	/**
	 * Convert Seg
	 * 
	 * @param seg
	 * @param creator
	 * @param mapperConfiguration
	 * @throws MappingException
	 */
	public static void convertPV1(Segment seg, EncounterMessageCreator<?, ?> creator, MapperConfiguration mapperConfiguration) throws MappingException {

		// Unlike the appointment overload, this one hands raw pieces to the creator: the location
		// as seven separate parts, attenders and consultants as id and name pairs, referrer and
		// admitter as id plus name. It is also the only overload that maps the discharge
		// disposition, and apart from the id and the special codes it passes values on without
		// null checks.
		try {
			// code
			creator.setEncounterCode(PV1Extractor.extractPatientClass(seg, CD.class));

			// Location
			creator.addEncounterLocation(PV1Extractor.extractPersonLocationType(seg), PV1Extractor.extractLocationId(seg),
					PV1Extractor.extractLocationWing(seg), PV1Extractor.extractLocationRoom(seg),
					PV1Extractor.extractLocationBed(seg), PV1Extractor.extractLocationBuilding(seg),
					PV1Extractor.extractLocationFloor(seg));

			// priorityCode
			creator.setEncounterPriorityCode(PV1Extractor.extractAdmissionType(seg));

			// Every attender repetition is forwarded, with id and name read at the same index; for
			// a count of 3 the loop calls addEncounterAttender for i = 0, 1 and 2, and a count of
			// 0 adds none.
			int attenderCount = PV1Extractor.countAttender(seg);
			if (attenderCount > 0) {
				for (int i = 0; i < attenderCount; i++) {
					creator.addEncounterAttender(PV1Extractor.extractAttenderId(seg, i),
							PV1Extractor.extractAttenderName(seg, mapperConfiguration, i));
				}
			}
			// Referrer
			creator.setEncounterReferrer(PV1Extractor.extractReferrerId(seg),
					PV1Extractor.extractReferrerName(seg, mapperConfiguration));

			// Consulant
			int consultantCount = PV1Extractor.countConsultant(seg);
			// Consultants follow the same index scheme, pairing id and name from one repetition
			// per call.
			if (consultantCount > 0) {
				for (int i = 0; i < consultantCount; i++) {
					creator.addEncounterConsultant(PV1Extractor.extractConsultantId(seg, i),
							PV1Extractor.extractConsultantName(seg, mapperConfiguration, i));
				}
			}
			// Pre Admitt
			creator.setEncounterPreAdmitTestInd(PV1Extractor.extractPreadmitTestIndicator(seg));

			// Admitted Referral Source
			creator.setEncounterAdmissionReferralSourceCode(CodeExtractor.extractCode(seg, 14, 0, CE.class));

			// Ambulatory Status
			List<CE> specialArrangementCodes = PV1Extractor.extractAmbulatoryStatus(seg);
			// A null or empty list adds nothing; otherwise each code is added separately, in list
			// order.
			if (specialArrangementCodes != null && specialArrangementCodes.size() > 0) {
				for (CE code : specialArrangementCodes) {
					creator.addEncounterSpecialArrangementCode(code);
				}
			}

			// VIP indicator
			CE vip = PV1Extractor.extractVIPIndicator(seg);
			// The VIP code is added before the courtesy code, so both share specialCourtesiesCode
			// in that order.
			if (vip != null) {
				creator.addEncounterSpecialCourtesiesCode(vip);
			}

			// Admitter

			creator.setEncounterAdmitter(PV1Extractor.extractAdmitterId(seg),
					PV1Extractor.extractAdmitterName(seg, mapperConfiguration));

			// id
			II encounterID = IdentifierExtractor.extractId(seg, 19, 0, II.class);
			// Only a present PV1-19 id reaches the creator; a blank field adds no id.
			if (encounterID != null) {
				creator.addEncounterId(encounterID);
			}

			// courtesy code
			CE countesyCode = PV1Extractor.extractCourtesyCode(seg);
			if (countesyCode != null) {
				creator.addEncounterSpecialCourtesiesCode(countesyCode);
			}

			// discharge disposition
			creator.setEncounterDischargeDispositionCode(PV1Extractor.extractDischargeDispositionCode(seg));

			// effectivetime
			creator.setEncounterEffectiveTime(TimeIntervalCreator.createTimeInterval(
					PV1Extractor.extractAdmissionDate(seg), PV1Extractor.extractDischargeDate(seg), null));

		} catch (Exception e) {
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
	}

}
